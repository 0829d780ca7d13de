package ru.rustore.sdk.billingclient.utils

import ru.rustore.sdk.billingclient.R
import ru.rustore.sdk.billingclient.presentation.state.CheckPaymentError
import ru.rustore.sdk.core.dialog.RuStoreDialogState

internal class CheckPaymentErrorDialogState(val error: CheckPaymentError) : RuStoreDialogState {

    override val title = R.string.rustore_billing_unavailable_title

    override val message = when (error) {
        CheckPaymentError.NOT_INSTALLED -> R.string.rustore_billing_not_installed
        CheckPaymentError.OUTDATED -> R.string.rustore_billing_outdated
        CheckPaymentError.USER_UNAUTHORIZED -> R.string.rustore_billing_user_unauthorized
        CheckPaymentError.UNKNOWN -> R.string.rustore_billing_unknown
    }

    override val positiveButton = when (error) {
        CheckPaymentError.NOT_INSTALLED -> R.string.rustore_billing_install
        CheckPaymentError.OUTDATED -> R.string.rustore_billing_update
        CheckPaymentError.USER_UNAUTHORIZED -> R.string.rustore_billing_sign_in
        CheckPaymentError.UNKNOWN -> android.R.string.ok
    }

    override val negativeButton = android.R.string.cancel
}
