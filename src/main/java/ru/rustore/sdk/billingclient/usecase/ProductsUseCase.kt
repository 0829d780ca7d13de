package ru.rustore.sdk.billingclient.usecase

import com.sdkit.paylib.paylibpayment.api.network.PaylibBackend

import ru.rustore.sdk.billingclient.model.product.Product
import ru.rustore.sdk.billingclient.model.product.converter.toInternal
import ru.rustore.sdk.core.tasks.Task

class ProductsUseCase internal constructor(private val applicationId: String) {

    fun getProducts(productIds: List<String>): Task<List<Product>> = runWhenAvailable(applicationId) {
        runCatching { PaylibBackend.productsOf(applicationId, productIds) }.toInternal()
    }
}
