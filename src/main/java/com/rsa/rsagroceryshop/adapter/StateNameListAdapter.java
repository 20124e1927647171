/*
 * Feeds a ListView from one of two lists picked by mode. getCount, getItem and getView each test
 * mode == 1 to choose the state list, and use the string list otherwise. Rows are inflated from
 * row_state_name_list and reused through convertView.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseStateList;

import java.util.ArrayList;

/**
 * One-line ListView rows for picker dialogs. Mode 1 shows state names (the string list is null),
 * mode 2 shows plain strings (the state list is null). The caller handles item clicks.
 */
public class StateNameListAdapter extends BaseAdapter {
    Context context;
    private ArrayList<ResponseStateList.Data> stateList;
    private ArrayList<String> stringList;
    /**
     * Only the value 1 selects stateList. Any other value, not just 2, reads stringList, so the
     * list for the branch taken must be non-null.
     */
    int mode;

    public StateNameListAdapter(Context context, ArrayList<ResponseStateList.Data> stateList, ArrayList<String> stringList, int mode) {
        this.context = context;
        this.stateList = stateList;
        this.stringList = stringList;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return mode == 1 ? stateList.size() : stringList.size();
    }

    @Override
    public Object getItem(int position) {
        return mode == 1 ? stateList.get(position) : stringList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the backing list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation; its TextView text is overwritten below, so no stale name
        // survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_state_name_list, parent, false);
        }
        TextView txtStateName = convertView.findViewById(R.id.txtStateName);
        txtStateName.setText(mode == 1 ? stateList.get(position).getState_name() : stringList.get(position));
        return convertView;
    }
}
