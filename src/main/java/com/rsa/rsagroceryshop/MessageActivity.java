/*
 * Lists the member's messages and lets each one be deleted. GetMessagesAsync fetches them with the
 * client id and user token; on error code "1" it binds an adapter whose rows show title, body and
 * date and carry a Remove button. Remove runs DeleteMessageAsync for that row's message id. A
 * successful delete runs GetMessagesAsync again, so the list is rebuilt from the server rather
 * than edited locally.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.os.Bundle;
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
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.RequestDeleteMessage;
import com.rsa.rsagroceryshop.models.ResponseMessages;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

/**
 * The member's messages (GetClientMessages); Remove deletes one (DeleteUserMessage).
 */
public class MessageActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView imgBack;
    TextView txtToolbarTitle, txtNoData;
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
        txtNoData = findViewById(R.id.txtNoData);
        itemList = findViewById(R.id.itemList);
        txtToolbarTitle.setText("Messages");
        // The empty-state text is set here, but its visibility is decided only after each fetch.
        txtNoData.setText("You have no messages.");
        imgBack.setOnClickListener(this);
        new GetMessagesAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    public class GetMessagesAsync extends ProgressRestAsyncTask<ResponseMessages> {

        public GetMessagesAsync() {
            super(MessageActivity.this);
        }

        @Override
        protected Result<ResponseMessages> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().getMessagesList(getString(R.string.client_id),
                    PrefUtils.getPrefUserToken(context), new CommonPostRequest());
        }

        @Override
        protected void onReply(ResponseMessages response) {
            // Any code other than "1" shows the error details and returns, leaving the previous
            // adapter and empty-state view unchanged.
            if (!response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                return;
            }
            // Each fetch installs a new adapter over the returned list. super.getView fills
            // txtTitle from the message's toString, and the override then replaces that text.
            itemList.setAdapter(new ArrayAdapter<ResponseMessages.Messages>(context, R.layout.row_account_list, R.id.txtTitle, response.getMessages()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    ResponseMessages.Messages message = getItem(position);
                    ((TextView) row.findViewById(R.id.txtTitle)).setText(message.getTitle());
                    ((TextView) row.findViewById(R.id.txtDetails)).setText(message.getMessage() + "\n" + message.getCreatedDate());
                    // The listener is set on every bind because rows are recycled. It captures the
                    // message for this position, so a reused row deletes the message it currently
                    // shows.
                    row.findViewById(R.id.txtRemove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new DeleteMessageAsync(message.getMessageId()).execute();
                        }
                    });
                    return row;
                }
            });
            // The no-messages text is shown exactly when the returned list is empty.
            txtNoData.setVisibility(response.getMessages().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public class DeleteMessageAsync extends ProgressRestAsyncTask<CommonResponse> {
        /**
         * The request is built in the constructor on the calling thread, so doInBackground only
         * has to send it.
         */
        RequestDeleteMessage request = new RequestDeleteMessage();

        public DeleteMessageAsync(String messageId) {
            super(MessageActivity.this);
            request.setUserToken(PrefUtils.getPrefUserToken(context));
            request.setMessageId(messageId);
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().DeleteUserMessage(request);
        }

        @Override
        protected void onReply(CommonResponse response) {
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // Success reloads the whole list; the deleted row disappears only when that fetch
                // replies.
                new GetMessagesAsync().execute();
            } else {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
            }
        }
    }
}
