/*
 * Shows the client's stores in a two-line list. initializeUI sets a fixed title and runs an
 * anonymous GetClientStoreAsync whose showStores binds the returned stores to an ArrayAdapter. The
 * abstract task holds the shared steps: it fetches the store list with an empty CommonPostRequest
 * and passes the stores to showStores when the error code is "1". Otherwise it shows a dialog, but
 * only when the service sent error details.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.ProgressRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

/**
 * The store locations (GetClientStores) with address, phone and hours.
 */
public class LocationActivity extends AppCompatActivity implements View.OnClickListener {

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
        txtToolbarTitle.setText("Locations");
        imgBack.setOnClickListener(this);
        new GetClientStoreAsync(context) {
            @Override
            void showStores(ArrayList<ResponseGetStoreList.GetClientStores> stores) {
                // super.getView first fills text1 from the store's toString. The override then
                // writes the store name into text1, and the address, formatted phone number and
                // hours into text2 on three separate lines.
                itemList.setAdapter(new ArrayAdapter<ResponseGetStoreList.GetClientStores>(context, android.R.layout.simple_list_item_2, android.R.id.text1, stores) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = super.getView(position, convertView, parent);
                        ResponseGetStoreList.GetClientStores store = getItem(position);
                        ((TextView) row.findViewById(android.R.id.text1)).setText(store.getClientStoreName());
                        ((TextView) row.findViewById(android.R.id.text2)).setText(store.getAddress() + "\n"
                                + Utility.PhoneNoFormat(store.getStorePhoneNumber()) + "\n" + store.getStoreTimings());
                        return row;
                    }
                });
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /** Loads the stores and hands them to showStores; MyStoreActivity loads its list with it too. */
    abstract static class GetClientStoreAsync extends ProgressRestAsyncTask<ResponseGetStoreList> {

        /**
         * Static, so other screens can subclass it with their own context; it holds no reference
         * to this activity.
         */
        GetClientStoreAsync(Context context) {
            super(context);
        }

        /**
         * Called only on a successful reply, with the service's store list; each subclass decides
         * how to display it.
         */
        abstract void showStores(ArrayList<ResponseGetStoreList.GetClientStores> stores);

        @Override
        protected Result<ResponseGetStoreList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().getClientStore(new CommonPostRequest());
        }

        @Override
        protected void onReply(ResponseGetStoreList response) {
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                showStores(response.getGetClientStores());
            } else if (!TextUtils.isEmpty(response.getErrorMessage().getErrorDetails())) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
            }
        }
    }
}
