/*
 * Starts the application under Robolectric and checks that startup readies the shared services. It
 * also checks that startup brings the stored premium flag into line with the store's purchases, in
 * either direction. The payment backend is reset and the package signed before each test, so the
 * store starts with no purchases. await is the polling helper that the other tests share for work
 * that finishes asynchronously.
 */
package vallevik.findacat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sdkit.paylib.paylibpayment.api.network.PaylibBackend;
import com.sdkit.paylib.paylibpayment.api.network.entity.purchases.PurchaseState;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vallevik.findacat.services.PaidService;
import vallevik.findacat.services.SettingsService;
import vallevik.findacat.services.purchases.VkBillingClientHolder;

@RunWith(RobolectricTestRunner.class)
public class FindACatAppTest {

    private FindACatApp app;
    private SharedPreferences paidData;

    @Before
    public void setUp() {
        PaylibBackend.INSTANCE.reset();
        app = (FindACatApp) RuntimeEnvironment.getApplication();
        paidData = app.getSharedPreferences("paid_data", Context.MODE_PRIVATE);
        Host.sign(app);
    }

    @Test
    public void startReadiesServicesAndReconcilesPremiumWithTheStore() {
        // Stored as premium, but the store holds no purchase: the flag is removed.
        paidData.edit().putBoolean("purchased", true).commit();
        // The application is already running, and onCreate is called again by hand so that startup
        // runs after the flag has been stored.
        app.onCreate();
        assertSame(app, FindACatApp.getAppContext());
        assertNotNull(VkBillingClientHolder.getInstance().getBillingClient());
        SettingsService.getInstance().saveSettingsValue("language", "de");
        assertEquals("de", SettingsService.getInstance().getSettingValue("language", "-"));
        // The check against the store finishes later, so the result is polled rather than read at
        // once.
        await(() -> !PaidService.getInstance().isPremiumPurchased());
        assertFalse(paidData.getBoolean("purchased", true));

        // Not stored, but the store holds a confirmed purchase: premium is set.
        PaylibBackend.INSTANCE.addPurchase("YOUR_RUSTORE_APP_ID", "premium", PurchaseState.CONFIRMED);
        app.onCreate();
        await(() -> PaidService.getInstance().isPremiumPurchased());
        assertTrue(paidData.getBoolean("purchased", false));
    }

    static void await(BooleanSupplier condition) {
        // The wait gives up after 5 seconds and fails with "timed out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs the callbacks that background work posts there, and the
            // short sleep lets that work progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
