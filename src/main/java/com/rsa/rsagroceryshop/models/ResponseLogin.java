/*
 * Holds a login reply: an ErrorMessage plus the member's ids and token, profile names and phone,
 * store, an API endpoint and a barcode image path as Strings. Setters cover only the profile and
 * store fields, so those can be updated locally, while the token, member number and endpoint stay
 * as parsed.
 */
package com.rsa.rsagroceryshop.models;

public class ResponseLogin {
    /**
     * The field and its type share the name ErrorMessage; this nested ErrorMessage is a different
     * class from the one in ResponseGetStoreList, though both hold ErrorCode and ErrorDetails.
     */
    private ErrorMessage ErrorMessage;
    private String MemberNumber;
    private String AOGApiEndPoint;
    private String ClientStoreId;
    private String ClientStoreName;
    private String FirstName;
    private String LastName;
    private String Username;
    private String MyCardBarCodeImagePath;
    /**
     * The token requests here, such as RequestChangePin and RequestUpdateProfile, take this value
     * through setUserToken.
     */
    private String UserToken;
    private String UserDetailId;
    private String PhoneNumber;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public String getMemberNumber() {
        return MemberNumber;
    }

    public String getAOGApiEndPoint() {
        return AOGApiEndPoint;
    }

    public String getClientStoreId() {
        return ClientStoreId;
    }

    public String getClientStoreName() {
        return ClientStoreName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getUsername() {
        return Username;
    }

    public String getMyCardBarCodeImagePath() {
        return MyCardBarCodeImagePath;
    }

    public String getUserToken() {
        return UserToken;
    }

    public String getUserDetailId() {
        return UserDetailId;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }

    public void setClientStoreName(String clientStoreName) {
        ClientStoreName = clientStoreName;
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
