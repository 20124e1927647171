/*
 * Reuses DealsOfTheWeekListAdapter's binding and click handling and changes only two things: the
 * row layout and the openFor value in callbacks. The constructor wraps the caller's listener in an
 * anonymous addToCardInterface. That wrapper forwards each call's position and replaces whatever
 * openFor the parent passes with 2.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.rsa.rsagroceryshop.HomeActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;

import java.util.ArrayList;

/**
 * Home-screen featured coupons (a grid of 2): the deals list's binding and clicks on the grid's
 * row layout. Every callback passes openFor 2, which tells HomeActivity to use its featured list.
 */
public class FeaturedListAdapter extends DealsOfTheWeekListAdapter {

    public FeaturedListAdapter(Context context, ArrayList<GetAllProductListResponse.Specials> featuredList, HomeActivity.addToCardInterface addToCardInterfaceListener) {
        // The incoming openFor is dropped in all three methods. For example, removeDeals(5, 1)
        // reaches the caller as removeDeals(5, 2).
        super(context, featuredList, new HomeActivity.addToCardInterface() {
            @Override
            public void addToCardDeals(int position, int openFor) {
                addToCardInterfaceListener.addToCardDeals(position, 2);
            }

            @Override
            public void removeDeals(int position, int openFor) {
                addToCardInterfaceListener.removeDeals(position, 2);
            }

            @Override
            public void onDetailsContainer(int position, int openFor) {
                addToCardInterfaceListener.onDetailsContainer(position, 2);
            }
        });
    }

    /**
     * Only the inflated row layout differs from the parent adapter; the inherited ShopViewHolder
     * is built over it.
     */
    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_featured_list, parent, false));
    }
}
