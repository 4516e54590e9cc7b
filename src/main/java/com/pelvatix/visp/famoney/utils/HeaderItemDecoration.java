package com.pelvatix.visp.famoney.utils;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header of the section at the top of the list drawn over the list, until the next
 * section's header pushes it up. The adapter says which rows are headers and binds them.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface mListener;

    public HeaderItemDecoration(StickyHeaderInterface listener) {
        mListener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = mListener.getHeaderPositionForItem(topChildPosition);
        // A list whose first rows come before any header has nothing to keep on top yet.
        if (!mListener.isHeader(headerPosition)) {
            return;
        }

        View header = LayoutInflater.from(parent.getContext())
                .inflate(mListener.getHeaderLayout(headerPosition), parent, false);
        mListener.bindHeaderData(header, headerPosition);
        layoutHeader(parent, header);

        // The next header pushes this one up as it reaches the bottom of it.
        View childInContact = getChildInContact(parent, header.getBottom());
        float offset = 0;
        if (childInContact != null) {
            int position = parent.getChildAdapterPosition(childInContact);
            if (position != RecyclerView.NO_POSITION && position != headerPosition && mListener.isHeader(position)) {
                offset = childInContact.getTop() - header.getHeight();
            }
        }

        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }

    private View getChildInContact(RecyclerView parent, int contactPoint) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > contactPoint && child.getTop() <= contactPoint) {
                return child;
            }
        }
        return null;
    }

    /**
     * The header is not in the list's view tree, so it is measured and laid out by hand: full list
     * width, its own height.
     */
    private void layoutHeader(ViewGroup parent, View header) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidthSpec, childHeightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    /**
     * Implemented by the adapters of lists with sticky section headers.
     */
    public interface StickyHeaderInterface {

        /**
         * The position of the header of the section that holds itemPosition.
         */
        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }
}
