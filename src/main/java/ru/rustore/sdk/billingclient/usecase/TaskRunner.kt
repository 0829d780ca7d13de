package ru.rustore.sdk.billingclient.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import ru.rustore.sdk.billingclient.di.ServiceLocator
import ru.rustore.sdk.billingclient.model.availability.PurchaseAvailabilityResult
import ru.rustore.sdk.core.tasks.Task

private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/**
 * Runs the block off the main thread once purchases are available; its result or failure
 * completes the Task.
 */
internal fun <T> runWhenAvailable(applicationId: String, block: suspend (userId: Long?) -> T): Task<T> {
    val task = Task<T>()
    scope.launch {
        task.complete(runCatching {
            val availability = ServiceLocator.getInstance().getIsPurchasesAvailableInteractor(applicationId)()
            when (availability) {
                is PurchaseAvailabilityResult.Available -> block(availability.userId)
                is PurchaseAvailabilityResult.Unavailable -> throw availability.cause
            }
        })
    }
    return task
}
