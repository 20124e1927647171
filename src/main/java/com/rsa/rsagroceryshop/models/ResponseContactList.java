/*
 * Holds a contact and settings reply in three parts: one block of company settings, one error
 * block, and an ordered list of social media entries, each read and written only through a getter
 * and setter pair. The three nested types are inner (non-static) classes, so each of their
 * instances is tied to an enclosing ResponseContactList and is created as outer.new
 * CompanySettings() and the like. Every value, including flags and lengths, is kept as a String
 * with no checks, so callers parse and null-check what they read. Social media entries compare
 * equal by title, which decides how lookups in the list match.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseContactList {
    /**
     * Each field shares its name with a nested type. In an expression the bare name means the
     * field, and in a type position it means the class. That is why the setters below can assign
     * to CompanySettings and the others without this.
     */
    private CompanySettings CompanySettings;
    private ErrorMessage ErrorMessage;
    /**
     * Null until setSocialMediaSettings runs. The getter hands back this same list object, so
     * changes a caller makes to it are seen by every later reader of this response.
     */
    private ArrayList<SocialMediaSettings> SocialMediaSettings;

    public CompanySettings getCompanySettings() {
        return CompanySettings;
    }

    public void setCompanySettings(CompanySettings companySettings) {
        CompanySettings = companySettings;
    }

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(ErrorMessage errorMessage) {
        ErrorMessage = errorMessage;
    }

    public ArrayList<SocialMediaSettings> getSocialMediaSettings() {
        return SocialMediaSettings;
    }

    public void setSocialMediaSettings(ArrayList<SocialMediaSettings> socialMediaSettings) {
        SocialMediaSettings = socialMediaSettings;
    }

    /**
     * Being an inner class, every instance keeps a reference to its enclosing ResponseContactList.
     * All twenty-one fields are plain strings with no defaults, so any value never set reads back
     * as null.
     */
    public class CompanySettings {
        private String AddressLine1;
        private String AddressLine2;
        /**
         * The Allow and Enable values are strings, not booleans. This class fixes no accepted
         * spelling for them, so any test must match the exact text that was stored.
         */
        private String AllowLinkCardRegistration;
        private String AllowNewRegistration;
        private String City;
        private String ClientProfile;
        private String ClientStoreId;
        private String ClientStoreName;
        private String EnableStoreEvents;
        /**
         * Both card-length limits are text. A reader must parse them, for example
         * Integer.parseInt("16") gives 16, and must allow for null or non-numeric values. Nothing
         * here keeps the minimum at or below the maximum.
         */
        private String MemberCardMaxLength;
        private String MemberCardMinLength;
        private String State;
        private String StoreEmail;
        private String StorePhoneNumber;
        private String StoreTimingLable;
        private String StoreTimings;
        private String SupportEmail;
        private String WebSiteURL;
        private String WelcomeText;
        private String WelcomeTextHeading;
        private String ZipCode;

        public String getStoreTimings() {
            return StoreTimings;
        }

        public void setStoreTimings(String storeTimings) {
            StoreTimings = storeTimings;
        }

        public String getClientProfile() {
            return ClientProfile;
        }

        public void setClientProfile(String clientProfile) {
            ClientProfile = clientProfile;
        }

        public String getZipCode() {
            return ZipCode;
        }

        public void setZipCode(String zipCode) {
            ZipCode = zipCode;
        }

        public String getClientStoreName() {
            return ClientStoreName;
        }

        public void setClientStoreName(String clientStoreName) {
            ClientStoreName = clientStoreName;
        }

        public String getSupportEmail() {
            return SupportEmail;
        }

        public void setSupportEmail(String supportEmail) {
            SupportEmail = supportEmail;
        }

        public String getEnableStoreEvents() {
            return EnableStoreEvents;
        }

        public void setEnableStoreEvents(String enableStoreEvents) {
            EnableStoreEvents = enableStoreEvents;
        }

        public String getStoreEmail() {
            return StoreEmail;
        }

        public void setStoreEmail(String storeEmail) {
            StoreEmail = storeEmail;
        }

        public String getStorePhoneNumber() {
            return StorePhoneNumber;
        }

        public void setStorePhoneNumber(String storePhoneNumber) {
            StorePhoneNumber = storePhoneNumber;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }

        public String getClientStoreId() {
            return ClientStoreId;
        }

        public void setClientStoreId(String clientStoreId) {
            ClientStoreId = clientStoreId;
        }

        public String getMemberCardMinLength() {
            return MemberCardMinLength;
        }

        public void setMemberCardMinLength(String memberCardMinLength) {
            MemberCardMinLength = memberCardMinLength;
        }

        public String getAddressLine2() {
            return AddressLine2;
        }

        public void setAddressLine2(String addressLine2) {
            AddressLine2 = addressLine2;
        }

        public String getAllowLinkCardRegistration() {
            return AllowLinkCardRegistration;
        }

        public void setAllowLinkCardRegistration(String allowLinkCardRegistration) {
            AllowLinkCardRegistration = allowLinkCardRegistration;
        }

        public String getAddressLine1() {
            return AddressLine1;
        }

        public void setAddressLine1(String addressLine1) {
            AddressLine1 = addressLine1;
        }

        public String getWelcomeTextHeading() {
            return WelcomeTextHeading;
        }

        public void setWelcomeTextHeading(String welcomeTextHeading) {
            WelcomeTextHeading = welcomeTextHeading;
        }

        public String getMemberCardMaxLength() {
            return MemberCardMaxLength;
        }

        public void setMemberCardMaxLength(String memberCardMaxLength) {
            MemberCardMaxLength = memberCardMaxLength;
        }

        public String getState() {
            return State;
        }

        public void setState(String state) {
            State = state;
        }

        public String getWebSiteURL() {
            return WebSiteURL;
        }

        public void setWebSiteURL(String webSiteURL) {
            WebSiteURL = webSiteURL;
        }

        public String getAllowNewRegistration() {
            return AllowNewRegistration;
        }

        public void setAllowNewRegistration(String allowNewRegistration) {
            AllowNewRegistration = allowNewRegistration;
        }

        public String getStoreTimingLable() {
            return StoreTimingLable;
        }

        public void setStoreTimingLable(String storeTimingLable) {
            StoreTimingLable = storeTimingLable;
        }

        public String getWelcomeText() {
            return WelcomeText;
        }

        public void setWelcomeText(String welcomeText) {
            WelcomeText = welcomeText;
        }
    }

    /**
     * Three independent strings, each null when unset. Nothing in this class decides whether a
     * present ErrorCode means the call failed.
     */
    public class ErrorMessage {
        private String ErrorCode;
        private String ErrorDetails;
        private String OfflineMessage;

        public String getErrorCode() {
            return ErrorCode;
        }

        public void setErrorCode(String errorCode) {
            ErrorCode = errorCode;
        }

        public String getErrorDetails() {
            return ErrorDetails;
        }

        public void setErrorDetails(String errorDetails) {
            ErrorDetails = errorDetails;
        }

        public String getOfflineMessage() {
            return OfflineMessage;
        }

        public void setOfflineMessage(String offlineMessage) {
            OfflineMessage = offlineMessage;
        }
    }

    /**
     * One entry of the social media list. All five values are strings that default to null.
     */
    public class SocialMediaSettings {
        private String IsSocialMedia;
        /**
         * SequenceNumber is text, so ordering entries by it as a string puts "10" before "2".
         * Parse it first when numeric order is wanted.
         */
        private String SequenceNumber;
        private String Value;
        private String ImageURL;
        private String Title;

        public String getIsSocialMedia() {
            return IsSocialMedia;
        }

        public void setIsSocialMedia(String isSocialMedia) {
            IsSocialMedia = isSocialMedia;
        }

        public String getSequenceNumber() {
            return SequenceNumber;
        }

        public void setSequenceNumber(String sequenceNumber) {
            SequenceNumber = sequenceNumber;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }

        public String getImageURL() {
            return ImageURL;
        }

        public void setImageURL(String imageURL) {
            ImageURL = imageURL;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }


        /**
         * Equality uses Title alone, so two entries with the same title but different Value or
         * ImageURL are equal. ArrayList.contains, indexOf and remove(Object) therefore match the
         * first entry with that title. The cast and the getTitle() call expect obj to be a
         * SocialMediaSettings and this entry's title to be set.
         */
        @Override
        public boolean equals(Object obj) {
            return getTitle().equals(((SocialMediaSettings) obj).getTitle());
        }
    }
}
