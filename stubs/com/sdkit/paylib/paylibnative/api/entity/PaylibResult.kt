// Stand-in for the payment library's payment sheet results (com.sdkit.paylib.paylibnative.api.entity).
package com.sdkit.paylib.paylibnative.api.entity

interface PaylibResult

object PaylibResultUnknown : PaylibResult

data class PaylibResultPayment(val case: PaylibResultCase) : PaylibResult {

    sealed class Product {

        data class Completion(
            val purchaseId: String,
            val orderId: String?,
            val productId: String,
            val invoiceId: String,
        ) : Product()

        data class Failure(
            val purchaseId: String?,
            val invoiceId: String?,
            val orderId: String?,
            val quantity: Int?,
            val productId: String?,
            val errorCode: Int?,
        ) : Product()
    }
}

sealed class PaylibResultCase {
    abstract val payload: PaylibResultPayment.Product

    data class Succeed(override val payload: PaylibResultPayment.Product) : PaylibResultCase()
    data class Cancelled(override val payload: PaylibResultPayment.Product) : PaylibResultCase()
    data class Failed(override val payload: PaylibResultPayment.Product) : PaylibResultCase()
}
