package vallevik.findacat.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Fades between the two level views and fades out the mark of a found cat.
 */
public class AnimationMotionUtils {
    private static final long STAGE_DURATION = 300;
    private static final long MARK_DELAY = 400;

    public interface AnimationStageActionListener {
        void betweenAnimAction();

        void afterAnimAction();
    }

    /**
     * The showing view fades out, then the hiding view, which holds the new level, fades in.
     */
    public static void changeLevelCombo(Context context, ImageView showing, ImageView hiding,
                                        AnimationStageActionListener listener) {
        fade(showing, 0f, 0, () -> {
            listener.betweenAnimAction();
            fade(hiding, 1f, 0, listener::afterAnimAction);
        });
    }

    public static void removeMarkWithAnimation(ImageView mark, RelativeLayout layout, Context context) {
        fade(mark, 0f, MARK_DELAY, () -> layout.removeView(mark));
    }

    private static void fade(View view, float alpha, long delay, Runnable endAction) {
        view.animate().alpha(alpha).setStartDelay(delay).setDuration(STAGE_DURATION).withEndAction(endAction);
    }
}
