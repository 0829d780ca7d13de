/*
 * Extension that returns the view model's purchase-availability interactor result unchanged.
 */
package ru.rustore.sdk.billingclient.presentation

import ru.rustore.sdk.billingclient.model.availability.PurchaseAvailabilityResult

internal suspend fun RuStoreBillingClientViewModel.checkPurchaseAvailabilityResult(): PurchaseAvailabilityResult {
    return isPurchasesAvailableInteractor()
}
