// Stand-in for the Authorize.Net Accept SDK (card tokenising service); only what ChoosePaymentActivity uses.
package net.authorize.acceptsdk.datamodel.transaction;

import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;

public class TransactionObject {
    private CardData cardData;

    private TransactionObject() {
    }

    public static TransactionObject createTransactionObject(TransactionType type) {
        return new TransactionObject();
    }

    public TransactionObject cardData(CardData cardData) {
        this.cardData = cardData;
        return this;
    }

    /**
     * The authentication is ignored here, as is the type, while the Accept SDK sends both.
     */
    public TransactionObject merchantAuthentication(ClientKeyBasedMerchantAuthentication authentication) {
        return this;
    }

    public EncryptTransactionObject build() {
        return new EncryptTransactionObject(cardData);
    }
}
