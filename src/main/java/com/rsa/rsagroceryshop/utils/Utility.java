package com.rsa.rsagroceryshop.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rsa.rsagroceryshop.BuildConfig;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

/**
 * App-wide values (cart badge count, device data, request codes) and small helpers for money,
 * dates, images and service errors.
 */
public class Utility {

    public static int TOTAL_CART_ITEMS;
    public static int currentSelectTab;
    public static String device_type = "android";
    public static String device_id = "android-device";
    public static final int KEY_COUPON_DEAL_OF_WEEK = 301;
    public static final int KEY_COUPON_FEATURED = 302;
    public static boolean isChangeStoreAndEcomStatus;
    public static boolean isJustForYouFragmentResume;
    /**
     * The date format of a coupon's ExpiresOn.
     */
    public static final String EXPIRY_DATE_FORMAT = "MM/dd/yyyy";

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The text to show for a failed call, or null when nothing should be shown.
     */
    public static String showError(RetrofitError error, Context context) {
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            return "Unable to reach the server. Please check your internet connection and try again.";
        }
        if (error.getResponse() != null) {
            return "Server error " + error.getResponse().getStatus() + ". Please try again later.";
        }
        return "Something went wrong. Please try again.";
    }

    public static void bindImage(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).into(imageView);
        }
    }

    /** Empties a reused image view and cancels a load still on its way to it. */
    public static void clearImage(Context context, ImageView imageView) {
        Picasso.with(context).cancelRequest(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * Whole days from today until the expiry date, as text; "0" for today, a past or an
     * unreadable date.
     */
    public static String remainDays(String expiresOn) {
        try {
            Date expiry = new SimpleDateFormat(EXPIRY_DATE_FORMAT, Locale.US).parse(expiresOn);
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            long days = TimeUnit.MILLISECONDS.toDays(expiry.getTime() - today.getTimeInMillis());
            return String.valueOf(Math.max(0, days));
        } catch (ParseException e) {
            return "0";
        }
    }

    /**
     * Coupon details as plain text (the service may send HTML).
     */
    public static String getDetails(String details) {
        return details == null ? "" : Html.fromHtml(details).toString().trim();
    }

    /**
     * An amount with two decimals and no currency sign, e.g. "5.5" or "$5.5" gives "5.50".
     */
    public static String convertDecimalFormat(String amount) {
        String digits = amount == null ? "" : amount.replaceAll("[^\\d.-]", "");
        double value = TextUtils.isEmpty(digits) ? 0 : Double.parseDouble(digits);
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * An amount for display, e.g. "5.5" gives "$5.50".
     */
    public static String convertAmtToDecimalFormat(String amount) {
        return "$" + convertDecimalFormat(amount);
    }

    /**
     * A ten-digit phone number as (555) 123-4567; anything else is returned as it is.
     */
    public static String PhoneNoFormat(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        if (digits.length() != 10) {
            return phone == null ? "" : phone;
        }
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    /**
     * HomeActivity calls this after a clip or unclip; no screen needs to know, so it does nothing.
     */
    public static void setIsItemChanged() {
    }

    /**
     * Resets the values of the previous member before a new sign-in is stored.
     */
    public static void setDefaultValue(Context context) {
        TOTAL_CART_ITEMS = 0;
        isChangeStoreAndEcomStatus = false;
        PrefUtils.setPrefUserCartId(context, "");
        PrefUtils.setPrefStoreEcomStatus(context, false);
    }
}
