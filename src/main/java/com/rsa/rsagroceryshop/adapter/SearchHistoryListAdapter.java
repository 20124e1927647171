/*
 * Lists SearchHistory entries as a keyword plus an optional "in <category>" line, hidden when the
 * category name is empty. Each row has two listeners, and both read the entry at the tapped
 * position. The row calls onSearchText to repeat the search. The back-find control calls
 * onBackFindText with the keyword only. The list is held by reference and there is no refresh
 * method, so the owner must notify the adapter after changing it.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.Interface.SearchHistoryInterface;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.database.SearchHistory;

import java.util.ArrayList;

/**
 * Stored searches. Tapping the text runs the search again (with its category, if any); the arrow
 * puts the keyword back into the find box for editing.
 */
public class SearchHistoryListAdapter extends RecyclerView.Adapter<SearchHistoryListAdapter.ShopViewHolder> {
    private ArrayList<SearchHistory> historyList;
    SearchHistoryInterface searchHistoryInterface;

    public SearchHistoryListAdapter(Context context, ArrayList<SearchHistory> historyList, SearchHistoryInterface searchHistoryInterface) {
        this.historyList = historyList;
        this.searchHistoryInterface = searchHistoryInterface;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_history_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        SearchHistory history = historyList.get(position);
        holder.txtKeyword.setText(history.getKeyword());
        String category = history.getCategoryName();
        // TextUtils.isEmpty treats null and "" alike, so either hides the category line. VISIBLE
        // is set in the other branch so a recycled row that was hidden shows it again.
        if (TextUtils.isEmpty(category)) {
            holder.txtCategory.setVisibility(View.GONE);
        } else {
            holder.txtCategory.setVisibility(View.VISIBLE);
            // Example: category "Dairy" is shown as "in Dairy".
            holder.txtCategory.setText("in " + category);
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView txtKeyword, txtCategory, txtBackFind;

        public ShopViewHolder(View itemView) {
            super(itemView);
            txtKeyword = itemView.findViewById(R.id.txtKeyword);
            txtCategory = itemView.findViewById(R.id.txtCategory);
            txtBackFind = itemView.findViewById(R.id.txtBackFind);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    SearchHistory history = historyList.get(position);
                    // Passes the stored keyword, category id and category name, with empty strings
                    // for the last two parameters. An entry without a category passes whatever
                    // empty id and name it holds.
                    searchHistoryInterface.onSearchText(history.getKeyword(), history.getCategoryId(), history.getCategoryName(), "", "");
                }
            });

            // Because txtBackFind has its own click listener, a tap on it is handled here rather
            // than by the row's listener.
            txtBackFind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Only the keyword is handed back; the entry's category is not passed to
                    // onBackFindText.
                    searchHistoryInterface.onBackFindText(historyList.get(position).getKeyword());
                }
            });
        }
    }
}
