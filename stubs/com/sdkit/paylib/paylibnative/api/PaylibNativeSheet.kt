// Stand-in for the payment library's native payment sheet (com.sdkit.paylib.paylibnative): invoices a purchase and answers cancelled unless a test's own call paid.
package com.sdkit.paylib.paylibnative.api

import android.content.Intent
import android.util.Log
import com.sdkit.paylib.paylibnative.api.entity.PaylibResult
import com.sdkit.paylib.paylibnative.api.entity.PaylibResultCase
import com.sdkit.paylib.paylibnative.api.entity.PaylibResultPayment
import com.sdkit.paylib.paylibnative.api.presentation.PaylibNativeThemeProvider
import com.sdkit.paylib.paylibpayment.api.network.PaylibBackend

object PaylibNativeSheet {

    private var deeplinkScheme: String? = null
    private var themeProvider: PaylibNativeThemeProvider? = null
    private var paysNext = false

    @Synchronized
    fun init(deeplinkScheme: String, themeProvider: PaylibNativeThemeProvider) {
        this.deeplinkScheme = deeplinkScheme
        this.themeProvider = themeProvider
    }

    /**
     * A test's own call: the next payment shown is paid.
     */
    @Synchronized
    fun payNext() {
        paysNext = true
    }

    @Synchronized
    fun reset() {
        paysNext = false
    }

    fun show(purchaseId: String): PaylibResult {
        val theme = themeProvider?.let { it.getTheme() to it.useThemeIcon() }
        Log.d("PaylibNativeSheet", "purchase $purchaseId, theme and icon $theme")
        val invoiced = PaylibBackend.createInvoice(purchaseId)
        val paid = synchronized(this) { paysNext.also { paysNext = false } }
        val purchase = if (paid) PaylibBackend.pay(purchaseId) else invoiced
        val completion = PaylibResultPayment.Product.Completion(
            purchaseId = purchaseId,
            orderId = purchase.orderId,
            productId = purchase.productId,
            invoiceId = checkNotNull(purchase.invoiceId),
        )
        return PaylibResultPayment(
            if (paid) PaylibResultCase.Succeed(completion) else PaylibResultCase.Cancelled(completion)
        )
    }

    /**
     * True for a return intent to this app's payment deeplink; the stand-in never leaves for a
     * bank app, so no payment waits on it.
     */
    @Synchronized
    fun handleDeeplink(intent: Intent?): Boolean =
        deeplinkScheme != null && intent?.data?.scheme == deeplinkScheme
}
