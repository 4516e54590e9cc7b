/*
 * Draws a progress ring as a custom view and reports to one listener. setProgress clamps the
 * value, schedules a redraw and then tells the listener, and a tap on the view is forwarded to the
 * same listener. onDraw first paints a full grey track and then a black arc over it whose sweep
 * follows the stored progress.
 */
package com.pelvatix.visp.famoney.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelvatix.visp.famoney.interfaces.OnCircularProgressBarChangeListener;

/**
 * A ring that fills clockwise from the top as its progress goes from 0 to 100.
 */
public class CircularProgressBar extends View {
    /**
     * The progress at which the arc sweeps the full 360 degrees.
     */
    private static final int MAX = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;
    private OnCircularProgressBarChangeListener mListener;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels in screen pixels, so a density of 2.0 gives an 8 px
        // stroke. Both paints share it, so the arc lies exactly over the track.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(Color.BLACK);
        // mListener is read at tap time, so a listener set after construction still gets taps.
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(this);
            }
        });
    }

    public void setOnCircularProgressBarChangeListener(OnCircularProgressBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
        if (mListener != null) {
            // The listener gets the clamped value and is called even when the value did not
            // change.
            mListener.onProgressChanged(this, mProgress, false);
        }
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is pulled in by half the stroke width.
        // Without that, the outer half of the ring would be clipped at the view's edge.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mBounds, mTrackPaint);
        // -90 degrees starts the arc at the top. Progress 25 gives a sweep of 90 degrees, a
        // quarter ring. Passing false draws no lines back to the centre.
        canvas.drawArc(mBounds, -90, 360f * mProgress / MAX, false, mProgressPaint);
    }
}
