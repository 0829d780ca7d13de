/*
 * Checks the remove-ads screen against the payment backend and the pay sheet, both reset and the
 * package signed before each test. A purchase that is not paid leaves the backend empty and
 * premium unset. A paid purchase is confirmed and stored as premium, and the screen closes. The
 * purchase check answers by purchase state and also settles unfinished purchases, and the screen's
 * background depends on the month.
 */
package vallevik.findacat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.sdkit.paylib.paylibnative.api.PaylibNativeSheet;
import com.sdkit.paylib.paylibpayment.api.network.PaylibBackend;
import com.sdkit.paylib.paylibpayment.api.network.entity.purchases.PurchaseState;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vallevik.findacat.services.PaidService;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {
    private static final String APP_ID = "YOUR_RUSTORE_APP_ID";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PaylibBackend.INSTANCE.reset();
        PaylibNativeSheet.INSTANCE.reset();
        Host.sign(context);
    }

    @Test
    public void buyButtonStoresPremiumOnlyWhenPaid() {
        RemoveAdsActivity activity = Robolectric.setupActivity(RemoveAdsActivity.class);
        View buy = activity.findViewById(R.id.buttonPurchase);
        buy.performClick();
        // The unpaid purchase first appears at the backend and is then removed, so the test waits
        // for both in turn.
        FindACatAppTest.await(() -> !PaylibBackend.INSTANCE.purchasesOf(APP_ID).isEmpty());
        FindACatAppTest.await(() -> PaylibBackend.INSTANCE.purchasesOf(APP_ID).isEmpty());
        assertFalse(PaidService.getInstance().isPremiumPurchased());
        assertFalse(activity.isFinishing());

        // payNext lets the sheet complete the next purchase as paid.
        PaylibNativeSheet.INSTANCE.payNext();
        buy.performClick();
        FindACatAppTest.await(activity::isFinishing);
        assertTrue(context.getSharedPreferences("paid_data", Context.MODE_PRIVATE).getBoolean("purchased", false));
        assertEquals(PurchaseState.CONFIRMED, PaylibBackend.INSTANCE.purchasesOf(APP_ID).get(0).getPurchaseState());
    }

    @Test
    public void checkAnswersByPurchaseState() {
        // With no purchases at all, the answer is false.
        assertFalse(check("premium"));
        // Each row holds the stored state, the expected answer and the state afterwards, where
        // null means the purchase is gone. PAID counts and is confirmed, CREATED and
        // INVOICE_CREATED are removed, and the other states are left as they are.
        Object[][] cases = {
                {PurchaseState.CREATED, false, null},
                {PurchaseState.INVOICE_CREATED, false, null},
                {PurchaseState.PAID, true, PurchaseState.CONFIRMED},
                {PurchaseState.CONFIRMED, true, PurchaseState.CONFIRMED},
                {PurchaseState.CANCELLED, false, PurchaseState.CANCELLED},
                {PurchaseState.CONSUMED, false, PurchaseState.CONSUMED},
                {PurchaseState.CLOSED, false, PurchaseState.CLOSED},
                {PurchaseState.TERMINATED, false, PurchaseState.TERMINATED},
        };
        for (Object[] c : cases) {
            // The backend is reset for each row, so each check sees only that row's purchase.
            PaylibBackend.INSTANCE.reset();
            String id = PaylibBackend.INSTANCE.addPurchase(APP_ID, "premium", (PurchaseState) c[0]);
            assertEquals(c[0].toString(), c[1], check(null));
            assertEquals(c[0].toString(), c[2], PaylibBackend.INSTANCE.stateOf(id));
        }
        PaylibBackend.INSTANCE.addPurchase(APP_ID, "premium", PurchaseState.CONFIRMED);
        // A confirmed premium purchase does not answer for another product id.
        assertFalse(check("gold"));
    }

    @Test
    public void newYearBackgroundOnlyInDecemberAndJanuary() {
        Drawable.ConstantState newYear = context.getDrawable(R.drawable.ny_background).getConstantState();
        for (int month = Calendar.JANUARY; month <= Calendar.DECEMBER; month++) {
            // The 15th of each month of one year is tried in turn.
            Calendar date = new GregorianCalendar(2025, month, 15);
            RemoveAdsActivity activity;
            try (MockedStatic<Calendar> calendar = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
                // Each call gets a fresh clone, so changes made by the screen cannot alter the
                // date. CALLS_REAL_METHODS keeps Calendar's other static methods real, and the
                // mock ends before the background is read.
                calendar.when(Calendar::getInstance).thenAnswer(invocation -> date.clone());
                activity = Robolectric.setupActivity(RemoveAdsActivity.class);
            }
            Drawable background = activity.findViewById(R.id.background).getBackground();
            boolean winter = month == Calendar.DECEMBER || month == Calendar.JANUARY;
            // Outside December and January, the background may be absent or any other drawable.
            assertEquals("month " + month, winter, background != null && background.getConstantState() == newYear);
        }
    }

    /**
     * Asks PaidService about a product, or about premium when productId is null.
     */
    private Boolean check(String productId) {
        // The callback may run off the test thread, so the answer is kept in an AtomicReference
        // and polled until it is set.
        AtomicReference<Boolean> answer = new AtomicReference<>();
        if (productId == null) {
            PaidService.getInstance().checkPremiumPurchase(context, (key, status) -> answer.set(status));
        } else {
            PaidService.getInstance().checkPurchase(productId, context, (key, status) -> answer.set(status));
        }
        FindACatAppTest.await(() -> answer.get() != null);
        return answer.get();
    }
}
