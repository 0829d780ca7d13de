package ru.rustore.sdk.billingclient.model.product

enum class ProductStatus { ACTIVE, INACTIVE }
