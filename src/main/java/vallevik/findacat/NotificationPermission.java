/*
 * Full-screen prompt that asks for the POST_NOTIFICATIONS runtime permission and closes itself
 * once the permission is granted. onCreate builds the view and wires a close button that saves the
 * prompt's show setting as false. onResume and the permission callback then decide what the single
 * grant button does: either launch the system permission request or open this app's settings page.
 * The requestRefused flag carries a refusal seen in the callback into later onResume calls, so the
 * button keeps pointing at settings. Coming back from settings runs onResume again, which rechecks
 * the permission.
 */
package vallevik.findacat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.common.util.ArrayUtils;

import vallevik.findacat.services.SettingsService;
import vallevik.findacat.utils.EventLogger;

public class NotificationPermission extends Activity {
    private final static String TAG = "AchievementsActivity";
    /**
     * Only results carrying this code are handled in onRequestPermissionsResult; any other request
     * code is ignored.
     */
    private static final int REQUEST_CODE_NOTIFICATION_PERMISSION = 1001;

    private Button buttonGivePermission;
    /**
     * Set only by the permission callback and never reset. It is not written to the instance
     * state, so a recreated activity starts with it false.
     */
    private boolean requestRefused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification_permission);

        ImageView imageCat = findViewById(R.id.imageCatNotification);
        Glide.with(this).load(R.drawable.cat_notification).diskCacheStrategy(DiskCacheStrategy.ALL).into(new DrawableImageViewTarget(imageCat));

        buttonGivePermission = findViewById(R.id.buttonGivePermission);

        Button buttonClose = findViewById(R.id.buttonGivePermissionClose);
        buttonClose.setOnClickListener(v -> {
            // The setting is stored before finish() so the choice is already saved when the screen
            // closes.
            SettingsService.getInstance().saveSettingShowNotificationPermissionScreen(false);
            finish();
        });

        EventLogger.logEvent("NotificationPermission screen");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // finish() does not return from this method, so one of the listeners below is still
        // attached before the activity closes.
        if (permissionNotificationIsGranted()) finish();

        // When the platform advises showing a rationale, or a request here was refused, the button
        // opens app settings. Otherwise it requests the permission.
        if (shouldShowPermissionRationale() || requestRefused) {
            switchUIToSettings();
        } else {
            switchUIToGrant();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_NOTIFICATION_PERMISSION:
                    // Any granted entry closes the screen. An empty grantResults from an
                    // interrupted request counts as not granted and can be asked again. After a
                    // refusal with no rationale the system shows no dialog, so only settings can
                    // grant it.
                    if (ArrayUtils.contains(grantResults, PackageManager.PERMISSION_GRANTED)) {
                        finish();
                    } else if (shouldShowPermissionRationale() || grantResults.length > 0) {
                        requestRefused = true;
                        switchUIToSettings();
                    } else {
                        switchUIToGrant();
                    }
        }
    }

    /**
     * Each switch replaces the button's single click listener, so only the latest mode is active.
     * The click rechecks the permission because it may have been granted since the mode was
     * chosen.
     */
    private void switchUIToGrant() {
        buttonGivePermission.setOnClickListener(v -> {
            if (!permissionNotificationIsGranted()) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATION_PERMISSION);
            }
        });
    }

    private void switchUIToSettings() {
        buttonGivePermission.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));

            startActivity(intent);
        });
    }

    private boolean permissionNotificationIsGranted() {
        return ActivityCompat.checkSelfPermission(NotificationPermission.this, Manifest.permission.POST_NOTIFICATIONS) == PermissionChecker.PERMISSION_GRANTED;
    }

    private boolean shouldShowPermissionRationale() {
        // The platform returns true only after an earlier refusal that still allows asking. It
        // returns false on the first request and after a refusal that blocks further dialogs.
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS);
    }
}
