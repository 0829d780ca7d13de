/*
 * Sends each analytics event or error to both AppMetrica and Firebase Analytics. For an event with
 * parameters, every string pair is copied into a map for AppMetrica and into a Bundle for
 * Firebase, so both services get the same keys and values. An error is reported to AppMetrica with
 * its Throwable, and to Firebase as an event named by the message that carries the exception class
 * and message.
 */
package vallevik.findacat.utils;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.appmetrica.analytics.AppMetrica;

import java.util.HashMap;
import java.util.Map;

import vallevik.findacat.FindACatApp;

public class EventLogger {

    private static final String TAG = "EventLogger";

    public static void logError(String message, Throwable error) {
        AppMetrica.reportError(message,  error);
        Bundle bundle = new Bundle();
        bundle.putString("Error", error.getClass().getName() + ": " + error.getMessage());
        analytics().logEvent(message, bundle);
    }

    public static void logEvent(String message, Map<String, String> params) {
        Map<String, Object> resultParams = new HashMap<>();
        Bundle firebaseParams = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            resultParams.put(entry.getKey(), entry.getValue());
            firebaseParams.putString(entry.getKey(), entry.getValue());
        }
        AppMetrica.reportEvent(message, resultParams);
        analytics().logEvent(message, firebaseParams);
    }

    public static void logEvent(String message) {
        AppMetrica.reportEvent(message);
        analytics().logEvent(message, null);
    }

    private static FirebaseAnalytics analytics() {
        // Looked up on every call through the app-wide context that FindACatApp provides.
        return FirebaseAnalytics.getInstance(FindACatApp.getAppContext());
    }
}
