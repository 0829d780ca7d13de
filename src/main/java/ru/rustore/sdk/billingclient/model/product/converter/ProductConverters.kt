/*
 * Converts paylib product entities into the SDK's own product model. The list conversion unwraps
 * the result, drops application-type products and maps each remaining product field by field,
 * handing type, status, subscription and periods to the private extensions. The enum mappings are
 * exhaustive `when` expressions, so a new paylib constant fails to compile until it is mapped.
 */
package ru.rustore.sdk.billingclient.model.product.converter

import com.sdkit.paylib.paylibpayment.api.network.entity.products.Product as PaylibProduct
import com.sdkit.paylib.paylibpayment.api.network.entity.products.ProductStatus as PaylibProductStatus
import com.sdkit.paylib.paylibpayment.api.network.entity.products.ProductSubscription as PaylibProductSubscription
import com.sdkit.paylib.paylibpayment.api.network.entity.products.ProductType as PaylibProductType
import com.sdkit.paylib.paylibpayment.api.network.entity.products.SubscriptionPeriod as PaylibSubscriptionPeriod
import ru.rustore.sdk.billingclient.model.product.Product
import ru.rustore.sdk.billingclient.model.product.ProductStatus
import ru.rustore.sdk.billingclient.model.product.ProductSubscription
import ru.rustore.sdk.billingclient.model.product.ProductType
import ru.rustore.sdk.billingclient.model.product.SubscriptionPeriod

internal fun PaylibProductType.toInternal(): ProductType? =
    when (this) {
        PaylibProductType.NON_CONSUMABLE -> ProductType.NON_CONSUMABLE
        PaylibProductType.CONSUMABLE -> ProductType.CONSUMABLE
        PaylibProductType.SUBSCRIPTION -> ProductType.SUBSCRIPTION
        // Application products have no SDK counterpart, so they map to null; the list conversion
        // already filters them out.
        PaylibProductType.APPLICATION -> null
    }

/**
 * getOrThrow rethrows a failed result's exception rather than returning an empty list; an empty
 * successful list gives an empty list.
 */
internal fun Result<List<PaylibProduct>>.toInternal(): List<Product> =
    getOrThrow()
        .filter { it.productType != PaylibProductType.APPLICATION }
        .map { product -> product.toInternal() }

/**
 * Arguments are positional, so their order must match the Product constructor; a missing type or
 * subscription stays null.
 */
private fun PaylibProduct.toInternal() =
    Product(
        productId,
        productType?.toInternal(),
        productStatus.toInternal(),
        priceLabel,
        price,
        currency,
        language,
        title,
        description,
        imageUrl,
        promoImageUrl,
        subscription?.toInternal()
    )

private fun PaylibProductStatus.toInternal() =
    when (this) {
        PaylibProductStatus.ACTIVE -> ProductStatus.ACTIVE
        PaylibProductStatus.INACTIVE -> ProductStatus.INACTIVE
    }

private fun PaylibProductSubscription.toInternal() =
    ProductSubscription(
        subscriptionPeriod?.toInternal(),
        freeTrialPeriod?.toInternal(),
        gracePeriod?.toInternal(),
        introductoryPrice,
        introductoryPriceAmount,
        introductoryPricePeriod?.toInternal()
    )

/**
 * Years, months and days stay separate counts, so a one-month period stays 0, 1, 0 and is not
 * turned into days.
 */
private fun PaylibSubscriptionPeriod.toInternal() =
    SubscriptionPeriod(years, months, days)
