package vallevik.findacat.services.purchases;

public interface PurchaseCheckListener {

    void onCheckFinished(String productID, boolean success);
}
