/*
 * Checks two platform hooks. The push-token callback writes one debug line under tag MS that does
 * not contain the token. An activity result that reaches RemoveAdsActivity is handed unchanged to
 * the proxy set on it.
 */
package vallevik.findacat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {

    @Test
    public void newPushTokenIsNotedWithoutTheToken() {
        MessagingService service = Robolectric.setupService(MessagingService.class);
        service.onNewToken("secret-token");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MS");
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertFalse(logs.get(0).msg.contains("secret-token"));
    }

    @Test
    public void deliveredActivityResultReachesTheProxy() {
        RemoveAdsActivity activity = Robolectric.setupActivity(RemoveAdsActivity.class);
        List<Object> got = new ArrayList<>();
        activity.setProxy((requestCode, resultCode, data) -> {
            got.add(requestCode);
            got.add(resultCode);
            got.add(data);
        });
        Intent request = new Intent(Intent.ACTION_VIEW);
        Intent data = new Intent().putExtra("k", "v");
        activity.startActivityForResult(request, 42);
        // receiveResult delivers the result for the earlier request, as the system would after the
        // started activity finishes.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        assertEquals(42, got.get(0));
        assertEquals(Activity.RESULT_OK, got.get(1));
        // The proxy gets the same Intent instance, not a copy, together with the request and
        // result codes.
        assertSame(data, got.get(2));
    }
}
