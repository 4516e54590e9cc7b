/*
 * Shows a mixed list of Header and Category.Transactions objects in a RecyclerView.
 * getItemViewType tags each position by the runtime class of its entry. onCreateViewHolder
 * inflates a layout for that tag, and onBindViewHolder casts the same entry back to fill the
 * views. The constructor keeps the caller's list by reference rather than copying it, so any later
 * change the caller makes needs a notify call on this adapter.
 */
package com.pelvatix.visp.famoney.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.Category;
import com.pelvatix.visp.famoney.model.Header;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewholder.HeaderViewHolder;

import java.util.ArrayList;

public class MerchantTransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view-type tags returned by getItemViewType and matched in both switch statements;
     * entries of any other class get -1 instead.
     */
    private final int HEADER = 0;
    private final int DATA = 1;
    private ArrayList<Object> mALDataSet;

    public MerchantTransactionAdapter(ArrayList<Object> mGridData) {
        mALDataSet = mGridData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An entry of an unknown class (type -1) falls to the default case below, which inflates
        // the transaction layout; onBindViewHolder then matches no case and leaves those views
        // unfilled.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case HEADER:
                View view_header = inflater.inflate(R.layout.stats_textview, parent, false);
                viewHolder = new HeaderViewHolder(view_header);
                break;
            case DATA:
                View view_data = inflater.inflate(R.layout.transactions_stats, parent, false);
                viewHolder = new CategoryViewHolder(view_data);
                break;
            default:
                View v = inflater.inflate(R.layout.transactions_stats, parent, false);
                viewHolder = new CategoryViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                Header header = (Header) mALDataSet.get(position);
                headerViewHolder.getMTvHeader().setText(header.getHeader());
                break;
            case DATA:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                Category.Transactions category = (Category.Transactions) mALDataSet.get(position);
                categoryViewHolder.mTvName.setText(category.getName());
                // The stored value is a numeric string, and Float.parseFloat throws if it is not
                // one. It is negated before formatting, so "-3.00" is formatted as 3.0, and "3.00"
                // as -3.0, whose minus sign the next line turns into a plus.
                String value = UiHelper.formatCurrency(Float.parseFloat(category.getValue()) * -1);
                value = value.replace("-", "+");
                categoryViewHolder.mTvValue.setText(value);
                categoryViewHolder.mMerchant.setText((category.getCategory()));
                // The pattern gives the full weekday name, the short month and the day of the
                // month, such as a Monday in March on the 5th.
                String day_of_week = category.getTransactionTimestamp().toString("EEEE, MMM d");
                categoryViewHolder.mDate.setText(String.valueOf(day_of_week));

        }
    }

    @Override
    public int getItemCount() {
        return mALDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mALDataSet.get(position) instanceof Header) {
            return HEADER;
        } else if (mALDataSet.get(position) instanceof Category.Transactions) {
            return DATA;
        }
        return -1;
    }

    /**
     * Looks up the transaction row's views once per inflated layout, so binding only sets their
     * text; mRelative is looked up but never read in this adapter.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mRelative;
        private TextView mTvName;
        private TextView mTvValue;
        private TextView mDate;
        private TextView mMerchant;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            mRelative = itemView.findViewById(R.id.trans_card);
            mTvName = itemView.findViewById(R.id.name);
            mTvValue = itemView.findViewById(R.id.amount);
            mMerchant = itemView.findViewById(R.id.merchant);
            mDate = itemView.findViewById(R.id.date);
        }
    }
}
