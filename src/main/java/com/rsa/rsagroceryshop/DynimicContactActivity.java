/*
 * Shows the store's contact details in a two-line list. initializeUI binds the views, sets the
 * toolbar title from the toolTitle extra and starts GetContactInfoAsync, whose request names the
 * app, the client, the store group and the signed-in member's store. When the reply's error code
 * is "1", onReply turns the company settings into label/value rows and binds them to a
 * SimpleAdapter. Any other code shows the service's error details in a dialog and leaves the list
 * empty.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.ProgressRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestGetCompanySettingsByStoreGroup;
import com.rsa.rsagroceryshop.models.ResponseContactList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.EnvironmentConfig;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Contact details from the company settings: address, phone, email, hours and website, under the
 * title of the extra toolTitle.
 */
public class DynimicContactActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity at the start of initializeUI; the task reads it both when it builds the
     * request and when it shows the results.
     */
    Context context;
    ImageView imgBack;
    TextView txtToolbarTitle;
    ListView itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        itemList = findViewById(R.id.itemList);
        txtToolbarTitle.setText(getIntent().getStringExtra("toolTitle"));
        imgBack.setOnClickListener(this);
        new GetContactInfoAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Each row is a map with the keys "label" and "value". These are the same keys the
     * SimpleAdapter's from-array maps onto text1 and text2, so renaming one side without the other
     * leaves that line blank.
     */
    private static void addRow(ArrayList<Map<String, String>> rows, String label, String value) {
        Map<String, String> row = new HashMap<>();
        row.put("label", label);
        row.put("value", value);
        rows.add(row);
    }

    public class GetContactInfoAsync extends ProgressRestAsyncTask<ResponseContactList> {

        public GetContactInfoAsync() {
            super(DynimicContactActivity.this);
        }

        @Override
        protected Result<ResponseContactList> doInBackground(Void... voids) {
            RequestGetCompanySettingsByStoreGroup request = new RequestGetCompanySettingsByStoreGroup();
            request.setClientAppName(getString(R.string.app_name));
            request.setClientId(getString(R.string.client_id));
            request.setStoreGroupId(EnvironmentConfig.GetClientStore());
            // The client store id comes from the stored user, which is read on the background
            // thread, so a member must be signed in before this screen opens.
            request.setStoreId(PrefUtils.getUser(context).getClientStoreId());
            return PetesFreshApiService.getInstance().GetCompanySettingsAndContactInfo(request);
        }

        @Override
        protected void onReply(ResponseContactList response) {
            // "1" is the only success code; any other code shows the error details and returns
            // before the list is touched.
            if (!response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                return;
            }
            ResponseContactList.CompanySettings settings = response.getCompanySettings();
            ArrayList<Map<String, String>> rows = new ArrayList<>();
            // The address row joins four fields as "<line1>, <city>, <state> <zip>"; a null field
            // shows up as the text null because of string concatenation.
            addRow(rows, "Address", settings.getAddressLine1() + ", " + settings.getCity() + ", "
                    + settings.getState() + " " + settings.getZipCode());
            // Only the phone number is reformatted, through Utility.PhoneNoFormat; the email,
            // hours and website are shown as received.
            addRow(rows, "Phone", Utility.PhoneNoFormat(settings.getStorePhoneNumber()));
            addRow(rows, "Email", settings.getSupportEmail());
            addRow(rows, "Hours", settings.getStoreTimings());
            addRow(rows, "Website", settings.getWebSiteURL());
            itemList.setAdapter(new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                    new String[]{"label", "value"}, new int[]{android.R.id.text1, android.R.id.text2}));
        }
    }
}
