// Stands in for the RuStore core SDK's UserProfileProvider (ru.rustore.sdk.core.user): the user signed in to the RuStore app.
package ru.rustore.sdk.core.user

import android.content.Context

import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreUserUnauthorizedException
import ru.rustore.sdk.core.util.RuStoreUtils

data class UserProfile(val userId: Long?)

class UserProfileProvider {

    @Suppress("UNUSED_PARAMETER")
    fun getUserProfile(context: Context, applicationId: String): Result<UserProfile> = runCatching {
        if (!RuStoreUtils.isRuStoreInstalled(context)) throw RuStoreNotInstalledException()
        val account = account(context)
        if (!account.contains(USER_ID)) throw RuStoreUserUnauthorizedException()
        UserProfile(account.getLong(USER_ID, 0))
    }

    companion object {
        private const val USER_ID = "user_id"

        /** Signs a user in to the RuStore app on this device. */
        fun signIn(context: Context, userId: Long) {
            account(context).edit().putLong(USER_ID, userId).apply()
        }

        private fun account(context: Context) =
            context.getSharedPreferences("rustore_account", Context.MODE_PRIVATE)
    }
}
