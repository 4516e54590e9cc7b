/*
 * Builds one tutorial page per element of the data set array, inflating the page layout and adding
 * it to the pager's container. The returned page view is itself the key object, matched in
 * isViewFromObject and removed in destroyItem. Each page's image is scaled only after its first
 * layout, since the view's width is unknown before then.
 */
package com.pelvatix.visp.famoney.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.ui.SignInFragment;

public class TutorialPagerAdapter extends PagerAdapter {

    private Context mContext;
    private SignInFragment.TutorialDataSet[] mTutorialDataSet;

    public TutorialPagerAdapter(Context context, SignInFragment.TutorialDataSet[] tutorialdataSet) {
        mContext = context;
        mTutorialDataSet = tutorialdataSet;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View pageView = LayoutInflater.from(mContext).inflate(R.layout.tutorial_pager_item, container, false);

        final ConstraintLayout backgroundLayout = pageView.findViewById(R.id.tutorial_bg);
        final TextView headerText = pageView.findViewById(R.id.tutorial_h1);
        final TextView subHeaderText = pageView.findViewById(R.id.tutorial_h2);

        final ImageView imgView = pageView.findViewById(R.id.tutorial_image_bg);

        // Decodes the page's image and scales it to the view width, keeping the aspect ratio; e.g.
        // a 1000x500 image (ratio 2.0) in a 540-pixel-wide view becomes 540x270.
        imgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mTutorialDataSet[position].getImage());
                float imageRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

                int imageViewWidth = imgView.getWidth();
                int imageViewHeight = (int) (imageViewWidth / imageRatio);

                // A zero width skips both the image and the content description.
                if (imageViewWidth > 0 && imageViewHeight > 0) {
                    Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, imageViewWidth, imageViewHeight, true);
                    imgView.setImageBitmap(bitmapScaled);
                    backgroundLayout.setContentDescription(mTutorialDataSet[position].getText());
                }

                // The listener is removed after its first run, even when nothing was set, so
                // decoding happens at most once per page.
                imgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });


        container.addView(pageView);
        return pageView;
    }

    @Override
    public int getCount() {
        return mTutorialDataSet.length;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes the page root is a ConstraintLayout.
        container.removeView((ConstraintLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
