package ru.rustore.sdk.billingclient.model.purchase

internal object SubscriptionTokenCreator {

    /**
     * The token names the invoice and its user, so the app's server can check the subscription.
     */
    fun create(purchaseId: String, userId: Long): String = "$purchaseId.$userId"
}
