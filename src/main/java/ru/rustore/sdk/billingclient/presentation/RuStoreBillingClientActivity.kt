/*
 * Hosts the purchase-availability check screen. It observes the view model's state, shows a
 * progress bar while loading, and finishes with RESULT_OK and the availability result in the
 * intent extras. An available result finishes at once. An unavailable one first shows an error
 * dialog: its positive button may open a store page for the error, and both buttons then finish.
 */
package ru.rustore.sdk.billingclient.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import ru.rustore.sdk.billingclient.R
import ru.rustore.sdk.billingclient.model.availability.PurchaseAvailabilityResult
import ru.rustore.sdk.billingclient.presentation.state.CheckPaymentError
import ru.rustore.sdk.billingclient.presentation.state.RuStoreBillingClientState
import ru.rustore.sdk.billingclient.utils.CheckPaymentErrorDialogState
import ru.rustore.sdk.core.dialog.RuStoreDialogProvider
import ru.rustore.sdk.core.util.RuStoreUtils

internal class RuStoreBillingClientActivity : AppCompatActivity(R.layout.activity_ru_store_billing_client) {

    /**
     * Lazy, so the provider is queried only after the activity exists; ViewModelProvider returns
     * the same view model across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[RuStoreBillingClientViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the activity as lifecycle owner, states arrive only while it is started, and
        // observation ends at destroy.
        viewModel.viewState.observe(this, ::updateUi)
    }

    private fun updateUi(state: RuStoreBillingClientState) {
        val progressBar = findViewById<View>(R.id.progressBar)
        // Every state other than Loading hides the bar, including PurchaseAvailability.
        progressBar.visibility = when (state) {
            is RuStoreBillingClientState.Loading -> View.VISIBLE
            else -> View.GONE
        }

        when (state) {
            is RuStoreBillingClientState.PurchaseAvailability -> {
                // A null availability leaves the screen unchanged until a later state arrives.
                state.availability?.let { availability ->
                    when (availability) {
                        is PurchaseAvailabilityResult.Available -> {
                            finishWithPurchaseAvailability(availability)
                        }

                        is PurchaseAvailabilityResult.Unavailable -> {
                            val error = CheckPaymentError.fromRuStoreException(availability.cause)
                            // Both buttons finish with the same Unavailable result, so the caller
                            // always receives it, after any store action from the positive button.
                            RuStoreDialogProvider.show(
                                context = this,
                                dialogState = CheckPaymentErrorDialogState(error),
                                onPositiveButton = {
                                    handleDialogAction(it.error)
                                    finishWithPurchaseAvailability(availability)
                                },
                                onNegativeButton = { finishWithPurchaseAvailability(availability) },
                            )
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Only NOT_INSTALLED, OUTDATED and USER_UNAUTHORIZED open a store page; other errors do
     * nothing before the finish that follows.
     */
    private fun handleDialogAction(error: CheckPaymentError) {
        when (error) {
            CheckPaymentError.NOT_INSTALLED -> RuStoreUtils.openRuStoreDownloadInstruction(this)
            CheckPaymentError.OUTDATED -> RuStoreUtils.openRuStore(this)
            CheckPaymentError.USER_UNAUTHORIZED -> RuStoreUtils.openRuStoreAuthorization(this)
            else -> {}
        }
    }

    /**
     * The result is set before finish so the launcher receives it; putExtra requires
     * PurchaseAvailabilityResult to be Parcelable or Serializable.
     */
    private fun finishWithPurchaseAvailability(availability: PurchaseAvailabilityResult) {
        val intent = Intent().putExtra(PURCHASE_AVAILABILITY_RESULT_KEY, availability)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        internal const val APPLICATION_ID_KEY = "APPLICATION_ID_KEY"
        /**
         * The key under which the launcher reads the availability result from the returned intent.
         */
        internal const val PURCHASE_AVAILABILITY_RESULT_KEY = "PURCHASE_AVAILABILITY_RESULT_KEY"
    }

}
