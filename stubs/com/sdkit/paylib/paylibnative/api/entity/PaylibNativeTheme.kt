// Stand-in for the payment library's payment sheet theme (com.sdkit.paylib.paylibnative.api.entity).
package com.sdkit.paylib.paylibnative.api.entity

enum class PaylibNativeTheme { LIGHT, DEFAULT_DARK }
