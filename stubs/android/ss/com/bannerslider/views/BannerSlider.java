// Small working replacement for the banner slider library: a ViewPager that shows the banners
// given, one after another, moving on by itself every few seconds and starting over after the last.
package ss.com.bannerslider.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.banners.Banner;

public class BannerSlider extends ViewPager {

    private static final int INTERVAL_MS = 3000;

    private final List<Banner> banners = new ArrayList<>();

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                int page = (getCurrentItem() + 1) % banners.size();
                setCurrentItem(page, page != 0);
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerSlider(Context context) {
        this(context, null);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                banners.get(position).setImage(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setBanners(List<Banner> list) {
        banners.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    public void removeAllBanners() {
        banners.clear();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
