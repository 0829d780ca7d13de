/*
 * Runs the RuStore billing screen under Robolectric in three setups and checks the availability
 * result it finishes with. When RuStore is not installed, the screen reports a user id obtained
 * without RuStore. Once the RuStore package is installed, an unauthorized user sees a dialog whose
 * positive button opens the sign-in link, and the screen finishes unavailable. A signed-in user is
 * reported as available with that user's id. open waits for the asynchronous check, and resultOf
 * reads the result of the finished screen.
 */
package ru.rustore.sdk.billingclient.presentation

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper

import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import ru.rustore.sdk.billingclient.di.ServiceLocator
import ru.rustore.sdk.billingclient.model.availability.PurchaseAvailabilityResult
import ru.rustore.sdk.core.exception.RuStoreUserUnauthorizedException
import ru.rustore.sdk.core.user.UserProfileProvider
import ru.rustore.sdk.core.util.RuStoreUtils
import vallevik.findacat.Host

@RunWith(RobolectricTestRunner::class)
class RuStoreBillingClientActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun screenFinishesWithPurchaseAvailability() {
        Host.sign(app)
        // The expected id comes from the use case that supplies a user id without RuStore, and the
        // screen's result must carry the same value.
        val keptUserId = runBlocking { ServiceLocator.getInstance().getGetUserIdWithoutRuStoreUseCase()().value }
        assertEquals(PurchaseAvailabilityResult.Available(keptUserId), resultOf(open()))

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = RuStoreUtils.RUSTORE_PACKAGE })
        val screen = open()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("rustore://auth", shadowOf(screen).nextStartedActivity.dataString)
        val unavailable = resultOf(screen) as PurchaseAvailabilityResult.Unavailable
        assertTrue(unavailable.cause is RuStoreUserUnauthorizedException)

        UserProfileProvider.signIn(app, 42L)
        assertEquals(PurchaseAvailabilityResult.Available(42L), resultOf(open()))
    }

    private fun open(): Activity {
        val intent = Intent(app, RuStoreBillingClientActivity::class.java)
            .putExtra(RuStoreBillingClientActivity.APPLICATION_ID_KEY, "test-app-id")
        // The dialog that was showing before this start, possibly null, lets the loop tell a newly
        // shown dialog from an old one.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val activity = Robolectric.buildActivity(RuStoreBillingClientActivity::class.java, intent).setup().get()
        // The check runs on Dispatchers.IO and posts its result to the main looper.
        repeat(250) {
            if (activity.isFinishing || ShadowAlertDialog.getLatestAlertDialog() !== dialog) return activity
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    private fun resultOf(activity: Activity): PurchaseAvailabilityResult? {
        // A result is read only from a screen that finished with RESULT_OK.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getParcelableExtra(
            RuStoreBillingClientActivity.PURCHASE_AVAILABILITY_RESULT_KEY,
            PurchaseAvailabilityResult::class.java
        )
    }
}
