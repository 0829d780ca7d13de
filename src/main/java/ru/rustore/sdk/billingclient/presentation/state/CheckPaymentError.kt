package ru.rustore.sdk.billingclient.presentation.state

import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.exception.RuStoreUserUnauthorizedException

internal enum class CheckPaymentError {
    NOT_INSTALLED,
    OUTDATED,
    USER_UNAUTHORIZED,
    UNKNOWN;

    companion object {
        fun fromRuStoreException(throwable: Throwable): CheckPaymentError =
            when (throwable) {
                is RuStoreNotInstalledException -> NOT_INSTALLED
                is RuStoreOutdatedException -> OUTDATED
                is RuStoreUserUnauthorizedException -> USER_UNAUTHORIZED
                else -> UNKNOWN
            }
    }
}
