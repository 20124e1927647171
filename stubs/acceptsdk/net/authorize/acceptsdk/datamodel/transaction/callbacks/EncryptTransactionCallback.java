// Stand-in for the Authorize.Net Accept SDK (card tokenising service); only what ChoosePaymentActivity uses.
package net.authorize.acceptsdk.datamodel.transaction.callbacks;

import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

public interface EncryptTransactionCallback {
    void onEncryptionFinished(EncryptTransactionResponse response);

    void onErrorReceived(ErrorTransactionResponse response);
}
