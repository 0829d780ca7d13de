/*
 * Callback for a purchase attempt, reporting whether it succeeded and for which product id.
 */
package vallevik.findacat.services.purchases;

public interface PurchaseListener {

    void purchaseFinished(boolean success, String productId);
}
