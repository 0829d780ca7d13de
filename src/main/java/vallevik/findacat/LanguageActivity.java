/*
 * Shows the language picker, a grid of flags with the current language highlighted. On a tap it
 * saves the chosen language, makes it the default locale and restarts the app's launch activity so
 * screens load strings in that language.
 */
package vallevik.findacat;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Locale;

import vallevik.findacat.entity.LanguageFlag;
import vallevik.findacat.services.LanguageService;

public class LanguageActivity extends AppCompatActivity {
    public static final String TAG = "LanguageActivity";

    private final LanguageService languageService = LanguageService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.language_activity);

        GridView gv = findViewById(R.id.gridView1);
        String currentLanguage = languageService.getLanguageValue();
        // These languages are highlighted under the Russian entry
        if ("ru".equals(currentLanguage) || "be".equals(currentLanguage) || "ua".equals(currentLanguage) || "kk".equals(currentLanguage)) {
            currentLanguage = "ru";
        }

        List<LanguageFlag> languageFlags = languageService.getLanguageFlags();
        LanguageAdapter adapter = new LanguageAdapter(this, languageFlags, currentLanguage);
        // Hiding the grid's own selector leaves the card backgrounds as the only selection
        // indicator.
        gv.getSelector().setAlpha(0);
        gv.setAdapter(adapter);
        // The listener receives the language code of the tapped entry, as given by
        // LanguageFlag.getLanguage.
        adapter.setLanguageListener(language -> {
            Log.d(TAG, "Выбран язык: " + language);
            setLocale(language);
        });
    }

    private void setLocale(String lang) {
        // The choice is saved before anything else, so it persists even if no launch intent is
        // found below.
        languageService.saveLanguage(lang);

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;

        // Applies the new locale to this context's resources; the default locale set above affects
        // locale-dependent formatting across the process.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        Intent refresh = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (refresh != null) {
            // CLEAR_TOP finishes activities above an existing launch activity, so that activity is
            // shown again instead of a new copy being stacked on top.
            refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(refresh);
        }
    }
}
