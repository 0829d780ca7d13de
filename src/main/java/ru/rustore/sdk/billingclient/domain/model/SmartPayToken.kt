/*
 * Holds a pay token with user and timing data, rejecting blank token values.
 */
package ru.rustore.sdk.billingclient.domain.model

internal data class SmartPayToken(
    val tokenValue: String,
    val receivingTime: Long,
    val userId: UserId,
    val activeTime: Int
) {

    init {
        require(tokenValue.isNotBlank())
    }
}
