/*
 * Walks the notification-permission screen through all its paths. The launcher opens the screen on
 * first start. The screen's button either asks the system for POST_NOTIFICATIONS or opens the
 * app's settings page, which it does after a refusal without rationale or when a rationale is due.
 * A granted result closes the screen. The close button finishes the screen and turns off the
 * setting that makes the launcher open it.
 */
package vallevik.findacat;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vallevik.findacat.services.SettingsService;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    @Test
    public void screenAsksOrSendsToSettingsAndCloseKeepsTheLauncherFromOpeningIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent opened = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();
        assertEquals(NotificationPermission.class.getName(), opened.getComponent().getClassName());

        NotificationPermission screen = Robolectric.setupActivity(NotificationPermission.class);
        screen.findViewById(R.id.buttonGivePermission).performClick();
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        // The result is delivered by hand with request code 1001, and a grant finishes the screen.
        screen.onRequestPermissionsResult(1001, new String[]{POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());

        shadowOf(app).denyPermissions(POST_NOTIFICATIONS);
        // Refused with no rationale: the system shows no dialog again, so the button, still set
        // after the resume that follows the result, opens settings.
        ActivityController<NotificationPermission> refused = Robolectric.buildActivity(NotificationPermission.class).setup();
        refused.get().findViewById(R.id.buttonGivePermission).performClick();
        // Pausing before the result and resuming after it follow the order in which the system
        // dialog covers and uncovers the screen.
        refused.pause();
        refused.get().onRequestPermissionsResult(1001, new String[]{POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        refused.resume();
        // Clears the intents started so far, so the next read sees only what the second click
        // starts.
        shadowOf(refused.get()).clearNextStartedActivities();
        refused.get().findViewById(R.id.buttonGivePermission).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(refused.get()).getNextStartedActivity().getAction());

        // When a rationale should be shown, the very first click goes to settings without making a
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true);
        screen = Robolectric.setupActivity(NotificationPermission.class);
        screen.findViewById(R.id.buttonGivePermission).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        screen.findViewById(R.id.buttonGivePermissionClose).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(SettingsService.getInstance().getSettingShowNotificationPermissionScreen());
        // The queue is cleared so that the null read next can come only from the new launcher's
        // start.
        shadowOf(screen).clearNextStartedActivities();
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity());
    }
}
