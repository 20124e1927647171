/*
 * Lets the user enter a new address and submit it to the shop's server. On creation it reads the
 * "from" extra to preset the toolbar title and address type, then loads the state list in the
 * background into stateList. The state and primary-address pickers both open through
 * DisplayStateList, keyed by an int type, and write the chosen value back into a TextView (and
 * primaryType). Save runs checkValidation first; only then is AddAddressAsync built, reading the
 * current field values in its constructor and posting them. On a "success" status a dialog closes
 * the screen with result code 2.
 */
package com.rsa.rsagroceryshop;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.adapter.StateNameListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.AOGCommonRequest;
import com.rsa.rsagroceryshop.models.RequestAddNewAddress;
import com.rsa.rsagroceryshop.models.ResponseAddNewAddress;
import com.rsa.rsagroceryshop.models.ResponseStateList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class AddNewAddress extends AppCompatActivity implements View.OnClickListener{
    ImageView imgBack;
    TextView txtToolbarTitle,txtSave,txt_btn_cancel;
    TextView txtPrimaryAddress,txtAddresstype,txtState;
    RelativeLayout relStateContainer,relPrimaryAddress,relAddressType;
    /**
     * 0 when "No" is picked in the primary picker, 1 for "Yes"; sent as the string "0" or "1" in
     * is_primary.
     */
    int primaryType = 0;
    /**
     * Rebuilt on each picker click, so its order must match the positions onItemClick reads back
     * with addressTypeList.get(i).
     */
    ArrayList<String> addressTypeList;
    /**
     * Stays null until GetStateListAsync succeeds; on success it becomes the server list, or an
     * empty list when none came back.
     */
    ArrayList<ResponseStateList.Data> stateList;
    Context context;
    EditText edtAddress,edtAddressOther,edtCity,edtZipCodeNo,edtContact;
    /**
     * "timeslot" selects the shipping title and type; any other value selects billing.
     */
    String from;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        initializeUI();
    }
    private void initializeUI() {
        context = this;
        from = getIntent().getStringExtra("from");
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtSave = findViewById(R.id.txtSave);
        txtSave.setOnClickListener(this);
        txt_btn_cancel = findViewById(R.id.txt_btn_cancel);
        txt_btn_cancel.setOnClickListener(this);
        txtPrimaryAddress = findViewById(R.id.txtPrimaryAddress);
        txtAddresstype = findViewById(R.id.txtAddresstype);
        txtState = findViewById(R.id.txtState);
        relStateContainer = findViewById(R.id.relStateContainer);
        relPrimaryAddress = findViewById(R.id.relPrimaryAddress);
        relAddressType = findViewById(R.id.relAddressType);


        // The preset text in txtAddresstype is sent later as the request status, so it decides
        // which kind of address is saved.
        if(from.equals("timeslot")){
            txtToolbarTitle.setText("Add New shipping address");
            txtAddresstype.setText("shipping");
        }else{
            txtToolbarTitle.setText("Add New Billing address");
            txtAddresstype.setText("billing");
        }

        relStateContainer.setOnClickListener(this);
        relPrimaryAddress.setOnClickListener(this);

        edtAddress =  findViewById(R.id.edtAddress);
        edtAddressOther =  findViewById(R.id.edtAddressOther);
        edtCity =  findViewById(R.id.edtCity);
        edtZipCodeNo =  findViewById(R.id.edtZipCodeNo);
        edtContact =  findViewById(R.id.edtContact);




        // Started here so states are loaded before the user opens the state picker; a
        // non-cancelable progress dialog covers the screen meanwhile.
        new GetStateListAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.relStateContainer:
                DisplayStateList(1);
                break;
            case R.id.relPrimaryAddress:
                // "No" at index 0 and "Yes" at index 1 line up with primaryType values 0 and 1 in
                // the item click handler.
                addressTypeList = new ArrayList<>();
                addressTypeList.add("No");
                addressTypeList.add("Yes");
                DisplayStateList(2);
                break;
            case R.id.relAddressType:
                addressTypeList = new ArrayList<>();
                addressTypeList.add("billing");
                addressTypeList.add("shipping");
                DisplayStateList(3);
                break;
            case R.id.txt_btn_cancel:
                onBackPressed();
                break;
            case R.id.txtSave:
                // The task reads the fields in its constructor, so building it only after
                // validation passes keeps incomplete input from being sent.
                if(checkValidation()) {
                    new AddAddressAsync().execute();
                }
                break;
        }
    }
    /**
     * Builds a fresh list dialog on each call: type 1 lists stateList, type 2 asks for the primary
     * flag, type 3 the address type. Types 2 and 3 both feed addressTypeList to the adapter in
     * mode 2, and the click handler uses the same type to decide which TextView receives the pick.
     */
    public void DisplayStateList(int type) {
        Dialog dialog;
        WindowManager.LayoutParams wlp;
        // Captured by the cancel and item listeners below, so it must stay effectively final.
        dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
        wlp = dialog.getWindow().getAttributes();
        wlp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(wlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_list);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);


        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        // Any type other than 1 to 3 leaves the dialog's default title, adapter and click behavior
        // untouched.
        if(type == 1){
            txtDialogMessage.setText("Select State");
        }else  if(type == 2){
            txtDialogMessage.setText("Is Primary Address");
        }else  if(type == 3){
            txtDialogMessage.setText("Select Address type");
        }

        TextView txtDialogCancel = dialog.findViewById(R.id.txtDialogCancel);
        txtDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ListView listView = dialog.findViewById(R.id.listView);

        if(type == 1){
            listView.setAdapter(new StateNameListAdapter(context,stateList,null,1));
        }else if(type == 2){
            listView.setAdapter(new StateNameListAdapter(context,null,addressTypeList,2));
        }else if(type == 3){
            listView.setAdapter(new StateNameListAdapter(context,null,addressTypeList,2));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Closed before the pick is applied. Index i refers to the list the adapter was
                // built from: for example, tapping position 1 in the primary picker sets "Yes" and
                // primaryType 1.
                dialog.dismiss();

                    if(type == 1){
                        txtState.setText(stateList.get(i).getState_name());
                    }else if(type == 2){
                        txtPrimaryAddress.setText(addressTypeList.get(i));
                        if (addressTypeList.get(i).equals("No")) {
                            primaryType = 0;
                        } else {
                            primaryType = 1;
                        }
                    }else if(type == 3){
                        txtAddresstype.setText(addressTypeList.get(i));
                    }
            }
        });
        // Showing a dialog for an activity that is finishing can fail, so it is shown only while
        // the activity is still active.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }
    /**
     * Checks fields in a fixed order and stops at the first failure, setting an error and focus on
     * that field. State is a TextView filled by the picker, so its failure shows an info dialog
     * instead. Lengths compare trimmed text only: zip "1234" fails the 5-character rule, and
     * contact "555123456" (9 characters) fails the 10-character rule.
     */
    private boolean checkValidation() {

        String address = edtAddress.getText().toString().trim();
        String city = edtCity.getText().toString().trim();
        String zip_code = edtZipCodeNo.getText().toString().trim();
        String state = txtState.getText().toString().trim();
        String contact = edtContact.getText().toString().trim();

        if (TextUtils.isEmpty(address)) {
            edtAddress.setError("Please enter address");
            edtAddress.requestFocus();
            return false;
        }else if (TextUtils.isEmpty(city)) {
            edtCity.setError("Please enter city");
            edtCity.requestFocus();
            return false;
        }else if (TextUtils.isEmpty(state)) {
            AlertUtil.showInfoDialog(context, "Please choose state");
            return false;
        }else if (TextUtils.isEmpty(zip_code)) {
            edtZipCodeNo.setError("Please enter zipcode");
            edtZipCodeNo.requestFocus();
            return false;
        }else if (!TextUtils.isEmpty(zip_code) && zip_code.length()!=5) {
            edtZipCodeNo.setError(getString(R.string.enter_5_digit_zip_code));
            edtZipCodeNo.requestFocus();
            return false;
        }else if (TextUtils.isEmpty(contact)) {
            edtContact.setError("Please enter contact no");
            edtContact.requestFocus();
            return false;
        }else if ( contact.length()!=10) {
            edtContact.setError("Please enter 10 digit contact no");
            edtContact.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Snapshots the form into a request when constructed, sends it off the UI thread, then reports
     * through onSuccess or onFailure, which both close the progress dialog first.
     */
    public class AddAddressAsync extends BaseRestAsyncTask<Void, ResponseAddNewAddress> {
        Dialog progressbarfull;
        RequestAddNewAddress requestAddAddress;

        public AddAddressAsync(){
            String address = edtAddress.getText().toString().trim();
            String address2 = edtAddressOther.getText().toString().trim();
            String city = edtCity.getText().toString().trim();
            String zip_code = edtZipCodeNo.getText().toString().trim();
            String state = txtState.getText().toString().trim();
            String contact = edtContact.getText().toString().trim();

            requestAddAddress = new RequestAddNewAddress();

            // Client id comes from resources; store id and member number come from the saved user,
            // which must be present in PrefUtils.
            requestAddAddress.setRsa_client_id(getString(R.string.client_id));
            requestAddAddress.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAddAddress.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAddAddress.setAddress_1(address);
            // The second address line is optional and is sent even when empty.
            requestAddAddress.setAddress_2(address2);
            requestAddAddress.setContact(contact);
            requestAddAddress.setCity(city);
            requestAddAddress.setState(state);
            requestAddAddress.setZip_code(zip_code);
            requestAddAddress.setState(state);
            // Carries the address type text, "shipping" or "billing", taken from the label at send
            // time.
            requestAddAddress.setStatus(txtAddresstype.getText().toString());
            requestAddAddress.setIs_primary(String.valueOf(primaryType));
            requestAddAddress.setDevice_type(Utility.device_type);
            requestAddAddress.setVersion(Utility.getAppVersion());
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable so the form cannot be resubmitted or left while the request is in
            // flight.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            if (!progressbarfull.isShowing()) {
                progressbarfull.show();
            }
        }

        @Override
        protected Result<ResponseAddNewAddress> doInBackground(Void... params) {
            // Runs on a background thread; its Result is handed to the success or failure
            // callback.
            return PetesFreshApiService.getInstance().aogCustomerAddressAddEdit(requestAddAddress);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            // Dismissal is wrapped so that a failure, Exception or Error, cannot stop the error
            // alert below; nulling the field keeps it from being dismissed twice.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                } catch (Error ee2) {
                    ee2.printStackTrace();
                }
            }
            // Utility.showError turns the Retrofit error into a message; a null result means no
            // alert is shown.
            String s = Utility.showError(e, context);
            if (s != null) {
                AlertUtil.showInfoDialog(context, s);
            }
        }

        @Override
        public void onSuccess(ResponseAddNewAddress data) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                } catch (Error ee2) {
                    ee2.printStackTrace();
                }
            }
            // Status is compared ignoring case. On any other status the server message is shown,
            // except the exact text "No new orders available.", which is suppressed.
            if (data.getStatus().equalsIgnoreCase("success")) {
                showInfoDialogWithFinishActivity(context, data.getMessage());
            } else {
                try {
                    if (data.getMessage() != null && !data.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, data.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Shows a non-cancelable message dialog whose OK button decides what happens next. If the
     * message matches the session-expired text, it finishes the activity and opens LoginActivity
     * in a cleared task; otherwise it returns result code 2 and closes this screen.
     */
    public void showInfoDialogWithFinishActivity(Context context, String message) {
        Dialog dialog = null;
        dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(wlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_errore);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        TextView txtOk = dialog.findViewById(R.id.btnOk);
        TextView txtDialogMessage = dialog
                .findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(message);
        final Dialog finalDialog = dialog;
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
                if ("Your session has expired. Please login again.".equalsIgnoreCase(message)) {
                    ((Activity) context).finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    // Clearing the task means back navigation cannot return to screens from the
                    // expired session.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } else {
                    Intent data = new Intent();
                    // Result code 2 with an empty Intent is the only result this screen sets on a
                    // successful save.
                    setResult(2, data);
                    finish();
                }
            }
        });
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }
    /**
     * Loads the state list for the picker with the same client, store and member identity used for
     * saving.
     */
    public class GetStateListAsync extends BaseRestAsyncTask<Void, ResponseStateList> {
        Dialog progressbarfull;
        AOGCommonRequest requestStateList;
        /**
         * Never set to true here, so onSuccess always dismisses the progress dialog.
         */
        boolean isInBackgroundAPI = false;
        public  GetStateListAsync(){

            requestStateList = new AOGCommonRequest();
            requestStateList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestStateList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestStateList.setRsa_client_id(getString(R.string.client_id));
            requestStateList.setDevice_type(Utility.device_type);
            requestStateList.setVersion(Utility.getAppVersion());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            if (!progressbarfull.isShowing()) {
                progressbarfull.show();
            }


        }

        @Override
        protected Result<ResponseStateList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogState(requestStateList);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                } catch (Error ee2) {
                    ee2.printStackTrace();
                }
                // Unlike AddAddressAsync, the error alert sits inside the null check, so it only
                // appears while the progress dialog reference was still set.
                String s = Utility.showError(e, context);
                if (s != null) {
                    AlertUtil.showInfoDialog(context, s);
                }
            }
        }

        @Override
        public void onSuccess(ResponseStateList data) {

            if (progressbarfull != null && !isInBackgroundAPI) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                } catch (Error ee2) {
                    ee2.printStackTrace();
                }

            }

            if (data.getStatus().equalsIgnoreCase("success")) {
                // Reset to an empty list on any success so the picker never gets a stale list; it
                // is replaced only when the server returns at least one state.
                stateList = new ArrayList<>();


                if (data.getData() != null && data.getData().size() > 0) {
                    stateList = data.getData();
                }
            } else {
                try {
                    if (data.getMessage() != null && !data.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, data.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }



}
