/*
 * Carries one setting change: a SettingID and SettingValue tied to a user by UserDetailID and
 * UserToken, plus app, bundle, client and device-type ids. All eight fields are Strings with
 * setters only.
 */
package com.rsa.rsagroceryshop.models;

public class RequestUpdateClientUserSetting {
    private String BundleID;
    private String ClientAppName;
    private String ClientId;
    private String DeviceTypeID;
    private String SettingID;
    /**
     * A String whatever kind of setting it is, so a flag or a number must be turned into text
     * first.
     */
    private String SettingValue;
    private String UserDetailID;
    private String UserToken;

    public void setBundleID(String bundleID) {
        BundleID = bundleID;
    }

    public void setClientAppName(String clientAppName) {
        ClientAppName = clientAppName;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public void setDeviceTypeID(String deviceTypeID) {
        DeviceTypeID = deviceTypeID;
    }

    public void setSettingID(String settingID) {
        SettingID = settingID;
    }

    public void setSettingValue(String settingValue) {
        SettingValue = settingValue;
    }

    public void setUserDetailID(String userDetailID) {
        UserDetailID = userDetailID;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }
}
