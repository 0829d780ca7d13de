package vallevik.findacat.services;

import android.content.Context;

public class AchievementsService {
    private static AchievementsService instance;
    private Context context;

    public static AchievementsService getInstance() {
        if (instance == null) {
            instance = new AchievementsService();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
