// Small working replacement for the banner slider library: one banner, which puts its image into
// the slider's page.
package ss.com.bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {

    public abstract void setImage(ImageView view);
}
