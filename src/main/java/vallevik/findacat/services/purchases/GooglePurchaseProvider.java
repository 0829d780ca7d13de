/*
 * Implements buying and ownership checks on top of the Google Play Billing client. Each call to
 * buy or checkPurchase builds its own BillingClient and connects it. Only after setup reports OK
 * does the next async step run: a SKU detail query and then the billing flow for buy, or a query
 * of owned in-app purchases for checkPurchase. Purchases found on either path go through
 * acknowledgePurchase, which acknowledges only purchased, not yet acknowledged items and logs the
 * outcome through EventLogger. Results reach the caller through the listener interfaces, never as
 * return values.
 */
package vallevik.findacat.services.purchases;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vallevik.findacat.services.purchases.activity.ResultProxyActivity;
import vallevik.findacat.utils.EventLogger;

public class GooglePurchaseProvider implements PurchaseProvider {

    @Override
    public void buy(String product, ResultProxyActivity activity, PurchaseListener listener) {
        // The purchase-update lambda needs the client, but the client is built after the lambda;
        // the holder is filled right after build and before startConnection, so it is set before
        // any update can come in.
        BillingClientHolder holder = new BillingClientHolder();
        BillingClient billingClient = createBillingClient(
                (billingResult, purchases) -> {
                    // Only an OK result with a non-null list is examined; each purchase whose SKU
                    // list holds "premium" is acknowledged and reported as a success with that
                    // fixed id, whatever product was passed to buy.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getSkus().contains("premium")) {
                                acknowledgePurchase(holder.getBillingClient(), purchase);
                                listener.purchaseFinished(true, "premium");
                            }
                        }
                    }
                },
                activity
        );
        holder.setBillingClient(billingClient);
        // Connecting is asynchronous, so every later step lives inside onBillingSetupFinished and
        // the SKU query is only issued once setup has returned OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The query carries just the one requested product, typed as an in-app SKU
                    // rather than a subscription.
                    List<String> skuList = new ArrayList<>();
                    skuList.add(product);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(
                            params.build(),
                            (skuDetailsResult, skuDetailsList) -> {
                                // Only the first returned detail is used; a null or empty list
                                // means the product was not found, and no flow starts.
                                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    // launchBillingFlow must run on the UI thread, and this query
                                    // callback is not guaranteed to run there, so it is posted to
                                    // the activity.
                                    activity.runOnUiThread(() -> billingClient.launchBillingFlow(activity, flowParams));
                                }
                            }
                    );
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void checkPurchase(String product, Context context, PurchaseCheckListener listener) {
        // This client only queries, so its purchase-update listener is empty; the builder still
        // requires a listener to be set.
        BillingClient billingClient = createBillingClient(
                (billingResult, list) -> {

                },
                context
        );

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Asks for in-app purchases the account already owns; no flow is launched.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (purchasesResult, list) -> {
                        // An empty list short-circuits to a not-owned result.
                        if (list.isEmpty()) {
                            listener.onCheckFinished(product, false);
                            return;
                        }

                        boolean isPremium = false;
                        for (Purchase item : list) {
                            // The requested id is lowercased before matching, so a request for
                            // "Premium" matches a stored SKU "premium"; only the first match is
                            // acknowledged, and the loop stops there.
                            if (item.getSkus().contains(product.toLowerCase())) {
                                isPremium = true;
                                acknowledgePurchase(billingClient, item);
                                break;
                            }
                        }
                        // Sent once per query, after the scan, whether or not a match was found.
                        listener.onCheckFinished(product, isPremium);
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Guards on client readiness, purchase state and the acknowledged flag, so it can be called
     * again for a purchase that is already acknowledged without sending another request.
     */
    private void acknowledgePurchase(BillingClient billingClient, Purchase purchase) {
        // Logs the asynchronous outcome, attaching the numeric response code when it is not OK.
        AcknowledgePurchaseResponseListener listener = billingResult -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                EventLogger.logEvent("Purchase acknowledged");
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("error_code", String.valueOf(billingResult.getResponseCode()));
                EventLogger.logEvent("Purchase acknowledge error", params);
            }
        };

        // A null or not-ready client skips everything, including the state logging below.
        if (billingClient != null && billingClient.isReady()) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    EventLogger.logEvent("Start acknowledge");
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                }
            } else {
                // A purchase in any state other than PURCHASED, such as PENDING, is logged with
                // its state number instead of being acknowledged.
                Map<String, String> params = new HashMap<>();
                params.put("state", String.valueOf(purchase.getPurchaseState()));
                EventLogger.logEvent("Purchase state", params);
            }
        }
    }

    private BillingClient createBillingClient(
            PurchasesUpdatedListener listener,
            Context context
    ) {
        // enablePendingPurchases is required by the billing library before build, and lets
        // purchases in a pending state reach the listener.
        return BillingClient.newBuilder(context)
                .setListener(listener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Mutable box that lets the purchase listener refer to a client created after the listener
     * itself.
     */
    private static class BillingClientHolder {
        private BillingClient billingClient;

        public void setBillingClient(BillingClient billingClient) {
            this.billingClient = billingClient;
        }

        public BillingClient getBillingClient() {
            return this.billingClient;
        }
    }
}
