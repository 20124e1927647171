package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

public class GetDepartmentWiseProductListActivity extends AppCompatActivity {

    /**
     * Row actions of the coupon list's adapter; position indexes the list.
     */
    public interface addToCardInterface {
        void addToCardProduct(int position);

        void removeProduct(int position);

        void setOnItemClickListener(int position);
    }
}
