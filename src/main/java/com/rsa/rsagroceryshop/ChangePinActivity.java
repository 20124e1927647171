/*
 * Checks the three PIN fields on Save. Once they pass, it sends the current and new PIN, with the
 * stored user token, to the change-PIN endpoint in a background task that shows progress. Only a
 * reply with error code "1" stores the new PIN in preferences, shows the server's text as a toast
 * and closes the screen. Any other reply shows its details in a dialog, or nothing when the
 * details are empty.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.ProgressRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.RequestChangePin;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

/**
 * Changes the member's PIN (ChangePassword); the new PIN is stored for the next sign-in.
 */
public class ChangePinActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView imgBack;
    TextView txtToolbarTitle, txtSave;
    EditText edtCurrentPin, edtNewPin, edtConfirmPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        initializeUI();
    }

    private void initializeUI() {
        // The inner task's onReply uses this field for preferences, the toast and dialogs.
        context = this;
        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtSave = findViewById(R.id.txtSave);
        edtCurrentPin = findViewById(R.id.edtCurrentPin);
        edtNewPin = findViewById(R.id.edtNewPin);
        edtConfirmPin = findViewById(R.id.edtConfirmPin);
        txtToolbarTitle.setText("Change PIN");
        imgBack.setOnClickListener(this);
        txtSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.txtSave:
                // Both values are trimmed, so a PIN typed with leading or trailing spaces is
                // checked and sent without them. The confirmation is trimmed the same way before
                // it is compared.
                String currentPin = edtCurrentPin.getText().toString().trim();
                String newPin = edtNewPin.getText().toString().trim();
                // The checks run in order and stop at the first failure, so one tap marks only one
                // field. For example, an empty current PIN hides a mismatch in the fields below
                // it.
                if (TextUtils.isEmpty(currentPin)) {
                    edtCurrentPin.setError("Please enter your current PIN");
                } else if (TextUtils.isEmpty(newPin)) {
                    edtNewPin.setError("Please enter a new PIN");
                } else if (!newPin.equals(edtConfirmPin.getText().toString().trim())) {
                    edtConfirmPin.setError("The new PIN and its confirmation do not match");
                } else {
                    RequestChangePin request = new RequestChangePin();
                    request.setUserToken(PrefUtils.getPrefUserToken(context));
                    request.setOldPassword(currentPin);
                    request.setNewPassword(newPin);
                    // The new PIN is passed apart from the request so onReply can store exactly
                    // the value that was sent.
                    new ChangePinAsync(request, newPin).execute();
                }
                break;
        }
    }

    public class ChangePinAsync extends ProgressRestAsyncTask<CommonResponse> {
        RequestChangePin request;
        String newPin;

        public ChangePinAsync(RequestChangePin request, String newPin) {
            super(ChangePinActivity.this);
            this.request = request;
            this.newPin = newPin;
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().changePin(request);
        }

        @Override
        protected void onReply(CommonResponse response) {
            // "1", compared case-insensitively, is the success code. The PIN is saved only here,
            // so a rejected change leaves the stored PIN as it was.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                PrefUtils.setPrefUserPIN(context, newPin);
                Toast.makeText(context, response.getErrorMessage().getErrorDetails(), Toast.LENGTH_SHORT).show();
                finish();
            } else if (!TextUtils.isEmpty(response.getErrorMessage().getErrorDetails())) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
            }
        }
    }
}
