/*
 * Checks how payment-library results become the billing client's own results and the analytics
 * events derived from them. Each payment case is converted together with its payload, and a case
 * holding the wrong kind of payload throws. Purchase and product lists arrive wrapped in a Result:
 * a failed Result throws, and a successful one is filtered or given extra fields.
 */
package ru.rustore.sdk.billingclient.model

import com.sdkit.paylib.paylibnative.api.entity.PaylibResultCase
import com.sdkit.paylib.paylibnative.api.entity.PaylibResultPayment
import com.sdkit.paylib.paylibnative.api.entity.PaylibResultUnknown
import com.sdkit.paylib.paylibpayment.api.network.entity.products.Product
import com.sdkit.paylib.paylibpayment.api.network.entity.products.ProductStatus
import com.sdkit.paylib.paylibpayment.api.network.entity.products.ProductType
import com.sdkit.paylib.paylibpayment.api.network.entity.purchases.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import ru.rustore.sdk.billingclient.model.analytics.BillingAnalyticsEvent
import ru.rustore.sdk.billingclient.model.analytics.toBillingAnalyticsEvent
import ru.rustore.sdk.billingclient.model.product.converter.toInternal
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.converter.toInternal

class ConvertersTest {

    private val completion = PaylibResultPayment.Product.Completion("p1", "o1", "premium", "i1")
    private val failure = PaylibResultPayment.Product.Failure("p1", "i1", "o1", 1, "premium", 40)

    @Test
    fun paymentCasesNeedTheirPayloads() {
        // A cancelled case keeps only the first completion value and maps to the pay-sheet-cancel
        // event.
        val cancelled = PaylibResultPayment(PaylibResultCase.Cancelled(completion)).toInternal()
        assertEquals(PaymentResult.Cancelled("p1"), cancelled)
        assertEquals(BillingAnalyticsEvent.PaySheetCancel, cancelled.toBillingAnalyticsEvent())
        assertEquals(
            PaymentResult.Success("o1", "p1", "premium", "i1"),
            PaylibResultPayment(PaylibResultCase.Succeed(completion)).toInternal()
        )
        val failed = PaylibResultPayment(PaylibResultCase.Failed(failure)).toInternal()
        assertEquals(PaymentResult.Failure("p1", "i1", "o1", 1, "premium", 40), failed)
        // Only the error code and the invoice id reach the event data, both as strings, so 40
        // becomes "40".
        assertEquals(mapOf("errorCode" to "40", "invoiceId" to "i1"), failed.toBillingAnalyticsEvent()?.eventData)
        assertEquals(PaymentResult.InvalidPaymentState, PaylibResultUnknown.toInternal())

        assertThrows(IllegalStateException::class.java) {
            // A Succeed case holding a failure payload has no valid conversion and throws
            // IllegalStateException.
            PaylibResultPayment(PaylibResultCase.Succeed(failure)).toInternal()
        }
    }

    @Test
    fun purchasesAndProducts() {
        val purchases = Result.success(
            listOf(Purchase("p1", "premium", invoiceId = "i1"), Purchase("p2", "premium"))
        ).toInternal(userId = 7L)
        // The token joins the invoice id and the user id with a dot, so i1 and 7 give i1.7. A
        // purchase without an invoice id gets no token.
        assertEquals(listOf("i1.7", null), purchases.map { it.subscriptionToken })

        val products = Result.success(
            listOf(
                Product("premium", ProductType.NON_CONSUMABLE, ProductStatus.ACTIVE),
                Product("app", ProductType.APPLICATION, ProductStatus.ACTIVE),
            )
        ).toInternal()
        // The APPLICATION-type product is dropped, and only the non-consumable one remains.
        assertEquals(listOf("premium"), products.map { it.productId })

        assertThrows(IllegalStateException::class.java) {
            // A failed Result throws IllegalStateException instead of yielding a list.
            Result.failure<List<Product>>(IllegalStateException("offline")).toInternal()
        }
        // The invalid-state result produces no analytics event.
        assertNull(PaymentResult.InvalidPaymentState.toBillingAnalyticsEvent())
    }
}
