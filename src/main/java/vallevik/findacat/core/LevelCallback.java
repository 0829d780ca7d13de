/*
 * Delivers a loaded level bitmap together with the index of the level it shows.
 */
package vallevik.findacat.core;

import android.graphics.Bitmap;

public interface LevelCallback {
    public void onLoad(int showingLevel, Bitmap bitmap);

}
