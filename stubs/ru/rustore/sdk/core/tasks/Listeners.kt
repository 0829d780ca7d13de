// Stand-in for the RuStore core SDK's task listeners (ru.rustore.sdk.core.tasks).
package ru.rustore.sdk.core.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(throwable: Throwable)
}

interface OnCompleteListener<T> {
    fun onSuccess(result: T)
    fun onFailure(throwable: Throwable)
}
