// Stand-in for the RuStore core SDK's Task (ru.rustore.sdk.core.tasks): one result, delivered to listeners on the main thread.
package ru.rustore.sdk.core.tasks

import android.os.Handler
import android.os.Looper

class Task<T> {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val waiting = mutableListOf<(Result<T>) -> Unit>()
    private var result: Result<T>? = null

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> =
        add { it.onSuccess(listener::onSuccess) }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> =
        add { it.onFailure(listener::onFailure) }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> =
        add { it.fold(listener::onSuccess, listener::onFailure) }

    /**
     * Completes once; later calls are ignored.
     */
    fun complete(value: Result<T>) {
        val listeners = synchronized(this) {
            if (result != null) return
            result = value
            waiting.toList().also { waiting.clear() }
        }
        listeners.forEach { deliver(it, value) }
    }

    private fun add(listener: (Result<T>) -> Unit): Task<T> {
        val done = synchronized(this) {
            result.also { if (it == null) waiting += listener }
        }
        if (done != null) deliver(listener, done)
        return this
    }

    private fun deliver(listener: (Result<T>) -> Unit, value: Result<T>) {
        mainHandler.post { listener(value) }
    }
}
