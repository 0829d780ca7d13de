// Stands in for the RuStore core SDK's RuStoreUtils (ru.rustore.sdk.core.util), not served.
package ru.rustore.sdk.core.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object RuStoreUtils {

    const val RUSTORE_PACKAGE = "ru.vk.store"

    fun isRuStoreInstalled(context: Context): Boolean =
        try {
            context.packageManager.getPackageInfo(RUSTORE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    fun openRuStoreDownloadInstruction(context: Context) =
        open(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rustore.ru/instruction.html")))

    fun openRuStore(context: Context) =
        open(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rustore.ru/catalog/app/$RUSTORE_PACKAGE")))

    fun openRuStoreAuthorization(context: Context) =
        open(context, Intent(Intent.ACTION_VIEW, Uri.parse("rustore://auth")).setPackage(RUSTORE_PACKAGE))

    private fun open(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Nothing on the device handles it.
        }
    }
}
