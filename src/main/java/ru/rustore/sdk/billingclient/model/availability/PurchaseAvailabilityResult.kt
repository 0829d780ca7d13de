package ru.rustore.sdk.billingclient.model.availability

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult

/**
 * Represents availability of purchase feature in RuStoreBillingClient.
 */
sealed class PurchaseAvailabilityResult : Parcelable {
    /**
     * Feature is available for specific user along with userId.
     */
    @Parcelize
    data class Available(val userId: Long?) : PurchaseAvailabilityResult()

    /**
     * Feature is unavailable with reason that has caused the problem.
     */
    @Parcelize
    data class Unavailable(val cause: Throwable) : PurchaseAvailabilityResult()

    /**
     * Available drops userId, because FeatureAvailabilityResult.Available carries no user.
     */
    fun toFeatureAvailabilityResult(): FeatureAvailabilityResult =
        when (this) {
            is Available -> FeatureAvailabilityResult.Available
            is Unavailable -> {
                // Only a RuStoreException cause becomes Unavailable; any other cause is rethrown
                // from this call, so callers must be ready for the exception.
                if (cause is RuStoreException) {
                    FeatureAvailabilityResult.Unavailable(cause)
                } else {
                    throw cause
                }
            }
        }
}
