// Stand-in for the payment library's billing backend (com.sdkit.paylib.paylibpayment.api.network): keeps each application's purchases and product catalogue.
package com.sdkit.paylib.paylibpayment.api.network

import com.sdkit.paylib.paylibpayment.api.network.entity.products.Product
import com.sdkit.paylib.paylibpayment.api.network.entity.purchases.Purchase
import com.sdkit.paylib.paylibpayment.api.network.entity.purchases.PurchaseState
import java.util.Date
import java.util.UUID

object PaylibBackend {

    private val owners = mutableMapOf<String, String>()
    private val purchases = linkedMapOf<String, Purchase>()
    private val catalogue = mutableMapOf<String, MutableList<Product>>()

    @Synchronized
    fun reset() {
        owners.clear()
        purchases.clear()
        catalogue.clear()
    }

    @Synchronized
    fun addProduct(applicationId: String, product: Product) {
        catalogue.getOrPut(applicationId) { mutableListOf() } += product
    }

    @Synchronized
    fun productsOf(applicationId: String, productIds: List<String>): List<Product> =
        catalogue[applicationId].orEmpty().filter { it.productId in productIds }

    @Synchronized
    fun purchasesOf(applicationId: String): List<Purchase> =
        purchases.values.filter { owners[it.purchaseId] == applicationId }

    /**
     * A purchase in the given state, priced from the catalogue when it lists the product.
     */
    @Synchronized
    fun addPurchase(applicationId: String, productId: String, state: PurchaseState): String {
        val id = UUID.randomUUID().toString()
        val product = catalogue[applicationId]?.firstOrNull { it.productId == productId }
        owners[id] = applicationId
        purchases[id] = Purchase(
            purchaseId = id,
            productId = productId,
            productType = product?.productType,
            invoiceId = if (state == PurchaseState.CREATED) null else UUID.randomUUID().toString(),
            description = product?.title,
            purchaseTime = Date(),
            amountLabel = product?.priceLabel,
            amount = product?.price,
            currency = product?.currency,
            quantity = 1,
            purchaseState = state,
        )
        return id
    }

    fun createPurchase(applicationId: String, productId: String): String =
        addPurchase(applicationId, productId, PurchaseState.CREATED)

    @Synchronized
    fun stateOf(purchaseId: String): PurchaseState? = purchases[purchaseId]?.purchaseState

    @Synchronized
    fun setState(purchaseId: String, state: PurchaseState) {
        val purchase = held(purchaseId)
        purchases[purchaseId] = purchase.copy(
            purchaseState = state,
            invoiceId = purchase.invoiceId ?: UUID.randomUUID().toString().takeIf { state != PurchaseState.CREATED },
        )
    }

    fun createInvoice(purchaseId: String): Purchase = move(purchaseId, PurchaseState.CREATED, PurchaseState.INVOICE_CREATED)

    fun pay(purchaseId: String): Purchase = move(purchaseId, PurchaseState.INVOICE_CREATED, PurchaseState.PAID)

    fun confirmPurchase(purchaseId: String) {
        move(purchaseId, PurchaseState.PAID, PurchaseState.CONFIRMED)
    }

    /**
     * Only an unpaid purchase can be deleted.
     */
    @Synchronized
    fun deletePurchase(purchaseId: String) {
        val state = held(purchaseId).purchaseState
        check(state == PurchaseState.CREATED || state == PurchaseState.INVOICE_CREATED) {
            "Purchase $purchaseId is $state"
        }
        purchases.remove(purchaseId)
        owners.remove(purchaseId)
    }

    @Synchronized
    private fun move(purchaseId: String, from: PurchaseState, to: PurchaseState): Purchase {
        val purchase = held(purchaseId)
        check(purchase.purchaseState == from) { "Purchase $purchaseId is ${purchase.purchaseState}, not $from" }
        setState(purchaseId, to)
        return held(purchaseId)
    }

    private fun held(purchaseId: String): Purchase =
        purchases[purchaseId] ?: throw NoSuchElementException("No purchase $purchaseId")
}
