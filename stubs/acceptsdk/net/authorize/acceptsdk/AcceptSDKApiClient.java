// Stand-in for the Authorize.Net Accept SDK (card tokenising service); only what ChoosePaymentActivity uses.
package net.authorize.acceptsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.authorize.acceptsdk.datamodel.common.Message;
import net.authorize.acceptsdk.datamodel.transaction.EncryptTransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

/**
 * Answers unpaid by default: every request gets an error. Only test code switches it to paid
 * (a token computed from the card data) or changes the error code.
 */
public class AcceptSDKApiClient {
    public enum Environment { SANDBOX, PRODUCTION }

    private static boolean standInPaid;
    private static String standInErrorCode = "E_WC_21";

    public static void setStandInPaid(boolean paid) {
        standInPaid = paid;
    }

    public static void setStandInErrorCode(String code) {
        standInErrorCode = code;
    }

    private AcceptSDKApiClient() {
    }

    /** The result is posted to the main looper, like a network callback. */
    public void getTokenWithRequest(final EncryptTransactionObject transaction, final EncryptTransactionCallback callback) {
        final boolean paid = standInPaid;
        final String code = standInErrorCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onEncryptionFinished(new EncryptTransactionResponse("COMMON.ACCEPT.INAPP.PAYMENT", transaction.standInToken()));
                } else {
                    callback.onErrorReceived(new ErrorTransactionResponse(new Message(code, "Payment service is not available (stand-in)")));
                }
            }
        });
    }

    public static class Builder {
        public Builder(Context context, Environment environment) {
        }

        public Builder connectionTimeout(int millis) {
            return this;
        }

        public AcceptSDKApiClient build() {
            return new AcceptSDKApiClient();
        }
    }
}
