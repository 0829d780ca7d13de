package ru.rustore.sdk.billingclient.usecase

import com.sdkit.paylib.paylibnative.api.PaylibNativeSheet
import com.sdkit.paylib.paylibpayment.api.network.PaylibBackend

import ru.rustore.sdk.billingclient.model.analytics.toBillingAnalyticsEvent
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.Purchase
import ru.rustore.sdk.billingclient.model.purchase.converter.toInternal
import ru.rustore.sdk.core.analytics.RuStoreAnalytics
import ru.rustore.sdk.core.tasks.Task

class PurchasesUseCase internal constructor(private val applicationId: String) {

    /**
     * A purchase is created, then the payment sheet invoices it and answers how it went.
     */
    fun purchaseProduct(productId: String): Task<PaymentResult> = runWhenAvailable(applicationId) {
        val purchaseId = PaylibBackend.createPurchase(applicationId, productId)
        val result = PaylibNativeSheet.show(purchaseId).toInternal()
        result.toBillingAnalyticsEvent()?.let { RuStoreAnalytics.logEvent(it.eventName, it.eventData) }
        result
    }

    fun getPurchases(): Task<List<Purchase>> = runWhenAvailable(applicationId) { userId ->
        runCatching { PaylibBackend.purchasesOf(applicationId) }.toInternal(checkNotNull(userId))
    }

    fun confirmPurchase(purchaseId: String): Task<Unit> = runWhenAvailable(applicationId) {
        PaylibBackend.confirmPurchase(purchaseId)
    }

    fun deletePurchase(purchaseId: String): Task<Unit> = runWhenAvailable(applicationId) {
        PaylibBackend.deletePurchase(purchaseId)
    }
}
