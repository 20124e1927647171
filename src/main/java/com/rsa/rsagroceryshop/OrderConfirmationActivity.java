/*
 * Shows the placed order's number and, when one was passed, the transaction id, both taken from
 * intent extras. The back image and Continue both call the overridden onBackPressed. That method
 * starts HomeActivity with task-clearing flags and then finishes this screen.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The placed order's number (and the card transaction id, when there is one). Continue and back
 * return to Home as the only screen, so the finished checkout cannot be reopened.
 */
public class OrderConfirmationActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    ImageView imgBack;
    TextView txtOrderNo, txtTransactionId, txtContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        String transactionId = getIntent().getStringExtra("transactionId");
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        txtOrderNo = findViewById(R.id.txtOrderNo);
        // If the "orderNo" extra is missing, string concatenation shows the text "null".
        txtOrderNo.setText("Thank you! Your order number is " + getIntent().getStringExtra("orderNo"));
        txtTransactionId = findViewById(R.id.txtTransactionId);
        txtTransactionId.setText("Transaction ID: " + transactionId);
        // isEmpty is true for both null and "", so without a transaction id the whole line is
        // hidden.
        txtTransactionId.setVisibility(TextUtils.isEmpty(transactionId) ? View.GONE : View.VISIBLE);
        txtContinue = findViewById(R.id.txtContinue);
        txtContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
            case R.id.txtContinue:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task before Home starts, so none
        // of the checkout screens stay below it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
