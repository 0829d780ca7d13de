package ru.rustore.sdk.billingclient.domain.usecase

import android.content.Context

import java.security.SecureRandom

import ru.rustore.sdk.billingclient.domain.model.UserId

internal class GetUserIdWithoutRuStoreUseCase(private val context: Context) {

    /**
     * Made once per install and kept in preferences, so the user keeps their purchases across
     * starts.
     */
    @Synchronized
    operator fun invoke(): UserId {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val kept = preferences.getLong(USER_ID_KEY, 0L)
        if (kept > 0L) return UserId(kept)

        var created = 0L
        while (created <= 0L) {
            created = SecureRandom().nextLong() and Long.MAX_VALUE
        }
        preferences.edit().putLong(USER_ID_KEY, created).commit()
        return UserId(created)
    }

    private companion object {
        const val PREFERENCES = "ru_store_billing_client"
        const val USER_ID_KEY = "user_id_without_ru_store"
    }
}
