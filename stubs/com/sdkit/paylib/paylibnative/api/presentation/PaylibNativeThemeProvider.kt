// Stand-in for the payment library's theme provider interface (com.sdkit.paylib.paylibnative.api.presentation).
package com.sdkit.paylib.paylibnative.api.presentation

import com.sdkit.paylib.paylibnative.api.entity.PaylibNativeTheme

interface PaylibNativeThemeProvider {
    fun getTheme(): PaylibNativeTheme?
    fun useThemeIcon(): Boolean
}
