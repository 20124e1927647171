// Stand-in for the Authorize.Net Accept SDK (card tokenising service); only what ChoosePaymentActivity uses.
package net.authorize.acceptsdk.datamodel.merchant;

public class ClientKeyBasedMerchantAuthentication {
    private ClientKeyBasedMerchantAuthentication() {
    }

    public static ClientKeyBasedMerchantAuthentication createMerchantAuthentication(String apiLoginId, String clientKey) {
        return new ClientKeyBasedMerchantAuthentication();
    }
}
