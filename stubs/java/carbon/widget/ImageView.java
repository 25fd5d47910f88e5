// Stand-in for Carbon's carbon.widget.ImageView (Carbon is not served): an ImageView whose shadow takes a colour.
package carbon.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class ImageView extends android.widget.ImageView {

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setElevationShadowColor(int color) {
        if (Build.VERSION.SDK_INT >= 28) {
            setOutlineAmbientShadowColor(color);
            setOutlineSpotShadowColor(color);
        }
    }
}
