/*
 * Fetches the weekly ad gallery for the stored token and the member's store, and adds one inflated
 * row per page, each an image under its title. GetWeeklyAdGalleryAsync runs once, from
 * initializeUI. On error code "1" it shows the no-data text when there are no pages and otherwise
 * appends the rows in reply order. On any other code it shows the server's details, if any.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.ProgressRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.ResponseWeeklyAdGallery;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

/**
 * The weekly ad of the member's store: its pages, each an image under its title.
 */
public class WeeklyAdActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView imgBack;
    TextView txtNoData;
    LinearLayout linPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekly_ad);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        imgBack = findViewById(R.id.imgBack);
        txtNoData = findViewById(R.id.txtNoData);
        linPages = findViewById(R.id.linPages);
        imgBack.setOnClickListener(this);
        // Rows are appended rather than replaced, which works only because this load runs once per
        // creation.
        new GetWeeklyAdGalleryAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    public class GetWeeklyAdGalleryAsync extends ProgressRestAsyncTask<ResponseWeeklyAdGallery> {

        public GetWeeklyAdGalleryAsync() {
            super(WeeklyAdActivity.this);
        }

        @Override
        protected Result<ResponseWeeklyAdGallery> doInBackground(Void... voids) {
            // The token is read from its own preference, and the store id comes from the stored
            // user.
            return PetesFreshApiService.getInstance().GetWeeklyAdGallery(PrefUtils.getPrefUserToken(context), PrefUtils.getUser(context).getClientStoreId());
        }

        @Override
        protected void onReply(ResponseWeeklyAdGallery response) {
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // A null gallery and an empty gallery both count as having no pages.
                if (response.getGalleryImages() == null || response.getGalleryImages().isEmpty()) {
                    txtNoData.setVisibility(View.VISIBLE);
                    return;
                }
                for (ResponseWeeklyAdGallery.GalleryImages page : response.getGalleryImages()) {
                    // Inflating with linPages as parent gives the row its layout params.
                    // attachToRoot is false so that addView below attaches the row exactly once.
                    View row = getLayoutInflater().inflate(R.layout.row_weekly_ad_page, linPages, false);
                    ((TextView) row.findViewById(R.id.txtPageTitle)).setText(page.getTitle());
                    // bindImage loads the page's image path into this row's image view.
                    Utility.bindImage(context, page.getImagePath(), (ImageView) row.findViewById(R.id.imgPage));
                    linPages.addView(row);
                }
            } else if (!TextUtils.isEmpty(response.getErrorMessage().getErrorDetails())) {
                // Other codes with empty details leave the page blank, with the no-data text still
                // hidden.
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
            }
        }
    }
}
