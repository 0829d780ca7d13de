package vallevik.findacat.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import vallevik.findacat.R;

public class ProgressService {
    private static final int LEVELS = 703;
    private static final ProgressService instance = new ProgressService();
    private static final String KEY_PROGRESS = "progress";
    private Context context;
    private SharedPreferences localStorage;

    public static ProgressService getInstance() {
        return instance;
    }

    private ProgressService() {

    }

    public void init(Context context) {
        this.context = context;
        localStorage = context.getSharedPreferences("progress_data", Context.MODE_PRIVATE);
    }

    /**
     * Progress is kept as one character per level, '1' for a found cat.
     */
    public int[] getProgressArray() {
        String saved = localStorage.getString(KEY_PROGRESS, "");
        int[] progress = new int[LEVELS];
        for (int i = 0; i < LEVELS && i < saved.length(); i++) {
            progress[i] = saved.charAt(i) == '1' ? 1 : 0;
        }
        return progress;
    }

    public void saveProgress(int[] progress) {
        StringBuilder saved = new StringBuilder();
        for (int found : progress) {
            saved.append(found);
        }
        localStorage.edit().putString(KEY_PROGRESS, saved.toString()).apply();
    }

    /**
     * Reads res/raw/cats_coordinates.csv, one "x,y" line per level in thousandths of the picture.
     */
    public int[][] getCatsCoordinatesArray() {
        int[][] coordinates = new int[LEVELS][];
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.cats_coordinates)))) {
            for (int i = 0; i < LEVELS; i++) {
                String[] pair = reader.readLine().split(",");
                coordinates[i] = new int[]{Integer.parseInt(pair[0]), Integer.parseInt(pair[1])};
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cats coordinates unreadable", e);
        }
        return coordinates;
    }
}
