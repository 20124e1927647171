// Stand-in for the Authorize.Net Accept SDK (card tokenising service); only what ChoosePaymentActivity uses.
package net.authorize.acceptsdk.datamodel.transaction;

public enum TransactionType {
    SDK_TRANSACTION_ENCRYPTION
}
