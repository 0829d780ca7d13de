package ru.rustore.sdk.billingclient.di

import android.content.Context

import ru.rustore.sdk.billingclient.data.PayTokenProvider
import ru.rustore.sdk.billingclient.domain.IsPurchasesAvailableInteractor
import ru.rustore.sdk.billingclient.domain.usecase.GenerateSignaturesUseCase
import ru.rustore.sdk.billingclient.domain.usecase.GetUserIdWithoutRuStoreUseCase
import ru.rustore.sdk.core.user.UserProfileProvider

internal class ServiceLocator private constructor(private val context: Context) {

    private val payTokenProvider = PayTokenProvider(GenerateSignaturesUseCase())
    private val getUserIdWithoutRuStoreUseCase = GetUserIdWithoutRuStoreUseCase(context)

    fun getGetUserIdWithoutRuStoreUseCase(): GetUserIdWithoutRuStoreUseCase = getUserIdWithoutRuStoreUseCase

    fun getIsPurchasesAvailableInteractor(applicationId: String): IsPurchasesAvailableInteractor =
        IsPurchasesAvailableInteractor(payTokenProvider, UserProfileProvider(), context, applicationId)

    companion object {
        @Volatile
        private var instance: ServiceLocator? = null

        /**
         * Called by the factory; a new application context replaces the parts made for the last one.
         */
        fun init(context: Context) {
            instance = ServiceLocator(context.applicationContext)
        }

        fun getInstance(): ServiceLocator =
            checkNotNull(instance) { "RuStoreBillingClientFactory.create has not been called" }
    }
}
