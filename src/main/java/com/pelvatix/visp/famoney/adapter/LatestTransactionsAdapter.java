/*
 * Shows a sectioned list of Header, TransactionData.Transaction, Category and
 * Category.Transactions items, and supplies sticky section headers through
 * HeaderItemDecoration.StickyHeaderInterface. Header items use the stats_textview layout; all
 * other types share transactions_stats in CategoryViewHolder, and onBindViewHolder fills its
 * fields differently for each type. mCheck is a mode fixed at construction: 0 shows child avatars
 * by default, while 3 hides dates on transaction and category rows and makes category rows forward
 * taps to the ClickInterface. The sticky-header methods walk backwards from an item to the nearest
 * Header.
 */
package com.pelvatix.visp.famoney.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.Category;
import com.pelvatix.visp.famoney.model.Category.Transactions;
import com.pelvatix.visp.famoney.model.Header;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.TransactionData.Transaction;
import com.pelvatix.visp.famoney.model.TransactionType;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.ui.stats.StatsFragment;
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.viewholder.HeaderViewHolder;
import com.pelvatix.visp.famoney.widget.ProfileAvatarView;

import java.util.ArrayList;

public class LatestTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements HeaderItemDecoration.StickyHeaderInterface {

    private Context mContext;
    /**
     * Only the values 0 and 3 are tested.
     */
    private int mCheck;
    private ArrayList<Object> mALDataSet;

    /**
     * Only called when mCheck is 3, so it must be set with setOnClickListener before such a row is
     * tapped.
     */
    private ClickInterface mClickInterface;
    public interface ClickInterface {
        void onClick(String category, int check);
    }

    /**
     * The CATEGORY_DATA and CATEGORY_TRANSACTIONS codes are also passed as the second argument of
     * ClickInterface.onClick.
     */
    public static final int HEADER = 0;
    public static final int DATA = 1;
    public static final int CATEGORY_DATA = 2;
    public static final int CATEGORY_TRANSACTIONS = 3;

