/*
 * Checks that the launcher's buttons start the right screens and intents. Each test opens the
 * launcher afresh and reads the intents it started one at a time, in the order they were started.
 */
package vallevik.findacat;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vallevik.findacat.core.LinkApp;

@RunWith(RobolectricTestRunner.class)
public class LauncherButtonsTest {
    private MainActivity activity;

    @Before
    public void openLauncher() {
        // The permission is granted first so the launcher does not open the
        // notification-permission screen, which would otherwise be the first intent started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void languageAndRemoveAdsButtonsOpenTheirScreens() {
        activity.findViewById(R.id.buttonLanguage).performClick();
        assertEquals(LanguageActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.buttonRemoveAds).performClick();
        assertEquals(RemoveAdsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareButtonSharesThePictureAndTheStoreLink() {
        activity.findViewById(R.id.buttonShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share title and wraps the actual send intent.
        assertEquals(activity.getString(R.string.share_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must contain the store link, and the picture must be a content URI for
        // share.jpg, which has already been written, non-empty, to the cache directory.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(new LinkApp().link()));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://vallevik.findacat/shared/share.jpg", picture.toString());
        assertTrue(new File(activity.getCacheDir(), "share.jpg").length() > 0);
    }

    @Test
    public void storeButtonOpensTheStorePage() {
        // link() returns the RuStore link, so the store button opens that same address.
        assertEquals(LinkApp.LINK_RUSTORE, new LinkApp().link());
        activity.findViewById(R.id.buttonStore).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LinkApp.LINK_RUSTORE, view.getDataString());
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }
}
