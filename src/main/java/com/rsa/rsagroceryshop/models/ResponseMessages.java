/*
 * Reply of PetesFreshApiService.getMessagesList: an ErrorCode/ErrorDetails pair plus the member's
 * messages. With no setters, values arrive only through the JSON converter, which matches field
 * names such as MessageId to keys, so renaming a field stops it being read.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseMessages {
    private ErrorMessage ErrorMessage;
    private ArrayList<Messages> Messages;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    /**
     * Returns the list itself, not a copy; null when the reply has no Messages key.
     */
    public ArrayList<Messages> getMessages() {
        return Messages;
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

    public class Messages {
        private String MessageId;
        private String Title;
        private String Message;
        private String CreatedDate;

        public String getMessageId() {
            return MessageId;
        }

        public String getTitle() {
            return Title;
        }

        public String getMessage() {
            return Message;
        }

        public String getCreatedDate() {
            return CreatedDate;
        }
    }
}
