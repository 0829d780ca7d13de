package ru.rustore.sdk.billingclient.provider

import ru.rustore.sdk.billingclient.presentation.BillingClientTheme

interface BillingClientThemeProvider {
    fun provide(): BillingClientTheme
}
