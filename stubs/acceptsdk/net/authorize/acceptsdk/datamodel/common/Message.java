// Stand-in for the Authorize.Net Accept SDK (card tokenising service); only what ChoosePaymentActivity uses.
package net.authorize.acceptsdk.datamodel.common;

public class Message {
    private final String messageCode;
    private final String messageText;

    public Message(String messageCode, String messageText) {
        this.messageCode = messageCode;
        this.messageText = messageText;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public String getMessageText() {
        return messageText;
    }
}
