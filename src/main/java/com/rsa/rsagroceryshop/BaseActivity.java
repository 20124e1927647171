/*
 * Sets up a shared toolbar screen from activity_base: the back icon finishes the activity, the
 * cart area opens MyCartActivity, and the filter and result-count labels start hidden. The fields
 * are package-visible, so other code in the package can fill content_frame and adjust the header.
 * onResume refreshes the cart badge from Utility.TOTAL_CART_ITEMS each time the screen returns to
 * the foreground.
 */
package com.rsa.rsagroceryshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.utils.Utility;

public class BaseActivity extends AppCompatActivity {



    LinearLayout linBaseHeader;
    RelativeLayout relShoppingCart;
    TextView txtTotalItems;
    ImageView imgBarcode,imgBack,imgMic;
    TextView txtToolbarTitle, txtTotalResult, txtFilterBase;
    /**
     * Holds the content_frame container inside the shared layout.
     */
    FrameLayout frameLayout;
    EditText edtFind;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        initializeUI();
    }

    private void initializeUI() {


        imgBack=findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        linBaseHeader=findViewById(R.id.linBaseHeader);
        relShoppingCart=findViewById(R.id.relShoppingCart);
        relShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BaseActivity.this, MyCartActivity.class);
                startActivity(intent);
            }
        });

        txtTotalItems = findViewById(R.id.txtTotalItems);

        imgBarcode = findViewById(R.id.imgBarcode);
        imgMic = findViewById(R.id.imgMic);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtFilterBase = findViewById(R.id.txtFilterBase);
        txtFilterBase.setVisibility(View.GONE);
        txtTotalResult = findViewById(R.id.txtTotalResult);
        txtTotalResult.setVisibility(View.GONE);

        frameLayout = findViewById(R.id.content_frame);
        edtFind = findViewById(R.id.edtFind);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation, so the count reflects cart changes made on
        // other screens. Concatenating with an empty string passes text; an int passed straight to
        // setText would be read as a string resource id.
        txtTotalItems.setText(""+ Utility.TOTAL_CART_ITEMS);

    }
}
