/*
 * Implements buying and ownership checks against the RuStore billing client kept in
 * VkBillingClientHolder, which must already be initialized. Both entry points start an
 * asynchronous task and finish inside its success listener; failures of the task itself are only
 * logged. The state of a payment or of an owned purchase decides a follow-up call: unpaid or
 * cancelled purchases are deleted and paid ones are confirmed. In both cases the caller's listener
 * is invoked from the completion of the delete or confirm, whether that call succeeded or failed.
 */
package vallevik.findacat.services.purchases;

import android.content.Context;

import java.util.Iterator;

import kotlin.Unit;

import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.core.tasks.OnCompleteListener;

import vallevik.findacat.services.purchases.activity.ResultProxyActivity;
import vallevik.findacat.utils.EventLogger;

public class VkPurchaseProvider implements PurchaseProvider {

    @Override
    public void buy(String productId, ResultProxyActivity activity, PurchaseListener listener) {
        // The payment result arrives as one of the PaymentResult subclasses, told apart with
        // instanceof; any other kind is ignored.
        VkBillingClientHolder.getInstance().getBillingClient().getPurchases().purchaseProduct(productId)
                .addOnSuccessListener(
                        (PaymentResult result) -> {
                            // A cancelled payment can leave a created purchase behind, so it is
                            // deleted before failure is reported.
                            if (result instanceof PaymentResult.Cancelled) {
                                String purchaseId = ((PaymentResult.Cancelled) result).getPurchaseId();
                                deletePurchase(purchaseId, () -> listener.purchaseFinished(false, productId));
                            } else if (result instanceof PaymentResult.Success) {
                                // A successful payment still has to be confirmed; the caller hears
                                // of success only after the confirm call completes.
                                String purchaseId = ((PaymentResult.Success) result).getPurchaseId();
                                confirmPurchase(purchaseId, () -> listener.purchaseFinished(true, productId));
                            } else if (result instanceof PaymentResult.Failure) {
                                String purchaseId = ((PaymentResult.Failure) result).getPurchaseId();
                                // Deletion needs an id, so it runs only when the failure carries
                                // one.
                                if (purchaseId != null) {
                                    deletePurchase(purchaseId, () -> listener.purchaseFinished(false, productId));
                                }
                            }
                        }
                )
                .addOnFailureListener(
                        (Throwable throwable) -> {
                            // Errors of the purchase task itself go to the error log.
                            EventLogger.logError("Error on VK purchase", throwable);
                        }
                );
    }

    @Override
    public void checkPurchase(String productId, Context context, PurchaseCheckListener listener) {
        // Fetches every purchase the store holds for this user; the scan below looks only at those
        // for productId.
        VkBillingClientHolder.getInstance().getBillingClient().getPurchases().getPurchases().addOnSuccessListener(
                list -> {
                    // A null list counts as not owned.
                    if (list == null) {
                        listener.onCheckFinished(productId, false);
                        return;
                    }
                    boolean isPurchase = false;
                    Iterator<Purchase> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Purchase purchase = iterator.next();
                        // Exact, case-sensitive match on the product id.
                        if (!purchase.getProductId().equals(productId)) {
                            continue;
                        }
                        String purchaseId = purchase.getPurchaseId();
                        // A purchase with no id or no state cannot be confirmed or deleted, so it
                        // ends the scan and counts as owned.
                        if (purchaseId == null) {
                            isPurchase = true;
                            break;
                        }

                        PurchaseState state = purchase.getPurchaseState();
                        if (state == null) {
                            isPurchase = true;
                            break;
                        }

                        // CREATED and INVOICE_CREATED are unpaid, so they are deleted and then
                        // reported as not owned. PAID is confirmed and then reported as owned, and
                        // CONFIRMED is reported as owned at once. These breaks leave only the
                        // switch, so the loop goes on over later purchases of the same product.
                        switch (state) {
                            case CREATED:
                            case INVOICE_CREATED:
                                isPurchase = true;
                                deletePurchase(purchaseId, () -> listener.onCheckFinished(productId, false));
                                break;
                            case PAID:
                                isPurchase = true;
                                confirmPurchase(purchaseId, () -> listener.onCheckFinished(productId, true));
                                break;
                            case CONFIRMED:
                                isPurchase = true;
                                listener.onCheckFinished(productId, true);
                                break;
                            default:
                                // Any other state resets the result and the scan goes on
                                isPurchase = false;
                                break;
                        }
                    }

                    // The closing not-owned report is sent only when no handled state set the
                    // flag, for example when no purchase matched or the last match was in an
                    // unhandled state.
                    if (!isPurchase) {
                        listener.onCheckFinished(productId, false);
                    }
                })
                .addOnFailureListener(
                        (Throwable throwable) -> {
                            EventLogger.logError("Error on RuStore check purchase", throwable);
                        }
                );
    }

    /**
     * Deletes the purchase in the store, then runs the given callback on both success and failure,
     * so the caller's listener fires whatever the outcome.
     */
    private void deletePurchase(String purchaseId, Runnable purchaseListener) {
        VkBillingClientHolder.getInstance().getBillingClient().getPurchases().deletePurchase(purchaseId)
                .addOnCompleteListener(
                        new OnCompleteListener<Unit>() {
                            @Override
                            public void onFailure(Throwable throwable) {
                                EventLogger.logError("Error on delete purchase with id " + purchaseId + " on VK store", throwable);
                                purchaseListener.run();
                            }

                            @Override
                            public void onSuccess(Unit unit) {
                                EventLogger.logEvent("VK store deleted purchase with id " + purchaseId);
                                purchaseListener.run();
                            }
                        }
                );
    }

    /**
     * Same shape as deletePurchase but confirms; the callback runs after either outcome, so a
     * failed confirm still reports the result bound into purchaseListener.
     */
    private void confirmPurchase(String purchaseId, Runnable purchaseListener) {
        VkBillingClientHolder.getInstance().getBillingClient().getPurchases().confirmPurchase(purchaseId)
                .addOnCompleteListener(
                        new OnCompleteListener<Unit>() {
                            @Override
                            public void onFailure(Throwable throwable) {
                                EventLogger.logError("Error on confirm purchase with id " + purchaseId + " on VK store", throwable);
                                purchaseListener.run();
                            }

                            @Override
                            public void onSuccess(Unit unit) {
                                EventLogger.logEvent("VK store purchase confirmed: " + purchaseId);
                                purchaseListener.run();
                            }
                        }
                );
    }
}
