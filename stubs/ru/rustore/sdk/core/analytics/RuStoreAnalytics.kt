// Stand-in for RuStore's analytics (ru.rustore.sdk.core.analytics): logs each event it is sent.
package ru.rustore.sdk.core.analytics

import android.util.Log

object RuStoreAnalytics {

    fun logEvent(eventName: String, eventData: Map<String, String>) {
        Log.i("RuStoreAnalytics", "$eventName $eventData")
    }
}
