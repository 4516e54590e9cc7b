/*
 * Supplies the pages of a ViewPager walkthrough, one per entry in the data set array. Each page is
 * inflated, filled with that entry's image, title and description, and added to the container.
 * instantiateItem returns the page view itself, which is why isViewFromObject compares by identity
 * and destroyItem removes the object directly.
 */
package com.pelvatix.visp.famoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.ui.onboarding.OnBoardingChildInviteFragment;

public class WalkThroughAdapter extends PagerAdapter {
    private Context mContext;
    private OnBoardingChildInviteFragment.WalletWalkThroughDataSet[] mWalkThroughDataSet;
    private final String mRole;

    public WalkThroughAdapter(Context context, final OnBoardingChildInviteFragment.WalletWalkThroughDataSet[] walkThroughDataSet, final String role) {
        this.mContext = context;
        this.mWalkThroughDataSet = walkThroughDataSet;
        this.mRole = role;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        // For the child role, matched without regard to case, the first page uses the
        // account-activated layout. Both layouts must contain the four view ids read below.
        if(mRole!=null && mRole.equalsIgnoreCase("child") && position == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.child_account_activated_item, container, false);
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.wallet_walk_through_item, container, false);
        }
        ImageView centreImg = view.findViewById(R.id.tv_wallet_wt_center_img);
        TextView header2 = view.findViewById(R.id.tv_wallet_wt_h2);
        TextView header3 = view.findViewById(R.id.tv_wallet_wt_h3);
        TextView topHeader = view.findViewById(R.id.tv_wallet_wt_top_header);
        // This is an exact, case-sensitive match, so only the role string "child" hides the top
        // header.
        if("child".equals(mRole)){
            topHeader.setVisibility(View.GONE);
        }else if("child".equals(mRole)){
            topHeader.setVisibility(View.VISIBLE);
        }

        centreImg.setImageResource(mWalkThroughDataSet[position].getImage());
        header2.setText(mWalkThroughDataSet[position].getTitle());
        header3.setText(mWalkThroughDataSet[position].getDescription());

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mWalkThroughDataSet.length;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The object is the view returned by instantiateItem. The cast requires both page layouts
        // to have a RelativeLayout as their root.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}
