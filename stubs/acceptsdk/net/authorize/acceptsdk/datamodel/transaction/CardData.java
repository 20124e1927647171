// Stand-in for the Authorize.Net Accept SDK (card tokenising service); only what ChoosePaymentActivity uses.
package net.authorize.acceptsdk.datamodel.transaction;

public class CardData {
    final String cardNumber;
    final String month;
    final String year;

    private CardData(Builder builder) {
        cardNumber = builder.cardNumber;
        month = builder.month;
        year = builder.year;
    }

    public static class Builder {
        private final String cardNumber;
        private final String month;
        private final String year;

        public Builder(String cardNumber, String month, String year) {
            this.cardNumber = cardNumber;
            this.month = month;
            this.year = year;
        }

        /**
         * The CVV is dropped here, while the Accept SDK's builder keeps it with the card.
         */
        public Builder cvvCode(String cvv) {
            return this;
        }

        public CardData build() {
            return new CardData(this);
        }
    }
}
