// Stand-in for the Authorize.Net Accept SDK (card tokenising service); only what ChoosePaymentActivity uses.
package net.authorize.acceptsdk.datamodel.transaction.response;

import net.authorize.acceptsdk.datamodel.common.Message;

public class ErrorTransactionResponse {
    private final Message firstErrorMessage;

    public ErrorTransactionResponse(Message firstErrorMessage) {
        this.firstErrorMessage = firstErrorMessage;
    }

    public Message getFirstErrorMessage() {
        return firstErrorMessage;
    }
}
