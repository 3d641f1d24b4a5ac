// Small working replacement for the AutoLoopPager library: a ViewPager over a RecycleAdapter's
// pages that moves to the next page at the interval set, going back to the first after the last.
package com.wfl.autolooppager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLoopPager extends ViewPager {

    private long autoDuration = 3000;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int page = (getCurrentItem() + 1) % adapter.getCount();
                setCurrentItem(page, page != 0);
            }
            postDelayed(this, autoDuration);
        }
    };

    public AutoLoopPager(Context context) {
        this(context, null);
    }

    public AutoLoopPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoDuration(long ms) {
        autoDuration = ms;
        restart();
    }

    public void setAdapter(final RecycleAdapter<?> adapter) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RecycleAdapter.ViewHolder holder = adapter.obtain(container, position);
                container.addView(holder.itemView);
                return holder;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(((RecycleAdapter.ViewHolder) object).itemView);
                adapter.recycle(object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return ((RecycleAdapter.ViewHolder) object).itemView == view;
            }
        });
        restart();
    }

    private void restart() {
        removeCallbacks(next);
        if (isAttachedToWindow()) {
            postDelayed(next, autoDuration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
