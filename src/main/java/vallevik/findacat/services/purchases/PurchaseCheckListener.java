/*
 * Callback for an ownership check, giving the product id and whether it is owned.
 */
package vallevik.findacat.services.purchases;

public interface PurchaseCheckListener {

    void onCheckFinished(String productId, boolean success);
}
