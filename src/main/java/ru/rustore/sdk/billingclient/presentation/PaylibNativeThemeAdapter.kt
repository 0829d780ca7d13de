/*
 * Adapts the optional billing theme provider to the payment library's theme interface, translating
 * Light and Dark, and always asks for theme icons.
 */
package ru.rustore.sdk.billingclient.presentation

import com.sdkit.paylib.paylibnative.api.entity.PaylibNativeTheme
import com.sdkit.paylib.paylibnative.api.presentation.PaylibNativeThemeProvider

import ru.rustore.sdk.billingclient.provider.BillingClientThemeProvider

internal class PaylibNativeThemeAdapter(
    private val billingClientThemeProvider: BillingClientThemeProvider?
) : PaylibNativeThemeProvider {

    override fun getTheme(): PaylibNativeTheme? {
        // A missing provider or any other theme value returns null.
        return when(billingClientThemeProvider?.provide()) {
            BillingClientTheme.Light -> PaylibNativeTheme.LIGHT
            BillingClientTheme.Dark -> PaylibNativeTheme.DEFAULT_DARK
            else -> null
        }
    }

    override fun useThemeIcon(): Boolean {
        return true
    }

}
