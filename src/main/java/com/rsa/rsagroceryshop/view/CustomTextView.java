/*
 * An AppCompatTextView offering only the (Context, AttributeSet) constructor that layout inflation
 * calls.
 */
package com.rsa.rsagroceryshop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The TextView of the coupon rows.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
