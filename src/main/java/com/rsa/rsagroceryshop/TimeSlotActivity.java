/*
 * Lets a shopper choose store pickup or home delivery and then one time slot before checkout. On
 * start it reads the cart id, subtotal and both minimum amounts from the launching intent, then
 * fetches pickup and delivery slots in one request and stores them in fields. Tapping a method
 * radio filters the matching list into commonList and binds a new adapter to it. The adapter
 * reports slot taps through onItemClickListener, which updates the selection fields. Continue
 * checks the method, that method's minimum amount and that a slot is chosen, then opens the
 * address screen for delivery or order review for pickup.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.adapter.DeliveryTimeSlotListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestTimeSlot;
import com.rsa.rsagroceryshop.models.ResponseTimeSlot;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import retrofit.RetrofitError;

/**
 * One onClick handles the back arrow, both method radios and the continue button.
 */
public class TimeSlotActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    String cartId;
    double itemSubTotal = 0;
    double minDeliveryAmount;
    double minPickupAmount;

    ImageView imgBack;

    RelativeLayout relContinue;

    RelativeLayout relContinueContainer;
    RecyclerView recHomeDeliveryList;
    TextView txtDeliveryDetails;

    DeliveryTimeSlotListAdapter deliveryTimeSlotListAdapter;

    /**
     * Callback from the slot adapter; type is the method code displayTimeSlotList hands the
     * adapter, 1 for pickup and 2 for delivery.
     */
    public interface onItemClickListener {
        void selectedTimeSlot(int parentPosition, int childPosition, boolean selectNow, int type);
    }

    onItemClickListener onItemClickListener;

    /**
     * The two server lists are kept whole; commonList holds only the days currently shown, and the
     * positions the adapter reports index into it.
     */
    ArrayList<ResponseTimeSlot.Delivery_slots> pickupSlotsArrayList;
    ArrayList<ResponseTimeSlot.Delivery_slots> deliverySlotsArrayList;
    String deliveryMessage;
    String pickupMessage;
    ArrayList<ResponseTimeSlot.Delivery_slots> commonList;

    /**
     * Gates the continue button; set by the slot callback and rebuilt by displayTimeSlotList from
     * the slots' selected flags.
     */
    boolean isSlotSelectedAnyOne;

    RelativeLayout relHomeDelivery;
    RelativeLayout relStorePickup;
    ImageView radioStorePickup;
    ImageView radioStoreHomeDelivery;

    /**
     * Values of the chosen slot, copied into intent extras when continuing.
     */
    String selectedShipDay;
    String selectedShipDate;
    String selectedShipTime;
    /**
     * Stays null until a radio is tapped, then holds "store_pickup" or "delivery".
     */
    String shipping_method;
    String shipping_method_data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_slot);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        cartId = getIntent().getStringExtra("cartId");
        // Missing extras default to 0, so a missing minimum never blocks continuing unless the
        // subtotal is negative.
        itemSubTotal = getIntent().getDoubleExtra("itemSubTotal", 0);
        minPickupAmount = getIntent().getDoubleExtra("minPickupAmount", 0);
        minDeliveryAmount = getIntent().getDoubleExtra("minDeliveryAmount", 0);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        relContinue = findViewById(R.id.relContinue);
        relContinue.setOnClickListener(this);

        relContinueContainer = findViewById(R.id.relContinueContainer);

        recHomeDeliveryList = findViewById(R.id.recHomeDeliveryList);
        recHomeDeliveryList.setLayoutManager(new LinearLayoutManager(this));
        recHomeDeliveryList.setNestedScrollingEnabled(false);
        // Both the list and the message start hidden; displayTimeSlotList decides which one
        // appears once a method is chosen.
        recHomeDeliveryList.setVisibility(View.GONE);

        txtDeliveryDetails = findViewById(R.id.txtDeliveryDetails);
        txtDeliveryDetails.setVisibility(View.GONE);
        relHomeDelivery = findViewById(R.id.relHomeDelivery);
        relStorePickup = findViewById(R.id.relStorePickup);
        relHomeDelivery.setOnClickListener(this);
        relStorePickup.setOnClickListener(this);
        radioStorePickup = findViewById(R.id.radioStorePickup);
        radioStoreHomeDelivery = findViewById(R.id.radioStoreHomeDelivery);

        // Registered before the fetch starts; displayTimeSlotList passes this listener to every
        // adapter it creates.
        setOnItemClickListener(new onItemClickListener() {
            @Override
            public void selectedTimeSlot(int parentPosition, int childPosition, boolean selectNow, int type) {
                // parentPosition and childPosition index the filtered commonList built in
                // displayTimeSlotList, not the raw server lists.
                if (selectNow) {
                    TimeSlotActivity.this.isSlotSelectedAnyOne = true;
                    selectedShipDay = commonList.get(parentPosition).getShipping_day();
                    selectedShipDate = commonList.get(parentPosition).getShipping_date();
                    selectedShipTime = commonList.get(parentPosition).getProcess_slots().get(childPosition).getShipping_time();
                    shipping_method_data = commonList.get(parentPosition).getProcess_slots().get(childPosition).getShipping_method_data();
                } else {
                    TimeSlotActivity.this.isSlotSelectedAnyOne = false;
                    selectedShipDay = "";
                    selectedShipDate = "";
                    selectedShipTime = "";
                }
                // Only the tapped slot keeps the new state, all others are cleared
                for (int i = 0; i < commonList.size(); i++) {
                    for (int j = 0; j < commonList.get(i).getProcess_slots().size(); j++) {
                        if (i == parentPosition && j == childPosition) {
                            commonList.get(i).getProcess_slots().get(j).setSelected(selectNow);
                        } else {
                            commonList.get(i).getProcess_slots().get(j).setSelected(false);
                        }
                    }
                }
                // The adapter gets the same list back so it redraws the cleared and set check
                // marks.
                deliveryTimeSlotListAdapter.refreshData(commonList);
            }
        });
        // The lists are only stored when the response arrives; nothing is shown until a method
        // radio is tapped, and a tap before then finds null lists and shows the empty state.
        new GetTimeSlotListAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.relStorePickup:
                shipping_method = "store_pickup";
                radioStorePickup.setImageResource(R.mipmap.ic_address_checked);
                radioStoreHomeDelivery.setImageResource(R.mipmap.ic_address_unchecked);
                // The radios are plain ImageViews, so the checked and unchecked images are swapped
                // here by hand.
                displayTimeSlotList(1);
                break;
            case R.id.relHomeDelivery:
                shipping_method = "delivery";
                radioStoreHomeDelivery.setImageResource(R.mipmap.ic_address_checked);
                radioStorePickup.setImageResource(R.mipmap.ic_address_unchecked);
                displayTimeSlotList(2);
                break;
            case R.id.relContinue:
                // Checks run in order: method, minimum amount, slot. For delivery with subtotal
                // 18.5 and minimum 25, the minimum message appears and the slot check is never
                // reached. Any method other than "delivery" is held to minPickupAmount.
                if (TextUtils.isEmpty(shipping_method)) {
                    AlertUtil.showInfoDialog(context, "Please choose store pickup or delivery");
                } else if (shipping_method.equals("delivery") && itemSubTotal < minDeliveryAmount) {
                    AlertUtil.showInfoDialog(context, "Your cart total amount should be greater then OR equal to $" + minDeliveryAmount + " minimum delivery amount.");
                } else if (!shipping_method.equals("delivery") && itemSubTotal < minPickupAmount) {
                    AlertUtil.showInfoDialog(context, "Your cart total amount should be greater then OR equal to $" + minPickupAmount + " minimum pickup amount.");
                } else {
                    // This can be true from a slot chosen earlier under the same method, restored
                    // by displayTimeSlotList after switching back.
                    if (isSlotSelectedAnyOne) {
                        if (shipping_method.equals("delivery")) {
                            Intent intent = new Intent(context, ChooseDeliveryAddressActivity.class);
                            intent.putExtra("shipping_method", shipping_method);
                            intent.putExtra("shipping_day", selectedShipDay);
                            intent.putExtra("shipping_date", selectedShipDate);
                            intent.putExtra("shipping_time", selectedShipTime);
                            intent.putExtra("shipping_method_data", shipping_method_data);
                            intent.putExtra("cartId", cartId);
                            intent.putExtra("from", "timeslot");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, OrderReviewActivity.class);
                            intent.putExtra("shipping_method", shipping_method);
                            intent.putExtra("shipping_day", selectedShipDay);
                            intent.putExtra("shipping_date", selectedShipDate);
                            intent.putExtra("shipping_time", selectedShipTime);
                            intent.putExtra("shipping_method_data", shipping_method_data);
                            intent.putExtra("cartId", cartId);
                            // Pickup has no delivery address, so an empty address id is passed.
                            intent.putExtra("shipping_address_id", "");
                            startActivity(intent);
                        }
                    } else {
                        AlertUtil.showInfoDialog(context, shipping_method.equals("delivery") ? "Please select delivery time slot" : "Please select pickup time slot");
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Inner class so it can read context and write the activity's slot lists and messages.
     */
    public class GetTimeSlotListAsync extends BaseRestAsyncTask<Void, ResponseTimeSlot> {

        Dialog progressbarfull;
        RequestTimeSlot requestTimeSlot;

        /**
         * The request is built when the task object is created: store id and member number from
         * the saved user, the client id resource, and the device time zone id such as
         * "America/New_York".
         */
        public GetTimeSlotListAsync() {
            requestTimeSlot = new RequestTimeSlot();
            requestTimeSlot.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestTimeSlot.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestTimeSlot.setRsa_client_id(getString(R.string.client_id));
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            requestTimeSlot.setTimezone(tz.getID());
            requestTimeSlot.setDevice_type(Utility.device_type);
            requestTimeSlot.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseTimeSlot> doInBackground(Void... params) {
            // The request is already complete from the constructor, so this only sends it and
            // returns the result.
            return PetesFreshApiService.getInstance().aogStoreTimeSlots(requestTimeSlot);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent, untitled, non-dimming dialog that cannot be cancelled blocks the
            // screen until a response arrives.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Android needs window features requested before content is set, so this must stay
            // ahead of setContentView.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // The error text is shown only inside this check, when the dialog was still present;
            // if Utility.showError returns null, nothing is shown.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    // Clearing the reference keeps a later callback from dismissing the same
                    // dialog again.
                    progressbarfull = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error ex) {
                    ex.printStackTrace();
                }
                String errorMsg = Utility.showError(error, context);
                if (errorMsg != null) {
                    AlertUtil.showInfoDialog(context, errorMsg);
                }
            }
        }

        @Override
        public void onSuccess(ResponseTimeSlot data) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Only the four fields are stored here; nothing is redrawn, so a method chosen earlier
            // keeps its old list until a radio is tapped again.
            if (data.getStatus().equalsIgnoreCase("success")) {
                if (data.getData() != null) {
                    pickupSlotsArrayList = data.getData().getPickup_slots();
                    deliverySlotsArrayList = data.getData().getDelivery_slots();
                    deliveryMessage = data.getData().getDelivery_slots_message();
                    pickupMessage = data.getData().getPickup_slots_message();
                }
            } else {
                try {
                    if (data.getMessage() != null) {
                        // Any other status shows the server's message, except that one text, which
                        // is ignored.
                        if (!data.getMessage().equalsIgnoreCase("No new orders available.")) {
                            AlertUtil.showInfoDialog(context, data.getMessage());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        }
    }

    /**
     * Switches the visible list. Type 1 selects pickup and any other value selects delivery, but
     * the empty-state message is set only for 1 or 2.
     */
    public void displayTimeSlotList(int type) {
        commonList = new ArrayList<>();
        if (type == 1) {
            //for pickup
            commonList = pickupSlotsArrayList;
        } else {
            //for delivery
            commonList = deliverySlotsArrayList;
        }
        // Reset so a slot chosen under the other method cannot enable continue; it is set again
        // below if this list has a selected slot.
        isSlotSelectedAnyOne = false;
        // Keep only days that have at least one slot
        ArrayList<ResponseTimeSlot.Delivery_slots> daysWithSlots = new ArrayList<>();
        // The null check in the condition covers lists that have not been loaded. Example: days
        // with 2, 0 and 4 slots keep the first and third, so adapter position 1 maps to the third
        // server day.
        for (int i = 0; commonList != null && i < commonList.size(); i++) {
            if (commonList.get(i).getProcess_slots().size() > 0) {
                daysWithSlots.add(commonList.get(i));
            }

            // The day objects are shared with the stored pickup/delivery lists, so selected flags
            // survive switching methods; the flag and the chosen slot's values are rebuilt from
            // them rather than left as they were.
            for (int j = 0; j < commonList.get(i).getProcess_slots().size(); j++) {
                if (commonList.get(i).getProcess_slots().get(j).isSelected()) {
                    isSlotSelectedAnyOne = true;
                    selectedShipDay = commonList.get(i).getShipping_day();
                    selectedShipDate = commonList.get(i).getShipping_date();
                    selectedShipTime = commonList.get(i).getProcess_slots().get(j).getShipping_time();
                    shipping_method_data = commonList.get(i).getProcess_slots().get(j).getShipping_method_data();
                    // The break leaves only this day's slot loop; later days are still scanned and
                    // filtering goes on.
                    break;
                }
            }
        }
        commonList = new ArrayList<>();
        // commonList now holds only days that have slots, the list the slot callback indexes by
        // position.
        commonList = daysWithSlots;
        if (commonList != null && commonList.size() > 0) {
            relContinueContainer.setVisibility(View.VISIBLE);
            txtDeliveryDetails.setVisibility(View.GONE);
            recHomeDeliveryList.setVisibility(View.VISIBLE);
            // A new adapter is built on every switch so it carries the current type and list.
            deliveryTimeSlotListAdapter = new DeliveryTimeSlotListAdapter(context, commonList, onItemClickListener, type);
            recHomeDeliveryList.setAdapter(deliveryTimeSlotListAdapter);
        } else {
            // With no days to show, the continue button is hidden and the server's message for
            // that method is shown instead.
            relContinueContainer.setVisibility(View.GONE);
            recHomeDeliveryList.setVisibility(View.GONE);
            txtDeliveryDetails.setVisibility(View.VISIBLE);
            if (type == 1) {
                txtDeliveryDetails.setText(pickupMessage);
            } else if (type == 2) {
                txtDeliveryDetails.setText(deliveryMessage);
            }

        }
    }
}
