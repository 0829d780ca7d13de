package ru.rustore.sdk.billingclient.presentation

enum class BillingClientTheme { Light, Dark }
