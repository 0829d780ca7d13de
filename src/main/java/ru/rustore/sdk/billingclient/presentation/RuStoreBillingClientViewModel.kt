package ru.rustore.sdk.billingclient.presentation

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import ru.rustore.sdk.billingclient.di.ServiceLocator
import ru.rustore.sdk.billingclient.presentation.state.RuStoreBillingClientState

/**
 * Made by the activity's default factory, whose SavedStateHandle holds the intent extras.
 */
internal class RuStoreBillingClientViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    internal val isPurchasesAvailableInteractor = ServiceLocator
        .getInstance()
        .getIsPurchasesAvailableInteractor(
            checkNotNull(savedStateHandle.get<String>(RuStoreBillingClientActivity.APPLICATION_ID_KEY))
        )

    private val _viewState = MutableLiveData<RuStoreBillingClientState>(RuStoreBillingClientState.Loading)
    val viewState: LiveData<RuStoreBillingClientState> = _viewState

    init {
        viewModelScope.launch {
            _viewState.value = RuStoreBillingClientState.PurchaseAvailability(checkPurchaseAvailabilityResult())
        }
    }
}
