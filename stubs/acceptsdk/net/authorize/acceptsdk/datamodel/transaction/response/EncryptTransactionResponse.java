// Stand-in for the Authorize.Net Accept SDK (card tokenising service); only what ChoosePaymentActivity uses.
package net.authorize.acceptsdk.datamodel.transaction.response;

public class EncryptTransactionResponse {
    private final String dataDescriptor;
    private final String dataValue;

    public EncryptTransactionResponse(String dataDescriptor, String dataValue) {
        this.dataDescriptor = dataDescriptor;
        this.dataValue = dataValue;
    }

    public String getDataDescriptor() {
        return dataDescriptor;
    }

    public String getDataValue() {
        return dataValue;
    }
}
