// Small working replacement for the Android Simple Tooltip library: shows a text in a popup beside
// its anchor view, with a small arrow pointing at the anchor; a touch outside closes it.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int textColor = Color.WHITE;
        private int backgroundColor = Color.DKGRAY;
        private int arrowColor = Color.DKGRAY;
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private boolean transparentOverlay = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        /**
         * Does no check here, while the library's build throws IllegalArgumentException when no
         * anchor view is set; this stub fails only later, in show.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }

    private final Builder b;
    private final PopupWindow popup;

    private SimpleTooltip(Builder b) {
        this.b = b;
        boolean end = b.gravity == Gravity.END || b.gravity == Gravity.RIGHT;
        boolean start = b.gravity == Gravity.START || b.gravity == Gravity.LEFT;
        boolean top = b.gravity == Gravity.TOP;

        TextView arrow = new TextView(b.context);
        arrow.setTextColor(b.arrowColor);
        arrow.setText(end ? "\u25C0" : start ? "\u25B6" : top ? "\u25BC" : "\u25B2");
        TextView text = new TextView(b.context);
        text.setText(b.text);
        text.setTextColor(b.textColor);
        text.setBackgroundColor(b.backgroundColor);
        int pad = (int) (8 * b.context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);

        LinearLayout content = new LinearLayout(b.context);
        content.setOrientation(end || start ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        boolean arrowFirst = end || !(start || top);
        content.addView(arrowFirst ? arrow : text);
        content.addView(arrowFirst ? text : arrow);

        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        // Uses the dialog window animation here, while the library animates the tooltip itself
        // with a repeating movement.
        if (b.animated) {
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
        }
    }

    public void show() {
        View anchor = b.anchorView;
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int x = at[0] + (anchor.getWidth() - w) / 2;
        int y = at[1] + anchor.getHeight();
        if (b.gravity == Gravity.END || b.gravity == Gravity.RIGHT) {
            x = at[0] + anchor.getWidth();
            y = at[1] + (anchor.getHeight() - h) / 2;
        } else if (b.gravity == Gravity.START || b.gravity == Gravity.LEFT) {
            x = at[0] - w;
            y = at[1] + (anchor.getHeight() - h) / 2;
        } else if (b.gravity == Gravity.TOP) {
            y = at[1] - h;
        }
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        // The library draws its own dark overlay with a cut-out around the anchor, while this stub
        // only dims the window behind the popup, anchor included.
        if (!b.transparentOverlay) {
            // Dims what lies behind the tooltip.
            View root = content.getRootView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.3f;
            ((WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, lp);
        }
    }
}
