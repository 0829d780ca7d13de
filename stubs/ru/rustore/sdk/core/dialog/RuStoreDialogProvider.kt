// Stands in for the RuStore core SDK's dialog provider (ru.rustore.sdk.core.dialog), not served.
package ru.rustore.sdk.core.dialog

import android.app.AlertDialog
import android.content.Context

interface RuStoreDialogState {
    val title: Int
    val message: Int
    val positiveButton: Int
    val negativeButton: Int
}

object RuStoreDialogProvider {

    fun <T : RuStoreDialogState> show(
        context: Context,
        dialogState: T,
        onPositiveButton: (T) -> Unit,
        onNegativeButton: (T) -> Unit,
    ) {
        AlertDialog.Builder(context)
            .setTitle(dialogState.title)
            .setMessage(dialogState.message)
            .setPositiveButton(dialogState.positiveButton) { _, _ -> onPositiveButton(dialogState) }
            .setNegativeButton(dialogState.negativeButton) { _, _ -> onNegativeButton(dialogState) }
            .setCancelable(false)
            .show()
    }
}
