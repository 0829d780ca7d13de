// Stand-in for the payment library's sign-in token service (com.sdkit.paylib.paylibpayment.api.network): issues a pay token for an application and its signature hashes.
package com.sdkit.paylib.paylibpayment.api.network

import java.nio.ByteBuffer
import java.security.MessageDigest

object TokenService {

    private const val ACTIVE_TIME_SECONDS = 3600

    data class Token(val value: String, val receivingTime: Long, val userId: Long, val activeTime: Int)

    fun getToken(applicationId: String, signatureHashes: List<String>): Token {
        require(signatureHashes.isNotEmpty()) { "No signature hashes for $applicationId" }
        val now = System.currentTimeMillis()
        val account = sha256("$applicationId|${signatureHashes.joinToString(",")}")
        val token = sha256("${account.joinToString("") { "%02x".format(it) }}|$now")
        return Token(
            value = token.joinToString("") { "%02x".format(it) },
            receivingTime = now,
            userId = ByteBuffer.wrap(account).long and Long.MAX_VALUE,
            activeTime = ACTIVE_TIME_SECONDS,
        )
    }

    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
}
