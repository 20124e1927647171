// Stand-in for the Authorize.Net Accept SDK (card tokenising service); only what ChoosePaymentActivity uses.
package net.authorize.acceptsdk.datamodel.transaction;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class EncryptTransactionObject {
    private final CardData cardData;

    EncryptTransactionObject(CardData cardData) {
        this.cardData = cardData;
    }

    /** The stand-in's token: Base64 of the SHA-256 of "number|month|year". */
    public String standInToken() {
        String key = cardData.cardNumber + "|" + cardData.month + "|" + cardData.year;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
