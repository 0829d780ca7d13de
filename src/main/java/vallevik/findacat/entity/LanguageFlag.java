package vallevik.findacat.entity;

public class LanguageFlag {
    private final int flagDrawable;
    private final String name;
    private final String language;

    public LanguageFlag(int flagDrawable, String name, String language) {
        this.flagDrawable = flagDrawable;
        this.name = name;
        this.language = language;
    }

    public int getFlagDrawable() {
        return flagDrawable;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }
}
