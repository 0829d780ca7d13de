package ru.rustore.sdk.billingclient.data

import android.content.Context

import com.sdkit.paylib.paylibpayment.api.network.TokenService

import ru.rustore.sdk.billingclient.domain.model.SmartPayToken
import ru.rustore.sdk.billingclient.domain.model.UserId
import ru.rustore.sdk.billingclient.domain.usecase.GenerateSignaturesUseCase

internal class PayTokenProvider(
    private val generateSignaturesUseCase: GenerateSignaturesUseCase
) {

    private val tokens = mutableMapOf<String, SmartPayToken>()

    /**
     * A kept token is given back while it is fresh, unless forceUpdate asks for a new one.
     */
    @Synchronized
    fun provide(context: Context, forceUpdate: Boolean, applicationId: String): String {
        val kept = tokens[applicationId]
        if (!forceUpdate && kept != null &&
            System.currentTimeMillis() < kept.receivingTime + kept.activeTime * 1000L
        ) {
            return kept.tokenValue
        }
        val response = TokenService.getToken(applicationId, generateSignaturesUseCase(context))
        val token = SmartPayToken(
            tokenValue = response.value,
            receivingTime = response.receivingTime,
            userId = UserId(response.userId),
            activeTime = response.activeTime
        )
        tokens[applicationId] = token
        return token.tokenValue
    }
}
