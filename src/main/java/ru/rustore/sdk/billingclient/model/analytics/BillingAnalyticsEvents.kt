package ru.rustore.sdk.billingclient.model.analytics

internal sealed class BillingAnalyticsEvent(
    val eventName: String,
    val eventData: Map<String, String> = emptyMap(),
) {

    class PaySheetPaymentSuccess(orderId: String?, purchaseId: String, invoiceId: String) :
        BillingAnalyticsEvent(
            "paySheetPaymentSuccess",
            listOfNotNull(
                orderId?.let { "orderId" to it },
                "purchaseId" to purchaseId,
                "invoiceId" to invoiceId,
            ).toMap()
        )

    class PaySheetError(errorCode: Int?, invoiceId: String?) :
        BillingAnalyticsEvent(
            "paySheetError",
            listOfNotNull(
                errorCode?.let { "errorCode" to it.toString() },
                invoiceId?.let { "invoiceId" to it },
            ).toMap()
        )

    object PaySheetCancel : BillingAnalyticsEvent("paySheetCancel")
}
