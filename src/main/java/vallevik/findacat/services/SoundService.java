package vallevik.findacat.services;

import android.content.Context;

public class SoundService {
    private static SoundService instance;
    private Context context;

    public static SoundService getInstance() {
        if (instance == null) {
            instance = new SoundService();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
