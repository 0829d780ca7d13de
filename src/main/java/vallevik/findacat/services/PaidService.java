/*
 * Eagerly created singleton that tracks whether premium has been bought and passes buy and check
 * requests to a store-specific PurchaseProvider. init must run before any other method: it opens
 * the "paid_data" preferences, restores the cached flag and picks the provider. The flag lives in
 * memory and is copied to preferences each time submitPurchase or removePremiumStatus runs. The
 * check methods only delegate to the provider and never change the flag here.
 */
package vallevik.findacat.services;

import android.content.Context;
import android.content.SharedPreferences;

import vallevik.findacat.services.purchases.GooglePurchaseProvider;
import vallevik.findacat.services.purchases.PurchaseCheckListener;
import vallevik.findacat.services.purchases.PurchaseListener;
import vallevik.findacat.services.purchases.PurchaseProvider;
import vallevik.findacat.services.purchases.VkPurchaseProvider;
import vallevik.findacat.services.purchases.activity.ResultProxyActivity;
import vallevik.findacat.utils.BuildUtils;

public class PaidService {
    /**
     * Product id that checkPremiumPurchase always checks.
     */
    public static final String SKU_PREMIUM = "premium";
    private static final PaidService instance = new PaidService();
    public static PaidService getInstance() {
        return instance;
    }
    private final String KEY_PURCHASED = "purchased";
    private SharedPreferences localStorage;
    private PurchaseProvider purchaseProvider;
    private boolean premiumPurchased;

    private PaidService() {

    }

    public void init(Context context){
        localStorage = context.getSharedPreferences("paid_data", Context.MODE_PRIVATE);
        // On first launch nothing is stored, so premium starts as false.
        premiumPurchased = localStorage.getBoolean(KEY_PURCHASED, false);
        // RuStore builds get the VK provider; Google builds and any other build get the Google
        // provider.
        if (BuildUtils.isGoogle()){
            purchaseProvider = new GooglePurchaseProvider();
        } else if(BuildUtils.isRuStore()){
            purchaseProvider = new VkPurchaseProvider();
        }else {
            purchaseProvider = new GooglePurchaseProvider();
        }

    }

    public boolean isPremiumPurchased(){
        return premiumPurchased;
    }

    public void submitPurchase(){
        changePremiumStatus(true);
    }

    public void removePremiumStatus(){
        changePremiumStatus(false);
    }
    /**
     * Sets the in-memory flag first, so isPremiumPurchased reflects the change at once, while
     * apply writes to preferences in the background.
     */
    private void changePremiumStatus(boolean status){
        premiumPurchased = status;
        SharedPreferences.Editor editor = localStorage.edit();
        editor.putBoolean(KEY_PURCHASED, status);
        editor.apply();
    }

    /**
     * Depends on init having set purchaseProvider; before init it is null.
     */
    public void performBuy(String productId, ResultProxyActivity resultProxyActivity, PurchaseListener purchaseListener){
        purchaseProvider.buy(productId, resultProxyActivity, purchaseListener);
    }

    public void checkPurchase(String productId, Context context, PurchaseCheckListener listener){
        purchaseProvider.checkPurchase(productId,context,listener);
    }

    /**
     * Same as checkPurchase with productId fixed to SKU_PREMIUM.
     */
    public void checkPremiumPurchase(Context context, PurchaseCheckListener listener){
        purchaseProvider.checkPurchase(PaidService.SKU_PREMIUM, context, listener);
    }
}
