package com.rsa.rsagroceryshop.webapi;

import android.util.Log;

import com.rsa.rsagroceryshop.BuildConfig;

import retrofit.RestAdapter;

/**
 * Environment specific values such as the service base URLs and the credit card
 * gateway URL.
 */
public class EnvironmentConfig {

    public static boolean isSandbox;
    public static final String TAG = EnvironmentConfig.class.getSimpleName();
    public static final String ENV = "DemoStore";
    public static String apiEndPointAOG;

    public EnvironmentConfig() {
        Log.i(TAG, "ENV: " + ENV);
    }


    /**
     * Writes a static field, so the choice applies to every instance and to every later call.
     */
    public static void checkCreditCardMode(boolean sandbox) {
        isSandbox = sandbox;
    }

    public static void setEndPointFromLogin(String endPoint) {
        apiEndPointAOG = endPoint;
    }

    /**
     * Null until setEndPointFromLogin has run.
     */
    public String getAOGBaseUrl() {
        return apiEndPointAOG;
    }

    /**
     * Gives the live URL by default, since isSandbox stays false until checkCreditCardMode(true)
     * is called.
     */
    public String getCreditCardUrl() {
        if (isSandbox) {
            return "https://apitest.authorize.net/xml/v1";
        }
        return "https://api.authorize.net/xml/v1";
    }

    /**
     * Request and reply bodies carry PINs, tokens and card data, so only a debug build logs them.
     */
    public RestAdapter.LogLevel getRetrofitLogLevel() {
        return BuildConfig.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE;
    }

    public static String GetClientStore() {
        return "1";
    }

    public String getBaseUrl() {
        return "https://shop-api.example/services/SSWebRestApi.svc";
    }

    public String getGlobalServiceUrl() {
        return "https://global-api.example/Services/SSWebRestApi.svc";
    }

}