    public LatestTransactionsAdapter(Context context, ArrayList<Object> categories, int check) {
        mContext = context;
        mALDataSet = categories;
        mCheck = check;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        // Every non-header type, including the -1 returned for an unknown class, gets a
        // CategoryViewHolder.
        if (viewType == HEADER) {
            View v = inflater.inflate(R.layout.stats_textview, parent, false);
            viewHolder = new HeaderViewHolder(v);
        } else {
            View categoryView = inflater.inflate(R.layout.transactions_stats, parent, false);
            viewHolder = new CategoryViewHolder(categoryView);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (mALDataSet.get(position) instanceof Header) {
            return HEADER;
        } else if (mALDataSet.get(position) instanceof Transaction) {
            return DATA;
        } else if (mALDataSet.get(position) instanceof Category) {
            return CATEGORY_DATA;
        } else if (mALDataSet.get(position) instanceof Transactions) {
            return CATEGORY_TRANSACTIONS;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                Header header = (Header) mALDataSet.get(position);
                headerViewHolder.getMTvHeader().setText(header.getHeader());
            }
            break;
            case DATA: {
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                Transaction transaction = (Transaction) mALDataSet.get(position);

                // Hidden first so a recycled holder does not keep a previous row's avatar when
                // this transaction has no matching child profile.
                categoryHolder.mProfileAvatarView.setVisibility(View.GONE);
                if (transaction.getChildId() != null) {

                    // findChildProfile looks the profile up by child id; a null result leaves the
                    // avatar hidden.
                    HelperFunctions helperFunctions = new HelperFunctions();
                    ParentProfile parentProfile = helperFunctions.findChildProfile(transaction.getChildId());
                    if (parentProfile != null) {
                        //Holds whether profile should be visible inside transaction
                        boolean profileVisible = mCheck == 0;

                        //Controls if avatars are shown in transactions inside stats
                        if (mContext instanceof LandingActivity) {
                            // The StatsFragment's choice replaces the mCheck default only when
                            // LandingActivity's selected fragment is a StatsFragment.
                            LandingActivity activity = (LandingActivity) mContext;
                            StatsFragment selectedFragment = null;

                            if (activity.getSelectedFragment() instanceof StatsFragment) {
                                selectedFragment = (StatsFragment) activity.getSelectedFragment();
                            }

                            if (selectedFragment != null) {
                                profileVisible = selectedFragment.shouldAvatarsBeShownInTransactions();
                            }
                        }

                        categoryHolder.mProfileAvatarView.setVisibility(profileVisible ? View.VISIBLE : View.GONE);
                        // The profile and showText must be set before initView, which builds the
                        // avatar from them.
                        categoryHolder.mProfileAvatarView.profile = parentProfile;
                        categoryHolder.mProfileAvatarView.showText = false;
                        categoryHolder.mProfileAvatarView.initView();
                    }
                }

                categoryHolder.mTvName.setText(transaction.getMerchantName());
                // Line count and layout come from the last layout pass; on a holder not yet laid
                // out getLayout() returns null, and the name is left as set.
                int lineCount = categoryHolder.mTvName.getLineCount();
                Layout layout = categoryHolder.mTvName.getLayout();
                if (layout != null) {
                    // Number of characters TextView cut off from the last visible line.
                    int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                    if (ellipsisCount > 0) {
                        String name = transaction.getMerchantName();
                        // Drops the cut characters plus three more for the dots, e.g. a
                        // 20-character name with 5 cut keeps 20 - (5 + 3) = 12 characters and adds
                        // "...", and Math.max keeps the end index from going negative.
                        String text = String.format("%s...", name.substring(0, Math.max(0, name.length() - (ellipsisCount + 3))));
                        categoryHolder.mTvName.setText(text);
                    }
                }

                // Resets to normal weight because the refund branch makes the value bold and
                // holders are reused.
                categoryHolder.mTvValue.setTypeface(Typeface.create(categoryHolder.mTvValue.getTypeface(), Typeface.NORMAL));
                // getType() and getAuthType() must not be null. A pending authorisation shows its
                // amount negated with every minus sign stripped, so both -12.5 and 12.5 display
                // without a sign.
                if (transaction.getType().equals(mContext.getString(R.string.auth)) && transaction.getAuthType().equals(mContext.getString(R.string.auth_approve))) {
                    categoryHolder.mMerchant.setText(mContext.getString(R.string.pending_trans, transaction.getSpendingCategory()));
                    String amount = UiHelper.formatCurrency(transaction.getAmount() * -1).replace("-", "");
                    categoryHolder.mTvValue.setText(amount);
                    categoryHolder.mTvValue.setTextColor(ContextCompat.getColor(mContext, R.color.rb_black));
                } else if (transaction.getType().equals(TransactionType.SETL.getValue())) {
                    if (transaction.getAmount() < 0) {
                        categoryHolder.mMerchant.setText(transaction.getSpendingCategory());
                        String amount = UiHelper.formatCurrency(transaction.getAmount() * -1).replace("-", "");
                        categoryHolder.mTvValue.setText(amount);
                        categoryHolder.mTvValue.setTextColor(ContextCompat.getColor(mContext, R.color.rb_black));
                    } else {
                        categoryHolder.mMerchant.setText(mContext.getString(R.string.refund_trans, transaction.getSpendingCategory()));
                        String amount = UiHelper.formatCurrency(transaction.getAmount());
                        categoryHolder.mTvValue.setText(String.format("+ %s", amount));
                        categoryHolder.mTvValue.setTextColor(ContextCompat.getColor(mContext, R.color.rb_black));
                        Typeface tf = categoryHolder.mTvValue.getTypeface();
                        categoryHolder.mTvValue.setTypeface(tf, Typeface.BOLD);
                    }
                }

                // Pattern gives the full weekday name, abbreviated month and two-digit day.
                String date = transaction.getTransactionTimestamp().toString("EEEE, MMM dd");
                categoryHolder.mDate.setText(date);
                if (mCheck == 3) {
                    categoryHolder.mDate.setVisibility(View.GONE);
                }
            }
            break;
            case CATEGORY_DATA: {
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                Category category = (Category) mALDataSet.get(position);
                categoryHolder.arrow.setVisibility(View.VISIBLE);
                categoryHolder.mTvName.setText(category.getName());

                String value;

                // Positive values are passed through addSign; zero or negative values are negated,
                // so -30 displays as the formatted 30 with no minus.
                if (category.getValue() > 0) {
                    value = RebrandingUtilsKt.addSign(UiHelper.formatCurrency(Float.valueOf(category.getValue())));
                } else {
                    value = UiHelper.formatCurrency(Float.valueOf(category.getValue()) * -1);
                }

                categoryHolder.mTvValue.setText(value);
                categoryHolder.mMerchant.setText(category.getCategory());

                if (mCheck == 3) {
                    categoryHolder.mDate.setVisibility(View.GONE);
                }

                // Only acts in mode 3: a category with a positive value reports
                // CATEGORY_TRANSACTIONS, any other reports CATEGORY_DATA, together with the
                // category name.
                categoryHolder.mRelative.setOnClickListener(v -> {
                    if (mCheck == 3) {
                        String name = ((Category) mALDataSet.get(position)).getName();
                        if (category.getValue() > 0) {
                            mClickInterface.onClick(name, CATEGORY_TRANSACTIONS);
                        } else {
                            mClickInterface.onClick(name, CATEGORY_DATA);
                        }
                    }
                });
            }
            break;
            case CATEGORY_TRANSACTIONS: {
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                Transactions transactions = (Transactions) mALDataSet.get(position);
                categoryHolder.mTvName.setText(transactions.getName());

                // The value is a string here; Float.parseFloat throws NumberFormatException if it
                // is not numeric.
                String value = RebrandingUtilsKt.addSign(UiHelper.formatCurrency(Float.parseFloat(transactions.getValue())));

                categoryHolder.mTvValue.setText(value);
                categoryHolder.mTvValue.setTextColor(ContextCompat.getColor(mContext, R.color.rb_black));
                Typeface tf = categoryHolder.mTvValue.getTypeface();
                categoryHolder.mTvValue.setTypeface(tf, Typeface.BOLD);

                // Rows of this type are always labelled with the refund string.
                categoryHolder.mMerchant.setText(mContext.getString(R.string.refund_trans,
                        transactions.getCategory()));

                // Set visible explicitly because a reused holder may have had the date hidden in
                // mode 3.
                categoryHolder.mDate.setVisibility(View.VISIBLE);
                String date = transactions.getTransactionTimestamp().toString("EEEE, MMM dd");
                categoryHolder.mDate.setText(date);
                categoryHolder.arrow.setVisibility(View.VISIBLE);

                categoryHolder.mRelative.setOnClickListener(v -> {
                    if (mCheck == 3) {
                        String name = ((Transactions) mALDataSet.get(position)).getName();
                        mClickInterface.onClick(name, CATEGORY_TRANSACTIONS);
                    }
                });
            }
            break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mALDataSet.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks back from the item to the first Header at or before it, e.g. with headers at 0 and
        // 5, item 7 checks 7, 6, 5 and returns 5; with no header found it falls back to 0.
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        TextView textView = header.findViewById(R.id.text_header);
        // The item at headerPosition must be a Header; with the fallback of 0 this holds only when
        // the list starts with one.
        Header headerName = (Header) mALDataSet.get(headerPosition);
        textView.setText(headerName.getHeader());
    }

    @Override
    public boolean isHeader(int itemPosition) {
        return mALDataSet.get(itemPosition) instanceof Header;
    }

    /**
     * One holder serves transactions, categories and category transactions, so each bind case sets
     * the views it uses.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ProfileAvatarView mProfileAvatarView;
        private ConstraintLayout mRelative;
        private TextView mTvName, mTvValue, mMerchant;
        private ImageView arrow;
        private TextView mDate;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            mProfileAvatarView = itemView.findViewById(R.id.profileAvatarView);
            mRelative = itemView.findViewById(R.id.trans_card);

            mTvName = itemView.findViewById(R.id.name);
            mTvValue = itemView.findViewById(R.id.amount);
            mMerchant = itemView.findViewById(R.id.merchant);
            arrow = itemView.findViewById(R.id.arrow);
            mDate = itemView.findViewById(R.id.date);
        }
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Same layout as the inline header rows, so the sticky copy looks like them.
        return R.layout.stats_textview;
    }

    public void setOnClickListener(ClickInterface clickListener) {
        mClickInterface = clickListener;
    }
}
