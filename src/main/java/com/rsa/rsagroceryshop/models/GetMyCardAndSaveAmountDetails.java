/*
 * Member card reply holding the member number and a barcode URL as strings, with an error block.
 */
package com.rsa.rsagroceryshop.models;

public class GetMyCardAndSaveAmountDetails {
    private ErrorMessage ErrorMessage;
    private String MemberNumber;
    private String BarCodeUrl;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public String getMemberNumber() {
        return MemberNumber;
    }

    public String getBarCodeUrl() {
        return BarCodeUrl;
    }

    /**
     * This error block holds only ErrorCode, with no details text.
     */
    public class ErrorMessage {
        private String ErrorCode;

        public String getErrorCode() {
            return ErrorCode;
        }
    }
}
