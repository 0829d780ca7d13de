// Stands in for the RuStore core SDK's FeatureAvailabilityResult (ru.rustore.sdk.core.feature.model), not served.
package ru.rustore.sdk.core.feature.model

import ru.rustore.sdk.core.exception.RuStoreException

sealed class FeatureAvailabilityResult {

    object Available : FeatureAvailabilityResult()

    data class Unavailable(val cause: RuStoreException) : FeatureAvailabilityResult()
}
