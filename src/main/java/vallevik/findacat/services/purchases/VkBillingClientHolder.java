/*
 * Keeps one process-wide RuStore billing client that VkPurchaseProvider reaches through
 * getInstance. init must run with a Context before any call to getBillingClient, which returns
 * null until then; calling init again replaces the stored client.
 */
package vallevik.findacat.services.purchases;

import android.content.Context;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory;

public class VkBillingClientHolder {

    private static VkBillingClientHolder instance;
    private RuStoreBillingClient billingClient;

    /**
     * Lazy singleton: the null check is repeated inside the class lock, so a thread that waited on
     * the lock does not build a second instance.
     */
    public static VkBillingClientHolder getInstance() {
        if (instance == null) {
            synchronized (VkBillingClientHolder.class) {
                if (instance == null) {
                    instance = new VkBillingClientHolder();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The client is built from the given context plus the two fixed strings passed here.
        billingClient = RuStoreBillingClientFactory.INSTANCE.create(
                context,
                "YOUR_RUSTORE_APP_ID",
                "vkbillingscheme"
        );
    }

    public RuStoreBillingClient getBillingClient() {
        return this.billingClient;
    }
}
