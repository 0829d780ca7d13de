/*
 * Converts payment-library results and purchase records into the billing client's own models.
 * PaylibResult.toInternal hands payment results to mapToPaymentResult, which pairs the result case
 * with its payload type. The Result-wrapped overloads unwrap with getOrThrow and pass each
 * purchase through the private per-purchase converter, which also maps state and product type and
 * builds a subscription token. Any combination not listed throws IllegalStateException instead of
 * taking a default.
 */
package ru.rustore.sdk.billingclient.model.purchase.converter

import com.sdkit.paylib.paylibnative.api.entity.PaylibResult
import com.sdkit.paylib.paylibnative.api.entity.PaylibResultCase
import com.sdkit.paylib.paylibnative.api.entity.PaylibResultPayment
import com.sdkit.paylib.paylibnative.api.entity.PaylibResultUnknown
import com.sdkit.paylib.paylibpayment.api.network.entity.purchases.Purchase as PaylibPurchase
import com.sdkit.paylib.paylibpayment.api.network.entity.purchases.PurchaseState as PaylibPurchaseState

import ru.rustore.sdk.billingclient.model.product.converter.toInternal
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult
import ru.rustore.sdk.billingclient.model.purchase.Purchase
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState
import ru.rustore.sdk.billingclient.model.purchase.SubscriptionTokenCreator

/**
 * An unknown result maps to InvalidPaymentState, and any subtype other than unknown or payment
 * throws, so a new subtype needs its own branch.
 */
internal fun PaylibResult.toInternal(): PaymentResult {
    return when (this) {
        is PaylibResultUnknown -> PaymentResult.InvalidPaymentState
        is PaylibResultPayment -> this.mapToPaymentResult()
        else -> throw IllegalStateException("Unexpected PaylibResult")
    }
}

private fun PaylibResultPayment.mapToPaymentResult(): PaymentResult {
    // Each branch needs both the case and the payload type to match; for example, Cancelled with a
    // Failure payload falls through to the throw.
    val productPayload = this.case.payload

    return when {
        this.case is PaylibResultCase.Cancelled && productPayload is PaylibResultPayment.Product.Completion -> {
            PaymentResult.Cancelled(purchaseId = productPayload.purchaseId)
        }

        this.case is PaylibResultCase.Succeed && productPayload is PaylibResultPayment.Product.Completion -> {
            PaymentResult.Success(
                orderId = productPayload.orderId,
                purchaseId = productPayload.purchaseId,
                productId = productPayload.productId,
                invoiceId = productPayload.invoiceId,
            )
        }

        // Only Failed pairs with a Failure payload, which carries quantity and errorCode; Succeed
        // and Cancelled expect a Completion payload.
        this.case is PaylibResultCase.Failed && productPayload is PaylibResultPayment.Product.Failure -> {
            PaymentResult.Failure(
                purchaseId = productPayload.purchaseId,
                invoiceId = productPayload.invoiceId,
                orderId = productPayload.orderId,
                quantity = productPayload.quantity,
                productId = productPayload.productId,
                errorCode = productPayload.errorCode
            )
        }

        else -> {
            throw IllegalStateException("Unexpected PaylibResultPayment")
        }
    }
}

/**
 * getOrThrow rethrows a stored failure, so callers get either the fully mapped list or an
 * exception; an empty list maps to an empty list.
 */
internal fun Result<List<PaylibPurchase>>.toInternal(
    userId: Long,
): List<Purchase> = getOrThrow().map { it.toInternal(userId) }

/**
 * JvmName keeps this overload from clashing with the list version, since both have the same JVM
 * signature.
 */
@JvmName("toInternalPurchase")
internal fun Result<PaylibPurchase>.toInternal(
    userId: Long,
): Purchase = getOrThrow().toInternal(userId)

private fun PaylibPurchase.toInternal(
    userId: Long,
): Purchase = Purchase(
    purchaseId = purchaseId,
    productId = productId,
    productType = productType?.toInternal(),
    invoiceId = invoiceId,
    description = description,
    language = language,
    purchaseTime = purchaseTime,
    orderId = orderId,
    amountLabel = amountLabel,
    amount = amount,
    currency = currency,
    quantity = quantity,
    purchaseState = purchaseState?.toInternal(),
    developerPayload = developerPayload,
    subscriptionToken = invoiceId?.let {
        // The token exists only when invoiceId is non-null, built from it and the caller's userId;
        // otherwise subscriptionToken is null.
        SubscriptionTokenCreator.create(
            purchaseId = it,
            userId = userId
        )
    }
)

/**
 * The when over the enum has no else, so a new library state breaks compilation here instead of
 * mapping silently.
 */
internal fun PaylibPurchaseState.toInternal(): PurchaseState {
    return when (this) {
        PaylibPurchaseState.CONFIRMED -> PurchaseState.CONFIRMED
        PaylibPurchaseState.CREATED -> PurchaseState.CREATED
        PaylibPurchaseState.PAID -> PurchaseState.PAID
        PaylibPurchaseState.INVOICE_CREATED -> PurchaseState.INVOICE_CREATED
        PaylibPurchaseState.CANCELLED -> PurchaseState.CANCELLED
        PaylibPurchaseState.CONSUMED -> PurchaseState.CONSUMED
        PaylibPurchaseState.CLOSED -> PurchaseState.CLOSED
        PaylibPurchaseState.TERMINATED -> PurchaseState.TERMINATED
    }
}
