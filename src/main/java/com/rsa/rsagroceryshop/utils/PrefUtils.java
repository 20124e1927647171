/*
 * Stores the app's session and store data in one private SharedPreferences file, with plain values
 * under fixed keys and objects serialized with Gson. Every accessor goes through prefs, strings
 * through putString and getString, objects through putObject and getObject, so a read after a
 * write in the same process sees the new value.
 */
package com.rsa.rsagroceryshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseLogin;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Values kept between screens and runs in SharedPreferences; objects are stored as JSON.
 */
public class PrefUtils {

    /**
     * Changing the file name or any key below leaves values saved by earlier runs unread.
     */
    private static final String PREF_NAME = "RSAGroceryShop";
    private static final String USER = "user";
    private static final String USER_EMAIL = "userEmail";
    private static final String USER_PIN = "userPIN";
    private static final String DEVICE_TOKEN = "deviceToken";
    private static final String STORE_ECOM_STATUS = "storeEcomStatus";
    private static final String STORE_NAME = "storeName";
    private static final String STORE = "store";
    private static final String STORE_DETAILS = "storeDetails";
    private static final String APPLIED_COUPONS = "appliedCoupons";
    private static final String COUPONS = "coupons";
    private static final String LAST_ORDER_ID = "lastOrderId";
    private static final String USER_CART_ID = "userCartId";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, without blocking
        // the caller.
        prefs(context).edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key) {
        // A key never written reads as "", not null.
        return prefs(context).getString(key, "");
    }

    private static <T> T getObject(Context context, String key, Type type) {
        // A missing key passes null to fromJson, which returns null, so object getters may return
        // null.
        return new Gson().fromJson(prefs(context).getString(key, null), type);
    }

    private static void putObject(Context context, String key, Object value) {
        // toJson(null) gives the text "null"; read back, it parses to null again.
        putString(context, key, new Gson().toJson(value));
    }

    /**
     * The signed-in member, or an empty ResponseLogin before sign-in and after logout.
     */
    public static ResponseLogin getUser(Context context) {
        ResponseLogin user = getObject(context, USER, ResponseLogin.class);
        // After setUser(null), the stored "null" parses to null, so callers get a new
        // ResponseLogin instead.
        return user == null ? new ResponseLogin() : user;
    }

    /**
     * Stores the member; null forgets it (logout).
     */
    public static void setUser(Context context, ResponseLogin user) {
        putObject(context, USER, user);
    }

    public static String getPrefUserToken(Context context) {
        // Reads and parses the whole stored member on every call.
        return getUser(context).getUserToken();
    }

    public static String getPrefUserEmail(Context context) {
        return getString(context, USER_EMAIL);
    }

    public static void setPrefUserEmail(Context context, String email) {
        putString(context, USER_EMAIL, email);
    }

    public static String getPrefUserPIN(Context context) {
        return getString(context, USER_PIN);
    }

    public static void setPrefUserPIN(Context context, String pin) {
        putString(context, USER_PIN, pin);
    }

    public static String getPrefDeviceToken(Context context) {
        return getString(context, DEVICE_TOKEN);
    }

    public static boolean getPrefStoreEcomStatus(Context context) {
        // False until a store status has been saved.
        return prefs(context).getBoolean(STORE_ECOM_STATUS, false);
    }

    public static void setPrefStoreEcomStatus(Context context, boolean status) {
        // Stored as a boolean, so it must be read with getBoolean, as getPrefStoreEcomStatus does.
        prefs(context).edit().putBoolean(STORE_ECOM_STATUS, status).apply();
    }

    public static String getPrefStoreName(Context context) {
        return getString(context, STORE_NAME);
    }

    public static void setPrefStoreName(Context context, String name) {
        putString(context, STORE_NAME, name);
    }

    public static void setStore(Context context, ResponseGetStoreList store) {
        // The store list object is saved whole as JSON under "store".
        putObject(context, STORE, store);
    }

    public static ResponseGetAOGStoreDetails.Data getStoreDetails(Context context) {
        // Null when no store details were saved.
        return getObject(context, STORE_DETAILS, ResponseGetAOGStoreDetails.Data.class);
    }

    public static void setStoreDetails(Context context, ResponseGetAOGStoreDetails.Data data) {
        putObject(context, STORE_DETAILS, data);
    }

    public static void setPrefAppliedCouponList(Context context, ArrayList<String> list) {
        putObject(context, APPLIED_COUPONS, list);
    }

    public static ArrayList<ResponseAOGGetCoupons.Coupons> getPrefCouponList(Context context) {
        // The TypeToken keeps the element type, so the list holds Coupons objects; with a raw
        // ArrayList Gson would build maps.
        return getObject(context, COUPONS, new TypeToken<ArrayList<ResponseAOGGetCoupons.Coupons>>() {
        }.getType());
    }

    public static void setPrefCouponList(Context context, ArrayList<ResponseAOGGetCoupons.Coupons> list) {
        putObject(context, COUPONS, list);
    }

    public static String getPrefLastOrderId(Context context) {
        // Empty text when no order id was saved.
        return getString(context, LAST_ORDER_ID);
    }

    public static void setPrefLastOrderId(Context context, String orderId) {
        putString(context, LAST_ORDER_ID, orderId);
    }

    public static void setPrefUserCartId(Context context, String cartId) {
        // Utility.setDefaultValue writes "" here when a new sign-in resets the previous member's
        // values.
        putString(context, USER_CART_ID, cartId);
    }
}
