package ru.rustore.sdk.billingclient

import android.content.Intent

import com.sdkit.paylib.paylibnative.api.PaylibNativeSheet

import ru.rustore.sdk.billingclient.usecase.ProductsUseCase
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase

class RuStoreBillingClient internal constructor(
    val purchases: PurchasesUseCase,
    val products: ProductsUseCase,
) {

    /**
     * Hands the payment's return intent to the payment sheet.
     */
    fun onNewIntent(intent: Intent?) {
        PaylibNativeSheet.handleDeeplink(intent)
    }
}
