package vallevik.findacat.services;

import android.content.Context;

public class CoinsService {
    private static CoinsService instance;
    private Context context;

    public static CoinsService getInstance() {
        if (instance == null) {
            instance = new CoinsService();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
