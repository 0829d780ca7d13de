/*
 * Lazily created singleton that keeps the list of selectable languages and reads and writes the
 * chosen language code through SettingsService. Each entry pairs a flag drawable with a display
 * name and a short code such as "en". The list is empty until init fills it.
 */
package vallevik.findacat.services;

import java.util.ArrayList;
import java.util.List;

import vallevik.findacat.R;
import vallevik.findacat.entity.LanguageFlag;

public class LanguageService {
    private static LanguageService instance;
    private final SettingsService settingsService = SettingsService.getInstance();
    private final List<LanguageFlag> languageFlags = new ArrayList<>();

    public static LanguageService getInstance() {
        if (instance == null){
            instance = new LanguageService();
        }
        return instance;
    }
    /**
     * Appends without clearing, so a second call adds the seven entries again; call it once before
     * using getLanguageFlags.
     */
    public void init (){
        languageFlags.add(new LanguageFlag(R.drawable.flag_russia_round, "Русский", "ru"));
        languageFlags.add(new LanguageFlag(R.drawable.flag_united_kingdom_round, "English", "en"));
        languageFlags.add(new LanguageFlag(R.drawable.flag_germany_round, "Deutsche", "de"));
        languageFlags.add(new LanguageFlag(R.drawable.flag_france_round, "Français", "fr"));
        languageFlags.add(new LanguageFlag(R.drawable.flag_korea_round, "한국어", "ko"));
        languageFlags.add(new LanguageFlag(R.drawable.flag_china_round, "中文", "zh"));
        languageFlags.add(new LanguageFlag(R.drawable.flag_japan_round, "日本語", "ja"));
    }
    public List<LanguageFlag> getLanguageFlags(){
        // Returns the service's own list, so changes made by callers affect every later caller.
        return languageFlags;
    }

    public String getLanguageValue(){
        // Reads key "language", the same key saveLanguage writes, passing "def_setting_value" as
        // the second argument.
        return settingsService.getSettingValue("language", "def_setting_value");
    }
    public void saveLanguage(String language){
        settingsService.saveSettingsValue("language", language);
    }
}
