package ru.rustore.sdk.billingclient.model.purchase

sealed class PaymentResult {

    data class Success(
        val orderId: String?,
        val purchaseId: String,
        val productId: String,
        val invoiceId: String,
    ) : PaymentResult()

    data class Failure(
        val purchaseId: String?,
        val invoiceId: String?,
        val orderId: String?,
        val quantity: Int?,
        val productId: String?,
        val errorCode: Int?,
    ) : PaymentResult()

    data class Cancelled(val purchaseId: String) : PaymentResult()

    object InvalidPaymentState : PaymentResult()
}
