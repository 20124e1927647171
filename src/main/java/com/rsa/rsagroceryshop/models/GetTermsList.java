/*
 * Terms reply: the text as one string and an error block of code and details. Each getter returns
 * null when its value was absent from the parsed reply.
 */
package com.rsa.rsagroceryshop.models;

public class GetTermsList {
    private ErrorMessage ErrorMessage;
    private String TermsAndConditions;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public String getTermsAndConditions() {
        return TermsAndConditions;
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
