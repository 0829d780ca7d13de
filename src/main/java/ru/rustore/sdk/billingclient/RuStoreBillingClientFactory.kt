package ru.rustore.sdk.billingclient

import android.content.Context

import com.sdkit.paylib.paylibnative.api.PaylibNativeSheet

import ru.rustore.sdk.billingclient.di.ServiceLocator
import ru.rustore.sdk.billingclient.presentation.PaylibNativeThemeAdapter
import ru.rustore.sdk.billingclient.usecase.ProductsUseCase
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase

object RuStoreBillingClientFactory {

    fun create(
        context: Context,
        consoleApplicationId: String,
        deeplinkScheme: String,
    ): RuStoreBillingClient {
        ServiceLocator.init(context)
        PaylibNativeSheet.init(deeplinkScheme, PaylibNativeThemeAdapter(null))
        return RuStoreBillingClient(
            purchases = PurchasesUseCase(consoleApplicationId),
            products = ProductsUseCase(consoleApplicationId),
        )
    }
}
