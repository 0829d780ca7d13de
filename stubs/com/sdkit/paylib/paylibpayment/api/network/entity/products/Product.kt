// Stand-in for the payment library's product entities (com.sdkit.paylib.paylibpayment.api.network.entity.products).
package com.sdkit.paylib.paylibpayment.api.network.entity.products

enum class ProductType { NON_CONSUMABLE, CONSUMABLE, SUBSCRIPTION, APPLICATION }

enum class ProductStatus { ACTIVE, INACTIVE }

data class SubscriptionPeriod(val years: Int, val months: Int, val days: Int)

data class ProductSubscription(
    val subscriptionPeriod: SubscriptionPeriod?,
    val freeTrialPeriod: SubscriptionPeriod?,
    val gracePeriod: SubscriptionPeriod?,
    val introductoryPrice: String?,
    val introductoryPriceAmount: String?,
    val introductoryPricePeriod: SubscriptionPeriod?,
)

data class Product(
    val productId: String,
    val productType: ProductType?,
    val productStatus: ProductStatus,
    val priceLabel: String? = null,
    val price: Int? = null,
    val currency: String? = null,
    val language: String? = null,
    val title: String? = null,
    val description: String? = null,
    val imageUrl: String? = null,
    val promoImageUrl: String? = null,
    val subscription: ProductSubscription? = null,
)
