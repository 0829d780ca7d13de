package ru.rustore.sdk.billingclient.model.product

enum class ProductType { NON_CONSUMABLE, CONSUMABLE, SUBSCRIPTION }
