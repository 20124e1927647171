/*
 * Builds a nested authorize-only transaction request. The object owns one CreateTransactionRequest
 * whose merchant, transaction and payment parts are all created eagerly, and each setter writes
 * straight into them, so the setters can be called in any order.
 */
package com.rsa.rsagroceryshop.models;

/**
 * The card gateway's createTransactionRequest: authorizes an amount against an Accept SDK token.
 * The gateway reads the elements in this order.
 */
public class RequestCreditCard {
    /**
     * Final and created with the object, so every setter can reach into the tree without null
     * checks.
     */
    private final CreateTransactionRequest createTransactionRequest = new CreateTransactionRequest();

    /**
     * Both credentials land in the shared merchantAuthentication object, and calling this again
     * overwrites them.
     */
    public void setMerchantAuthentication(String name, String transactionKey) {
        createTransactionRequest.merchantAuthentication.name = name;
        createTransactionRequest.merchantAuthentication.transactionKey = transactionKey;
    }

    public void setAmount(String amount) {
        createTransactionRequest.transactionRequest.amount = amount;
    }

    public void setOpaqueData(String dataDescriptor, String dataValue) {
        createTransactionRequest.transactionRequest.payment.opaqueData.dataDescriptor = dataDescriptor;
        createTransactionRequest.transactionRequest.payment.opaqueData.dataValue = dataValue;
    }

    /**
     * Each call builds a fresh BillTo and replaces any earlier one; until the first call, billTo
     * stays null.
     */
    public void setBillTo(String address, String city, String state, String zip) {
        BillTo billTo = new BillTo();
        billTo.address = address;
        billTo.city = city;
        billTo.state = state;
        billTo.zip = zip;
        createTransactionRequest.transactionRequest.billTo = billTo;
    }

    static class CreateTransactionRequest {
        MerchantAuthentication merchantAuthentication = new MerchantAuthentication();
        TransactionRequest transactionRequest = new TransactionRequest();
    }

    static class MerchantAuthentication {
        String name;
        String transactionKey;
    }

    static class TransactionRequest {
        /**
         * Fixed for every request built here, and no setter changes it, so amounts are only
         * authorized.
         */
        String transactionType = "authOnlyTransaction";
        String amount;
        Payment payment = new Payment();
        BillTo billTo;
    }

    static class Payment {
        OpaqueData opaqueData = new OpaqueData();
    }

    static class OpaqueData {
        String dataDescriptor;
        String dataValue;
    }

    static class BillTo {
        String address;
        String city;
        String state;
        String zip;
    }
}
