/*
 * Activity that forwards every onActivityResult call to an optional ActivityResultProxy after the
 * framework's own handling has run. With no proxy set, a result goes no further than super. The
 * purchase providers take this type as the host activity for their flows.
 */
package vallevik.findacat.services.purchases.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class ResultProxyActivity extends AppCompatActivity {

    private ActivityResultProxy proxy;

    public void setProxy(ActivityResultProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proxy != null) {
            proxy.onResult(requestCode, resultCode, data);
        }
    }
}
