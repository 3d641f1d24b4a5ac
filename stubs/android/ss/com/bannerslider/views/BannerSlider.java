// Small working replacement for the banner slider library: shows the banners given one after
// another, moving on by itself every few seconds and starting over after the last (built on the
// AutoLoopPager replacement).
package ss.com.bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wfl.autolooppager.AutoLoopPager;
import com.wfl.autolooppager.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.banners.Banner;

public class BannerSlider extends AutoLoopPager {

    private final List<Banner> banners = new ArrayList<>();

    public BannerSlider(Context context) {
        this(context, null);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<Banner> list) {
        banners.addAll(list);
        showBanners();
    }

    public void removeAllBanners() {
        banners.clear();
        showBanners();
    }

    /** A new adapter makes the pager drop the pages it shows and build them from the list. */
    private void showBanners() {
        setAdapter(new RecycleAdapter<RecycleAdapter.ViewHolder>() {
            @Override
            protected int getCount() {
                return banners.size();
            }

            @Override
            protected ViewHolder onCreateViewHolder(ViewGroup container) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new ViewHolder(image);
            }

            @Override
            protected void onBindViewHolder(ViewHolder holder, int position) {
                banners.get(position).setImage((ImageView) holder.itemView);
            }

            @Override
            protected void onRecycleViewHolder(ViewHolder holder) {
            }
        });
    }
}
