// Small working replacement for the banner slider library: a banner showing a drawable resource.
package ss.com.bannerslider.banners;

import android.widget.ImageView;

public class DrawableBanner extends Banner {

    private final int drawable;

    public DrawableBanner(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void setImage(ImageView view) {
        view.setImageResource(drawable);
    }
}
