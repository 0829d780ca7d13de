/*
 * Receives Firebase Cloud Messaging token refreshes and only writes a debug log line, keeping no
 * token.
 */
package vallevik.findacat;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        Log.d("MS", "tkn received");
    }
}
