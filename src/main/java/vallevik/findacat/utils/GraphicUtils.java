package vallevik.findacat.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import vallevik.findacat.R;

public class GraphicUtils {

    public static void setNYBackground(Context context, RelativeLayout layout) {
        layout.setBackground(ContextCompat.getDrawable(context, R.drawable.ny_background));
    }
}
