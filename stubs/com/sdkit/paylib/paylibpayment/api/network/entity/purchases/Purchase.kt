// Stand-in for the payment library's purchase entities (com.sdkit.paylib.paylibpayment.api.network.entity.purchases).
package com.sdkit.paylib.paylibpayment.api.network.entity.purchases

import com.sdkit.paylib.paylibpayment.api.network.entity.products.ProductType
import java.util.Date

enum class PurchaseState { CREATED, INVOICE_CREATED, CONFIRMED, PAID, CANCELLED, CONSUMED, CLOSED, TERMINATED }

data class Purchase(
    val purchaseId: String?,
    val productId: String,
    val productType: ProductType? = null,
    val invoiceId: String? = null,
    val description: String? = null,
    val language: String? = null,
    val purchaseTime: Date? = null,
    val orderId: String? = null,
    val amountLabel: String? = null,
    val amount: Int? = null,
    val currency: String? = null,
    val quantity: Int? = null,
    val purchaseState: PurchaseState? = null,
    val developerPayload: String? = null,
)
