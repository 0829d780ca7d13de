/*
 * Common contract for store back ends: buy starts a purchase from an activity and checkPurchase
 * asks whether a product is owned. Both answer asynchronously through listeners.
 */
package vallevik.findacat.services.purchases;

import android.content.Context;

import vallevik.findacat.services.purchases.activity.ResultProxyActivity;

public interface PurchaseProvider {

    void buy(String productId, ResultProxyActivity activity, PurchaseListener listener);

    void checkPurchase(String productId, Context context, PurchaseCheckListener listener);
}
