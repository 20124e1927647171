/*
 * Edits the member's name, email and phone, prefilled from the stored user. Save copies the
 * trimmed fields into a freshly read user and runs UpdateProfileAsync, which finishes this screen
 * only when the save succeeds. UpdateProfileAsync takes the fields, token and store id from the
 * user in its constructor and sends them. On error code "1" it stores the user and email, shows
 * the server's text in a toast and runs the callback.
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
import com.rsa.rsagroceryshop.models.RequestUpdateProfile;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

/**
 * The member's name, email and phone, saved with UpdateUserProfile and into the stored user.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView imgBack;
    TextView txtToolbarTitle, txtSave;
    EditText edtFirstName, edtLastName, edtEmail, edtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtSave = findViewById(R.id.txtSave);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhone = findViewById(R.id.edtPhone);
        txtToolbarTitle.setText("Edit Profile");
        imgBack.setOnClickListener(this);
        txtSave.setOnClickListener(this);

        ResponseLogin user = PrefUtils.getUser(context);
        edtFirstName.setText(user.getFirstName());
        edtLastName.setText(user.getLastName());
        // The email field shows and edits the user's username, which is sent to the server as the
        // email.
        edtEmail.setText(user.getUsername());
        edtPhone.setText(user.getPhoneNumber());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.txtSave:
                // The user is read again here, so only these four fields change while the token
                // and store id go along as stored.
                ResponseLogin user = PrefUtils.getUser(context);
                user.setFirstName(edtFirstName.getText().toString().trim());
                user.setLastName(edtLastName.getText().toString().trim());
                user.setUsername(edtEmail.getText().toString().trim());
                user.setPhoneNumber(edtPhone.getText().toString().trim());
                new UpdateProfileAsync(context, user, new Runnable() {
                    @Override
                    public void run() {
                        // This runs only after a successful save, so a failed save keeps the
                        // screen open with the edits in place.
                        finish();
                    }
                }).execute();
                break;
        }
    }

    /**
     * Saves the user's profile fields and store (UpdateUserProfile); on success stores the user
     * and runs done. MyStoreActivity saves a store change with it too.
     */
    static class UpdateProfileAsync extends ProgressRestAsyncTask<CommonResponse> {
        RequestUpdateProfile request = new RequestUpdateProfile();
        ResponseLogin user;
        Runnable done;

        UpdateProfileAsync(Context context, ResponseLogin user, Runnable done) {
            super(context);
            this.user = user;
            this.done = done;
            // The request fields are copied at construction. Later changes to user would reach
            // setUser but not the request that is sent.
            request.setUserToken(user.getUserToken());
            request.setFirstName(user.getFirstName());
            request.setLastName(user.getLastName());
            request.setEmail(user.getUsername());
            request.setPhoneNumber(user.getPhoneNumber());
            request.setClientStoreId(user.getClientStoreId());
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().updateUserProfile(request);
        }

        @Override
        protected void onReply(CommonResponse response) {
            // Error code "1" means success here. Any other code leaves the stored user as it was
            // and does not run done.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                PrefUtils.setUser(context, user);
                // Home signs in again with the stored email.
                PrefUtils.setPrefUserEmail(context, user.getUsername());
                Toast.makeText(context, response.getErrorMessage().getErrorDetails(), Toast.LENGTH_SHORT).show();
                done.run();
            } else if (!TextUtils.isEmpty(response.getErrorMessage().getErrorDetails())) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
            }
        }
    }
}
