package ru.rustore.sdk.billingclient

import android.os.Looper
import com.sdkit.paylib.paylibnative.api.PaylibNativeSheet
import com.sdkit.paylib.paylibpayment.api.network.PaylibBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState
import ru.rustore.sdk.core.tasks.Task
import vallevik.findacat.Host

@RunWith(RobolectricTestRunner::class)
class PurchasesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        PaylibBackend.reset()
        PaylibNativeSheet.reset()
    }

    @Test
    fun buysAsTheAppDoes() {
        val purchases = RuStoreBillingClientFactory.create(app, "app", "vkbillingscheme").purchases
        // Unsigned, as Robolectric installs it: the availability check fails the Task.
        assertTrue(await(purchases.getPurchases()).isFailure)
        Host.sign(app)

        val cancelled = await(purchases.purchaseProduct("premium")).getOrThrow() as PaymentResult.Cancelled
        await(purchases.deletePurchase(cancelled.purchaseId)).getOrThrow()
        assertTrue(await(purchases.getPurchases()).getOrThrow().isEmpty())

        PaylibNativeSheet.payNext()
        val success = await(purchases.purchaseProduct("premium")).getOrThrow() as PaymentResult.Success
        assertEquals(PurchaseState.PAID, await(purchases.getPurchases()).getOrThrow().single().purchaseState)
        await(purchases.confirmPurchase(success.purchaseId)).getOrThrow()
        val bought = await(purchases.getPurchases()).getOrThrow().single()
        assertEquals("premium" to PurchaseState.CONFIRMED, bought.productId to bought.purchaseState)
    }

    private fun <T> await(task: Task<T>): Result<T> {
        var result: Result<T>? = null
        task.addOnSuccessListener { result = Result.success(it) }
            .addOnFailureListener { result = Result.failure(it) }
        val end = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return checkNotNull(result) { "timed out" }
    }
}
