/*
 * Lists spending categories, each with its share of a given total, a formatted amount, an icon and
 * a coloured circle. The share is computed at bind time from the category value and the total
 * passed to the constructor. Taps on a row are forwarded to the ClickListener installed with
 * setListener, which must be set before any row is tapped. The last row hides its separator.
 */
package com.pelvatix.visp.famoney.adapter;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.model.Category;
import com.pelvatix.visp.famoney.utils.RebrandingUtilsKt;
import com.pelvatix.visp.famoney.utils.UiHelper;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private ClickListener mListener;
    private ArrayList<Category> mALCategories;
    /**
     * Denominator for every row's percentage; if it is zero, float division yields Infinity or NaN
     * instead of throwing.
     */
    private float totalSpent;

    public CategoryAdapter(ArrayList<Category> categories, float totalSpent) {

        mALCategories = categories;
        this.totalSpent = totalSpent;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_view
                , parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Example: a value of 25 with totalSpent 200 gives 25 * 100 / 200 = 12.5, shown with two
        // decimals by toPercentage.
        final double percentage = ((((float) mALCategories.get(position).getValue())*100)/totalSpent);
        holder.mTvPercentage.setText(RebrandingUtilsKt.toPercentage(percentage, 2));
        holder.mTvName.setText(mALCategories.get(position).getName());
        holder.mTvValue.setText(UiHelper.formatCurrency(((float) mALCategories.get(position).getValue())));
        holder.mValueContainer.setVisibility(View.VISIBLE);
        holder.mImgCategory.setImageResource(mALCategories.get(position).getDrawable());
        // Made visible on every bind because a holder that last showed the final row arrives with
        // its separator hidden.
        holder.separator.setVisibility(View.VISIBLE);

        // Built fresh on each bind and coloured from the category, so recycled rows never keep a
        // previous colour.
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.setIntrinsicHeight(1000);
        oval.setIntrinsicWidth(1000);
        oval.getPaint().setColor(mALCategories.get(position).getColor());
        holder.mImgCircle.setBackground(oval);
        // The listener captures the bind-time position; mListener is called without a null check.
        holder.constraintLayout.setOnClickListener(view -> {
            Category category = mALCategories.get(position);
            mListener.onClick(category);
        });

        if (position == mALCategories.size() - 1) {
            View recycler = holder.itemView.findViewById(R.id.separator_view);
            if (recycler != null) {
                recycler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mALCategories.size();
    }

    public void setListener(ClickListener listener) {
        mListener = listener;
    }

    public interface ClickListener{
        public void onClick(Category category);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgCategory, mImgCircle;
        private TextView mTvPercentage, mTvName, mTvValue;
        private ConstraintLayout constraintLayout;
        private Group mValueContainer;
        private View separator;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.category_card);
            mTvName = itemView.findViewById(R.id.name);
            mTvValue = itemView.findViewById(R.id.value);
            mTvPercentage = itemView.findViewById(R.id.percentage);
            mImgCategory = itemView.findViewById(R.id.imageView);
            mImgCircle = itemView.findViewById(R.id.circle);
            mValueContainer = itemView.findViewById(R.id.valueContainer);
            separator = itemView.findViewById(R.id.separator_view);
        }
    }
}
