/*
 * Turns a payment outcome into an analytics event: success keeps its order, purchase and invoice
 * ids, failure its error code and invoice id; unmatched outcomes give null.
 */
package ru.rustore.sdk.billingclient.model.analytics

import ru.rustore.sdk.billingclient.model.purchase.PaymentResult

internal fun PaymentResult.toBillingAnalyticsEvent(): BillingAnalyticsEvent? =
    when (this) {
        is PaymentResult.Success -> BillingAnalyticsEvent.PaySheetPaymentSuccess(orderId, purchaseId, invoiceId)
        is PaymentResult.Failure -> BillingAnalyticsEvent.PaySheetError(errorCode, invoiceId)
        is PaymentResult.Cancelled -> BillingAnalyticsEvent.PaySheetCancel
        else -> null
    }
