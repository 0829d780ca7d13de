/*
 * Screen that sells the "premium" product through PaidService when the buy button is clicked,
 * after loading three cat images and, in the seasonal period, a special background. In RuStore
 * builds it forwards intents to the VK billing client, both on recreation and in onNewIntent, so
 * that client sees intents delivered to this activity. When the purchase callback reports success,
 * it logs the result, calls submitPurchase and navigates back.
 */
package vallevik.findacat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.util.HashMap;
import java.util.Map;

import vallevik.findacat.services.PaidService;
import vallevik.findacat.services.purchases.VkBillingClientHolder;
import vallevik.findacat.services.purchases.activity.ResultProxyActivity;
import vallevik.findacat.utils.BuildUtils;
import vallevik.findacat.utils.DateUtils;
import vallevik.findacat.utils.EventLogger;
import vallevik.findacat.utils.GraphicUtils;

public class RemoveAdsActivity extends ResultProxyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only when the activity is being recreated, so the intent it is restored with still
        // reaches the billing client. A first launch skips this.
        if (BuildUtils.isRuStore() && savedInstanceState != null) {
            VkBillingClientHolder.getInstance().getBillingClient().onNewIntent(getIntent());
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, because the platform rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.remove_ads_activity);

        RelativeLayout background = findViewById(R.id.background);
        if (DateUtils.isNewYearPeriod()) {
            GraphicUtils.setNYBackground(this, background);
        }

        ImageView imageViewMeal = findViewById(R.id.imageViewCatMeal);
        Glide.with(this).load(R.drawable.meal).diskCacheStrategy(DiskCacheStrategy.ALL).into(new DrawableImageViewTarget(imageViewMeal));

        ImageView imageViewGift = findViewById(R.id.imageViewCatGift);
        Glide.with(this).load(R.drawable.gift).diskCacheStrategy(DiskCacheStrategy.ALL).into(new DrawableImageViewTarget(imageViewGift));

        ImageView imageViewGroom = findViewById(R.id.imageViewCatGroom);
        Glide.with(this).load(R.drawable.groom).diskCacheStrategy(DiskCacheStrategy.ALL).into(new DrawableImageViewTarget(imageViewGroom));

        View buttonBuy = findViewById(R.id.buttonPurchase);
        buttonBuy.setOnClickListener(v -> purchaseClick());

        EventLogger.logEvent("Remove Ads activity");
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        if (BuildUtils.isRuStore()) {
            VkBillingClientHolder.getInstance().getBillingClient().onNewIntent(intent);
        }
    }

    private void purchaseClick() {
        EventLogger.logEvent("InAppPurchase click");

        // The callback gets a success flag and a message. A failure is only logged, and the screen
        // stays open so the user can try again.
        PaidService.getInstance().performBuy("premium", this, (success, message) -> {
            if (success) {
                PaidService.getInstance().submitPurchase();
            }

            // Both outcomes are logged under one event, with "result" set to the text "true" or
            // "false".
            Map<String, String> params = new HashMap<>();
            params.put("result", String.valueOf(success));
            EventLogger.logEvent("InAppPurchase click result", params);

            if (success) {
                PaidService.getInstance().submitPurchase();
                // Navigates back through the back-press dispatcher, so any registered back
                // callbacks run. With none registered, the activity finishes as on a normal back
                // press.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }
}
