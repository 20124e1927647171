/*
 * Maps the gateway reply into two branches, a transaction result and top-level messages, each
 * reached through getters with no setters.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

/**
 * The card gateway's reply: transactionResponse.responseCode "1" with a transId is an approval;
 * otherwise its errors, or the top-level messages, say why not.
 */
public class ResponseCreditCard {
    private TransactionResponse transactionResponse;
    private Messages messages;

    public TransactionResponse getTransactionResponse() {
        return transactionResponse;
    }

    public Messages getMessages() {
        return messages;
    }

    public class TransactionResponse {
        /**
         * Kept as a String, so compare it as text, for example equals("1"), not as a number.
         */
        private String responseCode;
        private String transId;
        /**
         * Null unless the reply fills it, so check before iterating; each Errors holds just one
         * errorText.
         */
        private ArrayList<Errors> errors;

        public String getResponseCode() {
            return responseCode;
        }

        public String getTransId() {
            return transId;
        }

        public ArrayList<Errors> getErrors() {
            return errors;
        }
    }

    public class Errors {
        private String errorText;

        public String getErrorText() {
            return errorText;
        }
    }

    public class Messages {
        /**
         * Named message, though it holds several Message entries, each with one text.
         */
        private ArrayList<Message> message;

        public ArrayList<Message> getMessage() {
            return message;
        }
    }

    public class Message {
        private String text;

        public String getText() {
            return text;
        }
    }
}
