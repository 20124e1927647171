/*
 * Shows a support menu with contact, terms, privacy and FAQ rows. On creation
 * GetGlobalContactSettingsAsync fetches company settings and pulls the privacy and terms URLs out
 * of the social media settings list by title. The terms and privacy rows open a web view only once
 * their URL was found; the contact row always opens the contact screen, and the FAQ row only shows
 * a toast.
 */
package com.rsa.rsagroceryshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.GetContactUrlList;
import com.rsa.rsagroceryshop.models.RequestGetCompanySettingsByStoreGroup;
import com.rsa.rsagroceryshop.models.ResponseContactList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.EnvironmentConfig;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class SupportActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    ImageView imgBack;
    Context context;
    ArrayList<GetContactUrlList> getContactUrlLists;
    RelativeLayout relSupportContainer, relTermsContainer, relPrivacyContainer, relFAQContainer;

    /**
     * Set only by the settings task; until an entry with the matching title is found they stay
     * null, and taps on their rows do nothing.
     */
    String termsCondition, privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_list);

        initializeUI();
    }

    private void initializeUI() {
        context = this;

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        relSupportContainer = findViewById(R.id.relSupportContainer);
        relTermsContainer = findViewById(R.id.relTermsContainer);
        relPrivacyContainer = findViewById(R.id.relPrivacyContainer);
        relFAQContainer = findViewById(R.id.relFAQContainer);

        relSupportContainer.setOnClickListener(this);
        relTermsContainer.setOnClickListener(this);
        relPrivacyContainer.setOnClickListener(this);
        relFAQContainer.setOnClickListener(this);

        // Rows are clickable before this fetch returns; the result only fills termsCondition and
        // privacy.
        new GetGlobalContactSettingsAsync().execute();
    }

    @Override
    public void onClick(View v) {
        // intent is declared in the support case and reused by later cases, since a switch body
        // forms one scope.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.relSupportContainer:
                // Opens without waiting for settings, passing WithoutLogin as true and the screen
                // title.
                Intent intent = new Intent(context, DynimicContactActivity.class);
                intent.putExtra("WithoutLogin", true);
                intent.putExtra("toolTitle", "Contact Us");
                startActivity(intent);
                break;
            case R.id.relTermsContainer:
                // Opens the web view only when the URL is non-empty, so a missing or unloaded URL
                // makes the tap a no-op.
                if (!TextUtils.isEmpty(termsCondition)) {
                    intent = new Intent(context, ViewWebViewActivity.class);
                    intent.putExtra("webTitle", "Terms and Conditions");
                    intent.putExtra("url", termsCondition);
                    context.startActivity(intent);
                }

                break;
            case R.id.relPrivacyContainer:
                if (!TextUtils.isEmpty(privacy)) {
                    intent = new Intent(context, ViewWebViewActivity.class);
                    intent.putExtra("webTitle", "Privacy Terms");
                    intent.putExtra("url", privacy);
                    context.startActivity(intent);
                }
                break;
            case R.id.relFAQContainer:
                Toast.makeText(context, "Coming soon..", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * onPreExecute shows a blocking dialog and doInBackground builds and sends the request. The
     * result handlers dismiss the dialog, then either record URLs or show an error.
     */
    public class GetGlobalContactSettingsAsync extends BaseRestAsyncTask<Void, ResponseContactList> {

        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Transparent, untitled, undimmed and not cancelable; only onSuccess or onFailure
            // closes it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            // Dismiss failures of any Exception or Error are printed and swallowed; the field is
            // cleared after a successful dismiss.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }

            // A dialog appears only when showError returns non-null text.
            String errorMsg = Utility.showError(error, context);
            if (errorMsg != null) {
                AlertUtil.showInfoDialog(context, errorMsg);
            }
        }

        @Override
        public void onSuccess(ResponseContactList response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }

            // An error code of "1", compared ignoring case, means success; anything else goes to
            // the error-details branch.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // One probe object is reused with its title changed between lookups; indexOf
                // compares each element to it with SocialMediaSettings.equals and returns the
                // first match.
                ResponseContactList.SocialMediaSettings probe = new ResponseContactList().new SocialMediaSettings();

                probe.setTitle("Privacy Terms");
                int privacyPos = response.getSocialMediaSettings().indexOf(probe);
                if (privacyPos != -1) {
                    // The matching entry's value becomes the privacy URL; with no match the field
                    // keeps its earlier value.
                    privacy = response.getSocialMediaSettings().get(privacyPos).getValue();
                }

                // -1 means not found
                probe.setTitle("Terms and Conditions");
                int termsPos = response.getSocialMediaSettings().indexOf(probe);
                if (termsPos != -1) {
                    termsCondition = response.getSocialMediaSettings().get(termsPos).getValue();
                }
            } else {
                try {
                    // Details are shown only when non-null and non-empty; an exception while
                    // reading them is printed, and no dialog appears.
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseContactList> doInBackground(Void... params) {
            // Built on the background thread from the app name and client id resources, the store
            // group from EnvironmentConfig and the store id of the saved user.
            RequestGetCompanySettingsByStoreGroup requestContactURL = new RequestGetCompanySettingsByStoreGroup();
            requestContactURL.setClientAppName(getString(R.string.app_name));
            requestContactURL.setClientId(getString(R.string.client_id));
            requestContactURL.setStoreGroupId(EnvironmentConfig.GetClientStore());
            requestContactURL.setStoreId(PrefUtils.getUser(context).getClientStoreId());

            return PetesFreshApiService.getInstance().GetCompanySettingsAndContactInfo(requestContactURL);

        }
    }
}
