/*
 * Sets up the application process. It saves the instance for static access and activates
 * AppMetrica. In the main process only, it sets up the Google and Yandex ad SDKs, Crashlytics and
 * the store-specific startup event. It then registers the shared activity lifecycle tracker,
 * initialises the singleton services in a fixed sequence, and asks the store about the premium
 * purchase so the local premium flag matches the store's answer. getProcessName finds the current
 * process by matching its pid, and getAppContext returns the instance saved at the start of
 * onCreate.
 */
package vallevik.findacat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.util.ArrayList;
import java.util.List;

import vallevik.findacat.services.AchievementsService;
import vallevik.findacat.services.CoinsService;
import vallevik.findacat.services.LanguageService;
import vallevik.findacat.services.PaidService;
import vallevik.findacat.services.ProgressService;
import vallevik.findacat.services.SettingsService;
import vallevik.findacat.services.SoundService;
import vallevik.findacat.services.purchases.VkBillingClientHolder;
import vallevik.findacat.utils.BuildUtils;
import vallevik.findacat.utils.EventLogger;

public class FindACatApp extends MultiDexApplication {

    private static final String TAG = "FindACatApp";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getAppContext returns this instance to anything called later in onCreate
        // or after it.
        appContext = this;

        final AppMetricaConfig config = AppMetricaConfig.newConfigBuilder(getString(R.string.appmetrica_api_key)).build();
        // This runs in every process of the app, before the process-name check below.
        AppMetrica.activate(this, config);
        AppMetrica.enableActivityAutoTracking(this);

        // Ads and analytics are set up only in the main process
        if (getProcessName(getApplicationContext()).equals("vallevik.findacat")) {
            // Reached only when the process name equals the package name; if getProcessName found
            // no matching pid it returned an empty string, which skips this block.
            Log.d("APP", "Ads initialized");
            MobileAds.initialize(getApplicationContext(), initializationStatus -> {
                Log.d(TAG, "Google SDK initialized");
            });

            // The Google ads SDK serves test ads to requests from the devices whose ids are listed
            // here.
            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("91D9C7C4628193C419B280D17F4FE59F");
            testDeviceIds.add("21AC1F3CBBC46D2A1E1AE432AEFF8162");
            testDeviceIds.add("C34E7CDC7E861F70D2EE0CB3669199FC");

            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);

            com.yandex.mobile.ads.common.MobileAds.initialize(getApplicationContext(), () -> Log.d(TAG, "Yandex SDK initialized"));

            final String manufacturer = Build.MANUFACTURER;
            // Crashlytics collection is turned off on devices whose manufacturer string contains
            // "huawei" in any letter case.
            if (manufacturer.toLowerCase().contains("huawei")) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            }

            // Only the first matching store flavour logs its event; a build that matches none logs
            // nothing here.
            if (BuildUtils.isHuawei()) {
                EventLogger.logEvent("Huawei app startup");
            } else if (BuildUtils.isGoogle()) {
                EventLogger.logEvent("Google app startup");
            } else if (BuildUtils.isRuStore()) {
                EventLogger.logEvent("RuStore app startup");
            }
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // One static AppLifecycle instance gets the callbacks of every activity, and getLifeCycle
        // returns that same object.
        registerActivityLifecycleCallbacks(appLifeCycle);

        // Each service singleton gets the application context, except LanguageService, which is
        // initialised without it.
        CoinsService.getInstance().init(this);
        AchievementsService.getInstance().init(this);
        SoundService.getInstance().init(this);
        SettingsService.getInstance().init(this);
        ProgressService.getInstance().init(this);
        LanguageService.getInstance().init();

        PaidService.getInstance().init(this);
        if (BuildUtils.isRuStore()) {
            EventLogger.logEvent("RuStore app startup");
            VkBillingClientHolder.getInstance().init(this);
        }

        // The callback reconciles the stored premium flag with the store's status. For example,
        // premium true with status false calls removePremiumStatus, and premium false with status
        // true calls submitPurchase. Matching values change nothing.
        PaidService.getInstance().checkPurchase("premium", this, (key, status) -> {
            if (PaidService.getInstance().isPremiumPurchased()) {
                if (!status) {
                    PaidService.getInstance().removePremiumStatus();
                }
            } else {
                if (status) {
                    PaidService.getInstance().submitPurchase();
                }
            }
        });
    }

    public static AppLifecycle getLifeCycle() {
        return appLifeCycle;
    }

    private static final AppLifecycle appLifeCycle = new AppLifecycle();

    /**
     * Scans the running processes for the entry whose pid equals this process's pid and returns
     * its name, or an empty string when none matches.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }
        return "";
    }

    private static FindACatApp appContext;

    public static FindACatApp getAppContext() {
        return appContext;
    }
}
