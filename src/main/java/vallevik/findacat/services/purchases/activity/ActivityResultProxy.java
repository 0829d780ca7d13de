/*
 * Callback that receives an activity result forwarded by ResultProxyActivity.
 */
package vallevik.findacat.services.purchases.activity;

import android.content.Intent;

public interface ActivityResultProxy {

    void onResult(int requestCode, int resultCode, Intent intent);
}
