/*
 * Checks, on the IO dispatcher, whether purchases can be made. It fetches a pay token, rejects a
 * blank one, resolves the user id from one of two sources and returns Available; any exception
 * along the way becomes Unavailable carrying that exception.
 */
package ru.rustore.sdk.billingclient.domain

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.rustore.sdk.billingclient.data.PayTokenProvider
import ru.rustore.sdk.billingclient.di.ServiceLocator
import ru.rustore.sdk.billingclient.domain.usecase.GetUserIdWithoutRuStoreUseCase
import ru.rustore.sdk.billingclient.model.availability.PurchaseAvailabilityResult
import ru.rustore.sdk.core.user.UserProfileProvider
import ru.rustore.sdk.core.util.RuStoreUtils

internal class IsPurchasesAvailableInteractor(
    private val payTokenProvider: PayTokenProvider,
    private val userProfileProvider: UserProfileProvider,
    private val context: Context,
    private val applicationId: String
) {

    /**
     * Resolved from the ServiceLocator singleton on every read rather than stored.
     */
    private val getUserIdWithoutRuStoreUseCase: GetUserIdWithoutRuStoreUseCase
        get() = ServiceLocator
            .getInstance()
            .getGetUserIdWithoutRuStoreUseCase()

    suspend operator fun invoke(): PurchaseAvailabilityResult = withContext(Dispatchers.IO) {
        runCatching {
            val payToken = payTokenProvider.provide(
                context,
                true,
                applicationId
            )
            // A blank token throws IllegalStateException, which runCatching turns into
            // Unavailable.
            check(payToken.isNotBlank())

            // Without RuStore installed, the id comes from the use case; otherwise a failed
            // profile lookup is rethrown by getOrThrow and also ends as Unavailable.
            val userId = if (!RuStoreUtils.isRuStoreInstalled(context)) {
                getUserIdWithoutRuStoreUseCase().value
            } else {
                userProfileProvider.getUserProfile(context, applicationId).getOrThrow().userId
            }

            PurchaseAvailabilityResult.Available(userId)
        }.getOrElse { PurchaseAvailabilityResult.Unavailable(it) }
    }
}
