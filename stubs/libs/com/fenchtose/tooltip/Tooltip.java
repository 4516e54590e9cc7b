// Stand-in for com.fenchtose.tooltip.Tooltip (a tooltip library that no Maven registry serves),
// written from its caller, BaseFragment.showToolTip / dismissTooltip.
package com.fenchtose.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

/**
 * Shows a content view beside an anchor view, inside a given ViewGroup that it covers without
 * taking its touches. A tip (a triangle) points from the content to the anchor. The gravity says
 * on which side of the anchor the content goes: 0 left, 1 above, 2 right, 3 below. When
 * cancelable, a touch outside the content dismisses it.
 */
public class Tooltip extends ViewGroup {

    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;

    private View anchor;
    private int gravity = TOP;
    private View content;
    private Tip tip;
    private int padding;
    private boolean cancelable;

    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tipPath = new Path();
    private final int[] anchorAt = new int[2];
    private final int[] selfAt = new int[2];
    private final int[] lastAnchorAt = new int[2];

    private final ViewTreeObserver.OnGlobalLayoutListener followAnchor = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            anchor.getLocationInWindow(anchorAt);
            if (anchorAt[0] != lastAnchorAt[0] || anchorAt[1] != lastAnchorAt[1]) {
                requestLayout();
            }
        }
    };

    private Tooltip(Context context) {
        super(context);
    }

    public void dismiss() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(followAnchor);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(followAnchor);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        anchor.getLocationInWindow(anchorAt);
        getLocationInWindow(selfAt);
        lastAnchorAt[0] = anchorAt[0];
        lastAnchorAt[1] = anchorAt[1];
        int anchorLeft = anchorAt[0] - selfAt[0];
        int anchorTop = anchorAt[1] - selfAt[1];
        int anchorRight = anchorLeft + anchor.getWidth();
        int anchorBottom = anchorTop + anchor.getHeight();
        int anchorX = (anchorLeft + anchorRight) / 2;
        int anchorY = (anchorTop + anchorBottom) / 2;

        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int tipLength = tip == null ? 0 : tip.height;
        int tipHalf = tip == null ? 0 : tip.width / 2;
        int x;
        int y;
        if (gravity == LEFT || gravity == RIGHT) {
            x = gravity == LEFT ? anchorLeft - padding - tipLength - w : anchorRight + padding + tipLength;
            y = clamp(anchorY - h / 2, 0, (b - t) - h);
        } else {
            x = clamp(anchorX - w / 2, 0, (r - l) - w);
            y = gravity == TOP ? anchorTop - padding - tipLength - h : anchorBottom + padding + tipLength;
        }
        content.layout(x, y, x + w, y + h);

        tipPath.reset();
        if (tip != null) {
            if (gravity == LEFT || gravity == RIGHT) {
                int baseX = gravity == LEFT ? x + w : x;
                int apexX = gravity == LEFT ? baseX + tipLength : baseX - tipLength;
                int cy = clamp(anchorY, y + tipHalf, y + h - tipHalf);
                tipPath.moveTo(baseX, cy - tipHalf);
                tipPath.lineTo(apexX, cy);
                tipPath.lineTo(baseX, cy + tipHalf);
            } else {
                int baseY = gravity == TOP ? y + h : y;
                int apexY = gravity == TOP ? baseY + tipLength : baseY - tipLength;
                int cx = clamp(anchorX, x + tipHalf, x + w - tipHalf);
                tipPath.moveTo(cx - tipHalf, baseY);
                tipPath.lineTo(cx, apexY);
                tipPath.lineTo(cx + tipHalf, baseY);
            }
            tipPath.close();
            tipPaint.setColor(tip.color);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (tip != null) {
            canvas.drawPath(tipPath, tipPaint);
        }
    }

    /**
     * Touches outside the content are never taken, so the views below still get them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cancelable && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x < content.getLeft() || x >= content.getRight() || y < content.getTop() || y >= content.getBottom()) {
                dismiss();
            }
        }
        return false;
    }

    public static class Tip {
        private final int width;
        private final int height;
        private final int color;

        /** width: the tip's base along the content; height: how far it reaches toward the anchor. */
        public Tip(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    public static class Builder {
        private final Tooltip tooltip;
        private ViewGroup root;

        public Builder(Context context) {
            tooltip = new Tooltip(context);
        }

        public Builder anchor(View anchor, int gravity) {
            tooltip.anchor = anchor;
            tooltip.gravity = gravity;
            return this;
        }

        public Builder content(View content) {
            tooltip.content = content;
            return this;
        }

        public Builder into(ViewGroup root) {
            this.root = root;
            return this;
        }

        /** The gap between the anchor and the tip. */
        public Builder withPadding(int padding) {
            tooltip.padding = padding;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            tooltip.cancelable = cancelable;
            return this;
        }

        public Builder withTip(Tip tip) {
            tooltip.tip = tip;
            return this;
        }

        /**
         * Adds the tooltip, covering the whole of the given ViewGroup, and returns it. With no
         * ViewGroup it is returned unshown.
         */
        public Tooltip show() {
            tooltip.addView(tooltip.content);
            if (root != null) {
                root.addView(tooltip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return tooltip;
        }
    }
}
