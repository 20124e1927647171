/*
 * Lists the client stores as single-choice rows, checks the member's store, and saves a newly
 * chosen store to the server. The list comes from LocationActivity.GetClientStoreAsync, whose
 * showStores hook is overridden here to fill the stores field and the adapter. A row tap goes to
 * changeStore. That method moves the check back to the member's row and edits the stored user. It
 * then sends the edited user with ProfileActivity.UpdateProfileAsync, whose callback saves the
 * store name and ecom status.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;

import java.util.ArrayList;

/**
 * The stores with the member's one checked; choosing another saves it as the member's store
 * (UpdateUserProfile) and tells Home to refresh for it.
 */
public class MyStoreActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView imgBack;
    TextView txtToolbarTitle;
    ListView itemList;
    ArrayList<ResponseGetStoreList.GetClientStores> stores;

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
        txtToolbarTitle.setText("My Store");
        imgBack.setOnClickListener(this);
        // Single-choice mode makes setItemChecked on one row clear the check on every other row.
        itemList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes stores directly because the names adapter is built in the same
                // order as the list.
                changeStore(stores.get(position));
            }
        });
        new LocationActivity.GetClientStoreAsync(context) {
            @Override
            void showStores(ArrayList<ResponseGetStoreList.GetClientStores> clientStores) {
                // The list is kept for click lookups and for checkMemberStore.
                stores = clientStores;
                ArrayList<String> names = new ArrayList<>();
                for (ResponseGetStoreList.GetClientStores store : stores) {
                    names.add(store.getClientStoreName());
                }
                itemList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
                // The rows can be checked only once the adapter is set.
                checkMemberStore();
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

    /** Checks the row of the member's store. */
    private void checkMemberStore() {
        for (int i = 0; i < stores.size(); i++) {
            // This compares ids with equals. If no store matches the member's id, no row is
            // checked.
            if (stores.get(i).getClientStoreId().equals(PrefUtils.getUser(context).getClientStoreId())) {
                itemList.setItemChecked(i, true);
            }
        }
    }

    /** The check stays on the member's store until the server has saved the new one. */
    private void changeStore(ResponseGetStoreList.GetClientStores store) {
        // The tap has already moved the check to the tapped row, so this moves it back to the
        // member's current store.
        checkMemberStore();
        ResponseLogin user = PrefUtils.getUser(context);
        // Choosing the store the member already has sends nothing.
        if (store.getClientStoreId().equals(user.getClientStoreId())) {
            return;
        }
        // The id and name are copied into the user. UpdateProfileAsync stores that user only when
        // the server reports success.
        user.setClientStoreId(store.getClientStoreId());
        user.setClientStoreName(store.getClientStoreName());
        new ProfileActivity.UpdateProfileAsync(context, user, new Runnable() {
            @Override
            public void run() {
                PrefUtils.setPrefStoreName(context, store.getClientStoreName());
                PrefUtils.setPrefStoreEcomStatus(context, store.getStoreEcomStatus());
                // Home's onResume refreshes the cart and shows its shopping entries, right only for a
                // store that sells online.
                Utility.isChangeStoreAndEcomStatus = store.getStoreEcomStatus();
                // UpdateProfileAsync stores the user before it runs this callback, so this check
                // now lands on the new store's row.
                checkMemberStore();
            }
        }).execute();
    }
}
