/*
 * Collects the member's email and PIN and requires both to be non-blank after trimming, checking
 * the email field first. On valid input it clears the stored user and saves the email and PIN
 * through PrefUtils. It then opens HomeActivity and finishes, so Back does not return to this
 * screen.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.utils.PrefUtils;

/**
 * The launcher: asks for the member's email and PIN, stores them and opens Home, whose loginAsync
 * signs in with them.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    EditText edtEmail, edtPin;
    TextView txtSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        edtEmail = findViewById(R.id.edtEmail);
        edtPin = findViewById(R.id.edtPin);
        txtSignIn = findViewById(R.id.txtSignIn);
        txtSignIn.setOnClickListener(this);
        // Prefills the last saved email, so a returning member only needs to type the PIN.
        edtEmail.setText(PrefUtils.getPrefUserEmail(context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSignIn:
                String email = edtEmail.getText().toString().trim();
                String pin = edtPin.getText().toString().trim();
                // Each failure marks only the first empty field; for example, when both fields are
                // empty only the email field gets an error.
                if (TextUtils.isEmpty(email)) {
                    edtEmail.setError("Please enter your email");
                } else if (TextUtils.isEmpty(pin)) {
                    edtPin.setError("Please enter your PIN");
                } else {
                    // Home signs in with these, since no AOG endpoint is stored after a logout.
                    PrefUtils.setUser(context, null);
                    PrefUtils.setPrefUserEmail(context, email);
                    PrefUtils.setPrefUserPIN(context, pin);
                    startActivity(new Intent(context, HomeActivity.class));
                    finish();
                }
                break;
        }
    }
}
