/*
 * Shows a list of Alert objects in which HEADER alerts start each group. Through the
 * StickyHeaderInterface methods, the header of the group at the top stays pinned. An alert's
 * message-type value serves as its view type and is turned back into an enum through
 * AlertMessageType.values(), so that value must equal the constant's index. Deleting takes two
 * steps: the clear button calls remove, which only passes the alert IDs to the OnDeleteAlert
 * callback. The list itself changes only when the owner later calls removeItemFromList or
 * removeAll. mAlertList stays null until setAlerts is called, and only getItemCount checks for
 * that.
 */
package com.pelvatix.visp.famoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.databinding.AlertItemBinding;
import com.pelvatix.visp.famoney.databinding.AlertItemHeaderBinding;
import com.pelvatix.visp.famoney.model.Alert;
import com.pelvatix.visp.famoney.model.AlertMessageType;
import com.pelvatix.visp.famoney.model.AlertType;
import com.pelvatix.visp.famoney.model.BillStatus;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HeaderItemDecoration;
import com.pelvatix.visp.famoney.utils.NicoPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.AlertViewHolder> implements HeaderItemDecoration.StickyHeaderInterface {

    private List<Alert> mAlertList;

    private OnDeleteAlert onDeleteAlert;


    /**
     * Maps a child's id to their profile, filled once in the constructor; it stays empty unless a
     * parent with at least one child is logged in, and in that case no alert shows a child avatar.
     */
    private Map<String, ParentProfile> mChildInfoMap = new HashMap<>();

    /**
     * Receives the IDs to delete together with the position they came from; a position of -1 means
     * every alert in the list.
     */
    public interface OnDeleteAlert {
        void onDeleteAlert(ArrayList<String> alertIds, int position);
    }

    public NotificationListAdapter(OnDeleteAlert onDeleteAlert, Context context) {
        this.onDeleteAlert = onDeleteAlert;
        if (NicoPrefs.isLoggedAsParent() && NicoPrefs.getCurrentLoggedInParentProfile().getChildren() != null && NicoPrefs.getCurrentLoggedInParentProfile().getChildren().size() > 0) {
            for (ParentProfile profile : NicoPrefs.getCurrentLoggedInParentProfile().getChildren()) {
                mChildInfoMap.put(profile.getId(), profile);
            }
        }


    }


    /**
     * Each holder carries only the binding its constructor was given, and the other one stays
     * null, so onBindViewHolder must reach for the binding that matches the holder's view type.
     */
    class AlertViewHolder extends RecyclerView.ViewHolder {

        private AlertItemBinding alertItemBinding;

        private AlertItemHeaderBinding alertItemHeaderBinding;

        AlertViewHolder(AlertItemBinding alertItemBinding) {
            super(alertItemBinding.getRoot());
            this.alertItemBinding = alertItemBinding;

        }

        AlertViewHolder(AlertItemHeaderBinding alertItemBinding) {
            super(alertItemBinding.getRoot());
            this.alertItemHeaderBinding = alertItemBinding;
        }


    }


    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        // Turns the view type back into an enum by index; a message-type value outside the range
        // of values() throws an ArrayIndexOutOfBoundsException.
        AlertMessageType alertMessageType = AlertMessageType.values()[viewType];
        switch (alertMessageType) {
            case SIMPLE:
            case TRANSACTION:
            case ACCOUNT:
            case BANKLINK:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.alert_item, parent, false);
                return new AlertViewHolder((AlertItemBinding) binding);
            case HEADER:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.alert_item_header, parent, false);
                return new AlertViewHolder((AlertItemHeaderBinding) binding);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {

        AlertMessageType alertMessageType = AlertMessageType.values()[holder.getItemViewType()];
        Alert alert = mAlertList.get(position);
        switch (alertMessageType) {

            case SIMPLE:
                if (alert != null) {
                    holder.alertItemBinding.setAlert(alert);
                    holder.alertItemBinding.iconLayout.thumb.setVisibility(View.VISIBLE);
                    holder.alertItemBinding.iconLayout.thumbProfile.setVisibility(View.INVISIBLE);
                    holder.alertItemBinding.scheduled.setVisibility(View.GONE);

                    // Plan-active and trial-ends-soon alerts lose their clear button, so they
                    // cannot be dismissed from the list.
                    if (alert.getSubType().toUpperCase().equalsIgnoreCase(AlertType.AlertSubType.PLAN_ACTIVE.toString())
                            || alert.getSubType().toUpperCase().equalsIgnoreCase(AlertType.AlertSubType.TRIAL_ENDS_SOON.toString()) ) {
                        holder.alertItemBinding.btnClearAlert.setVisibility(View.GONE);
                    } else {
                        holder.alertItemBinding.btnClearAlert.setVisibility(View.VISIBLE);
                    }
                    // The lambda captures the position as it was at bind time; removeItemFromList
                    // rebinds the rows after a removal so that the captured indexes stay current.
                    holder.alertItemBinding.btnClearAlert.setOnClickListener(view -> {
                                remove(position);
                            }
                    );
                    holder.alertItemBinding.executePendingBindings();
                }
                break;
            case TRANSACTION:
                if (alert != null) {
                    holder.alertItemBinding.setAlert(alert);
                    holder.alertItemBinding.iconLayout.thumb.setVisibility(View.VISIBLE);
                    holder.alertItemBinding.iconLayout.thumbProfile.setVisibility(View.INVISIBLE);

                    // The child's avatar replaces the generic icon in two cases. The first is one
                    // of the three listed subtypes on an alert that has a child id and a subtype.
                    // The second is any failed recurrent transfer whose content type is set and is
                    // not insufficient balance. Either case needs a profile for that child id in
                    // mChildInfoMap.
                    if (alert.getChildId() != null && alert.getSubType() != null &&
                            (AlertType.AlertSubType.LOW_BALANCE_AUTO_APPROVAL.getValue().equalsIgnoreCase(alert.getSubType())
                                    || AlertType.AlertSubType.UPCOMING_TRANSFER_NOTICE.getValue().equalsIgnoreCase(alert.getSubType())
                                    || AlertType.AlertSubType.MAX_LIMIT_VAULT.getValue().equalsIgnoreCase(alert.getSubType())
                            ) || ((AlertType.AlertSubType.RECURRENT_TRANSFER_FAILED.getValue().equalsIgnoreCase(alert.getSubType())) && (alert.getContent() != null && alert.getContent().getType() != null &&
                            !AlertType.AlertSubType.INSUFFICIENT_BALANCE.getValue().equalsIgnoreCase(alert.getContent().getType())))) {
                        ParentProfile childProfile = mChildInfoMap.get(alert.getChildId());
                        if (childProfile != null) {
                            holder.alertItemBinding.iconLayout.thumbProfile.profile = childProfile;
                            holder.alertItemBinding.iconLayout.thumbProfile.applyStroke = true;
                            holder.alertItemBinding.iconLayout.thumbProfile.initView();
                            holder.alertItemBinding.iconLayout.thumb.setVisibility(View.INVISIBLE);
                            holder.alertItemBinding.iconLayout.thumbProfile.setVisibility(View.VISIBLE);
                        }
                    }

                    // For these two bill statuses the action button stays visible but is greyed
                    // out and disabled, and its chevron is swapped for the neutral one.
                    if (NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus() == BillStatus.GRACE1_ACH_PEND || NicoPrefs.getCurrentLoggedInParentProfile().getBillStatus() == BillStatus.DEACTIVATE) {
                        holder.alertItemBinding.scheduled.setEnabled(false);
                        holder.alertItemBinding.scheduled.setTextColor(TeenApplication.getAppContext().getResources().getColor(R.color.rb_neutral3));
                        Commons.setTextViewDrawableColor(holder.alertItemBinding.scheduled, R.color.rb_neutral3);
                        holder.alertItemBinding.scheduled.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_rb_header_ic_chevron_next_16_neutral_3, 0);
                    } else {

                        // True only for a failed recurrent transfer whose content type exactly
                        // matches the vault or card max-limit value; like a MAX_LIMIT_VAULT alert,
                        // such an alert gets no action button.
                        boolean maxLimit = ((AlertType.AlertSubType.RECURRENT_TRANSFER_FAILED.getValue().equalsIgnoreCase(alert.getSubType())) &&
                                (alert.getContent() != null && alert.getContent().getType() != null &&
                                        (alert.getContent().getType().equals(AlertType.AlertSubType.RECURRENT_MAX_LIMIT_VAULT.getValue()) || alert.getContent().getType().equals(AlertType.AlertSubType.RECURRENT_MAX_LIMIT_CARD.getValue()))));
                        if (AlertType.AlertSubType.MAX_LIMIT_VAULT.getValue().equalsIgnoreCase(alert.getSubType()) ||
                                maxLimit) {
                            holder.alertItemBinding.scheduled.setVisibility(View.GONE);
                        } else {
                            holder.alertItemBinding.scheduled.setVisibility(View.VISIBLE);
                            holder.alertItemBinding.scheduled.setEnabled(true);
                        }
                    }
                    // Runs after the bill-status branch, so a failed transfer of content type
                    // OTHER gets the send-money label whether its button is enabled or not, and
                    // always shows the profile thumbnail.
                    if (AlertType.AlertSubType.RECURRENT_TRANSFER_FAILED.getValue().equalsIgnoreCase(alert.getSubType())
                            && alert.getContent() != null && alert.getContent().getType() != null
                            && alert.getContent().getType().equals(AlertType.AlertSubType.OTHER.getValue())) {
                        String btnText = holder.alertItemBinding.scheduled.getContext().getString(R.string.send_money);
                        holder.alertItemBinding.scheduled.setText(btnText);
                        holder.alertItemBinding.iconLayout.thumb.setVisibility(View.INVISIBLE);
                        holder.alertItemBinding.iconLayout.thumbProfile.setVisibility(View.VISIBLE);
                    }
                    holder.alertItemBinding.btnClearAlert.setOnClickListener(view -> {
                                remove(position);
                            }
                    );
                    holder.alertItemBinding.executePendingBindings();
                }
                break;

            case ACCOUNT:
            case BANKLINK:

                if (alert != null) {
                    String btnText;
                    // Picks the button label by subtype: blocked account leads to settings,
                    // relink-bank to relinking, and any other subtype to adding money.
                    if (AlertType.AlertSubType.BLOCKED_ACCOUNT.getValue().equalsIgnoreCase(alert.getSubType())) {
                        btnText = holder.alertItemBinding.scheduled.getContext().getString(R.string.go_to_settings);
                    } else if (AlertType.AlertSubType.RELINK_BANK.getValue().equalsIgnoreCase(alert.getSubType())) {
                        btnText = holder.alertItemBinding.scheduled.getContext().getString(R.string.relink_bank_account);
                    } else {
                        btnText = holder.alertItemBinding.scheduled.getContext().getString(R.string.add_money);
                    }

                    holder.alertItemBinding.setAlert(alert);
                    holder.alertItemBinding.scheduled.setText(btnText);

                }
                break;
            case HEADER:
                // Header rows bind the alert itself, and its layout decides what text is shown.
                holder.alertItemHeaderBinding.setAlert(mAlertList.get(position));
                holder.alertItemHeaderBinding.executePendingBindings();
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reports an empty list until setAlerts has supplied one.
        return mAlertList == null ? 0 : mAlertList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mAlertList.get(position).getMessageType().getValue();
    }

    /**
     * A null argument is ignored and the current list is kept. Otherwise the alerts are copied
     * into a new LinkedList, so that later removals here leave the caller's list alone.
     */
    public void setAlerts(List<Alert> alerts) {
        if (alerts == null)
            return;
        mAlertList = new LinkedList<>(alerts);
        notifyDataSetChanged();
    }

    /**
     * Only collects IDs and hands them to the callback. The owner is expected to call
     * removeItemFromList or removeAll once the deletion has succeeded.
     */
    public void remove(int position) {
        ArrayList<String> ids = new ArrayList<>();

        if (position == -1) {
            for (Alert alert : mAlertList) {
                ids.add(alert.getId());
            }
        } else {
            ids.add(mAlertList.get(position).getId());
        }
        onDeleteAlert.onDeleteAlert(ids, position);
    }


    /**
     * Removes the alert and, if it was the only alert under its header, removes that header too.
     * For example, in [H0, A1, H2, A3], removing 1 finds headers on both sides, drops index 1 and
     * then index 0, and leaves [H2, A3].
     */
    public void removeItemFromList(int position) {
        if (itemIsLastInGroup(position)) {
            // The item goes first so that position - 1 still points at its header for the second
            // removal.
            mAlertList.remove(position);
            mAlertList.remove(position - 1);
            notifyItemRangeRemoved(position - 1, 2);
            notifyItemRangeChanged(position, mAlertList.size());
            notifyItemRangeChanged(position - 1, mAlertList.size());
        } else if (mAlertList.size() > position) {
            mAlertList.remove(position);
            notifyItemRemoved(position);
            // Rebinds every row from the removed slot on, so their clear-button lambdas pick up
            // their shifted positions.
            notifyItemRangeChanged(position, mAlertList.size());
        }
    }

    public void removeAll() {
        mAlertList.clear();
        notifyDataSetChanged();
    }


    /**
     * An item in the middle of the list counts as alone only when headers sit on both sides of it.
     * An item with nothing after it counts as alone when the row before it is a header. So in [H0,
     * A1, H2, A3], position 3 is alone, while in [H0, A1, A2], position 2 is not.
     */
    private boolean itemIsLastInGroup(int position) {

        //check below item to insure safety
        if (mAlertList.size() > (position + 1)) {

            if (mAlertList.get((position + 1)).getMessageType() == AlertMessageType.HEADER &&
                    mAlertList.get((position - 1)).getMessageType() == AlertMessageType.HEADER)
                return true;
        } else if (mAlertList.size() > (position - 1)) {

            if (mAlertList.get((position - 1)).getMessageType() == AlertMessageType.HEADER)
                return true;
        }
        return false;
    }


    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks backwards from the item until it meets a header. If it passes index 0 without
        // finding one, it returns 0. For example, in [H0, A1, A2], item 2 checks 2, then 1, then
        // 0, and returns 0.
        int headerPosition = itemPosition;
        do {
            if (this.isHeader(headerPosition)) {
                break;
            }
            headerPosition--;
            if (headerPosition < 0) {
                headerPosition = 0;
                break;
            }
        } while (true);
        return headerPosition;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // Fills the pinned header copy with the header alert's message and a solid background, so
        // rows scrolling beneath it do not show through.
        if (mAlertList.size() > headerPosition) {
            ((TextView) header.findViewById(R.id.message)).setText(mAlertList.get(headerPosition).getDisplayMessage());
            LinearLayout linearLayout = header.findViewById(R.id.feedHeaderContainer);
            linearLayout.setBackgroundColor(header.getContext().getResources().getColor(R.color.light_silver_95_opacity));
        }
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // The bounds checks run before get, so out-of-range and negative positions, such as those
        // reached by the backward walk, return false instead of throwing.
        return mAlertList.size() > itemPosition &&
                itemPosition >= 0 &&
                mAlertList.get(itemPosition).getMessageType() == AlertMessageType.HEADER;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // The pinned header uses the same layout as the HEADER rows in the list, so its message
        // and container ids resolve in bindHeaderData.
        return R.layout.alert_item_header;
    }


}
