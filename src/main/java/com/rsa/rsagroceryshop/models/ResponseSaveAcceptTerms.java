/*
 * Reply of SaveAcceptTerms; AlertUtil closes the terms dialog when ErrorCode equals "1", ignoring
 * case, and otherwise shows ErrorDetails.
 */
package com.rsa.rsagroceryshop.models;

public class ResponseSaveAcceptTerms {
    private ErrorMessage ErrorMessage;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public class ErrorMessage {
        private String ErrorCode;
        private String ErrorDetails;

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getErrorDetails() {
            return ErrorDetails;
        }
    }
}
