/*
 * Shows a mixed list of transactions, chat messages and purchases, with a row layout chosen by
 * each item's class. getItemViewType maps an item to a view-type constant, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it from the same list position.
 * Transaction and purchase rows store their list position as the tag of their "see" text view.
 * onClick reads that tag, packs merchant, amount and date into a Bundle, and opens a
 * TransactionDetailFragment in the hosting LandingActivity.
 */
package com.pelvatix.visp.famoney.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.Chat;
import com.pelvatix.visp.famoney.model.LoginResponse;
import com.pelvatix.visp.famoney.model.Purchase;
import com.pelvatix.visp.famoney.model.Transaction;
import com.pelvatix.visp.famoney.ui.TransactionDetailFragment;
import com.pelvatix.visp.famoney.ui.activity.LandingActivity;
import com.pelvatix.visp.famoney.utils.CircularTransform;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.viewholder.ChatChildViewHolder;
import com.pelvatix.visp.famoney.viewholder.ChatParentViewHolder;
import com.pelvatix.visp.famoney.viewholder.TransactionHolder;

import java.util.ArrayList;

public class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * View-type codes returned by getItemViewType and switched on in both create and bind; the two
     * switches must use the same values.
     */
    private final int TRANSACTON = 0;
    private final int CHAT_PARENT = 1;
    private final int CHAT_CHILD = 2;
    private final int PURCHASE = 3;
    private Context mContext;
    private ArrayList<Object> mItems;
    /**
     * Read once in the constructor, so a later change of login role is not seen until a new
     * adapter is built.
     */
    private boolean mIsParent;
    /**
     * Only used in the parent-side allowance sentence.
     */
    private String mChildName;

    public ActivityAdapter(Context context, ArrayList<Object> items, String name) {
        mContext = context;
        mItems = items;
        mChildName = name;
        mIsParent = NicoPrefs.isLoggedAsParent();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case TRANSACTON:
                View transactionView = inflater.inflate(R.layout.transaction_layout, parent, false);
                viewHolder = new TransactionHolder(transactionView);
                break;
            case CHAT_PARENT:
                View outGoingMessageView = inflater.inflate(R.layout.chat_layout_parent, parent, false);
                ImageView imageView = outGoingMessageView.findViewById(R.id.img_parent);

                // The avatar comes from the login singleton, not from the item, so it is set once
                // when the holder is created and stays for every chat row that holder later shows.
                // A non-empty photo URL is loaded with a circular crop; otherwise a fixed drawable
                // is set as the background.
                if (LoginResponse.getInstance().getFacebookUrl() != null && !TextUtils.isEmpty(LoginResponse.getInstance().getFacebookUrl())) {
                    Picasso.with(mContext).load(LoginResponse.getInstance().getFacebookUrl()).
                            transform(new CircularTransform()).into(imageView);
                } else {
                    imageView.setBackgroundResource(R.drawable.avatar_kid);
                }
                viewHolder = new ChatParentViewHolder(outGoingMessageView);
                break;
            case CHAT_CHILD:
                View inComingMessageView = inflater.inflate(R.layout.chat_layout_child, parent, false);
                // The child layout also uses the id img_parent for its avatar.
                ImageView imageViewin = inComingMessageView.findViewById(R.id.img_parent);

                if (LoginResponse.getInstance().getFacebookUrl() != null && !TextUtils.isEmpty(LoginResponse.getInstance().getFacebookUrl())) {
                    Picasso.with(mContext).load(LoginResponse.getInstance().getFacebookUrl()).
                            transform(new CircularTransform()).into(imageViewin);
                } else {
                    imageViewin.setBackgroundResource(R.drawable.imgkid);
                }
                viewHolder = new ChatChildViewHolder(inComingMessageView);
                break;
            // Purchases reuse the transaction layout and holder, so the cast to TransactionHolder
            // in onBindViewHolder holds for both types.
            case PURCHASE:
                View purchase = inflater.inflate(R.layout.transaction_layout, parent, false);
                viewHolder = new TransactionHolder(purchase);
                break;
            // Reached for -1, the code for an unrecognised item class; onBindViewHolder's default
            // then leaves the row unbound.
            default:
                View v = inflater.inflate(R.layout.transaction_layout, parent, false);
                viewHolder = new TransactionHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TRANSACTON: {
                TransactionHolder transactionHolder = (TransactionHolder) holder;
                Transaction transaction = (Transaction) mItems.get(position);

                // Text is only set when the recurrence has at least two characters; the first
                // letter is upper-cased, e.g. "weekly" becomes "Weekly".
                if (transaction.getRecurrence() != null && transaction.getRecurrence().length() > 1) {
                    String recurrence = transaction.getRecurrence().substring(0, 1).toUpperCase() + transaction.getRecurrence().substring(1);
                    transactionHolder.getMTvTransaction().setText(recurrence);

                    String message = "";
                    if (mIsParent) {
                        // With an amount of "10" this gives "Weekly allowance of <b> $10</b> has
                        // been sent to <b>" followed by the child name and "</b>.".
                        message = recurrence + " allowance of <b> $" + transaction.getAmount() + "</b> has been sent to <b>" + mChildName + "</b>.";
                    } else {
                        message = recurrence + " allowance of <b> $" + transaction.getAmount() + "</b> has been sent by <b>Dad</b>.";
                    }

                    // Html.fromHtml turns the <b> tags into bold spans in the TextView.
                    transactionHolder.getMTvTransaction().setText(Html.fromHtml(message));
                }

                // OR-ing keeps the existing paint flags and adds underlining.
                transactionHolder.getMTvSee().setPaintFlags(transactionHolder.getMTvSee().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // onClick reads this tag back as the list position.
                transactionHolder.getMTvSee().setTag(position);
                break;
            }
            case CHAT_PARENT: {
                ChatParentViewHolder chatParentViewHolder = (ChatParentViewHolder) holder;
                Chat chat = (Chat) mItems.get(position);
                chatParentViewHolder.getMTvChat().setText(chat.getText());
                break;
            }
            case CHAT_CHILD: {
                ChatChildViewHolder chatChildViewHolder = (ChatChildViewHolder) holder;
                Chat chat = (Chat) mItems.get(position);
                chatChildViewHolder.getMTvChat().setText(chat.getText());
                break;
            }
            case PURCHASE:
                TransactionHolder purchaseHolder = (TransactionHolder) holder;
                Purchase purchase = (Purchase) mItems.get(position);

                // For merchant M and amount 5 this renders "Purchase  on M for  $ 5." with M and 5
                // in bold.
                String message = "Purchase  on <b>"
                        + purchase.getMerchant() + "</b> for "
                        + " $ <b>" + purchase.getAmount() + "</b>.";

                purchaseHolder.getMTvTransaction().setText(Html.fromHtml(message));
                purchaseHolder.getMTvSee().setPaintFlags(purchaseHolder.getMTvSee().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                purchaseHolder.getMTvSee().setTag(position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getFrom() must not be null here; "Parent" in any letter case selects the parent layout,
        // and every other sender value selects the child layout.
        if (mItems.get(position) instanceof Chat) {
            Chat chat = (Chat) mItems.get(position);
            if (chat.getFrom().equalsIgnoreCase("Parent")) {
                return CHAT_PARENT;
            } else {
                return CHAT_CHILD;
            }
        } else if (mItems.get(position) instanceof Transaction) {
            return TRANSACTON;
        } else if (mItems.get(position) instanceof Purchase) {
            return PURCHASE;
        }

        return -1;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must carry an Integer tag set in onBindViewHolder; it is unboxed to an
        // int list position.
        int position = (int) v.getTag();
        // Stays null when the item is neither a Transaction nor a Purchase, and the fragment then
        // receives null arguments.
        Bundle bundle = null;

        if (mItems.get(position) instanceof Transaction) {
            Transaction transaction = (Transaction) mItems.get(position);
            bundle = new Bundle();
            // Both branches use the same three keys, so the detail fragment reads transactions and
            // purchases the same way.
            bundle.putString("merchant", transaction.getName());
            bundle.putString("amount", transaction.getAmount());
            bundle.putString("date", transaction.getTransactionDate());
        } else if (mItems.get(position) instanceof Purchase) {
            Purchase transaction = (Purchase) mItems.get(position);
            bundle = new Bundle();
            bundle.putString("merchant", transaction.getMerchant());
            bundle.putString("amount", transaction.getAmount());
            bundle.putString("date", transaction.getTransactionDate());
        }

        // The context given to the constructor must be a LandingActivity, or this cast throws
        // ClassCastException.
        LandingActivity activity = (LandingActivity) mContext;
        TransactionDetailFragment fragment = new TransactionDetailFragment();
        fragment.setArguments(bundle);
        // Added over main_layout instead of replacing it, and pushed on the back stack so Back
        // removes the detail view.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_layout, fragment,
                fragment.getClass().getSimpleName()).addToBackStack(null).commit();
    }
}
