package ru.rustore.sdk.billingclient.model.product

data class SubscriptionPeriod(val years: Int, val months: Int, val days: Int)
