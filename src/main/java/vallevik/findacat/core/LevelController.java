/*
 * A single shared controller picks a random unplayed level out of 703 progress entries, loads its
 * drawable as a bitmap through Glide and shows it in one of two image views that swap on each
 * level change. The progress and cat coordinate arrays come from initProgress, or lazily from
 * ProgressService the first time gameOver runs. prepareFutureLevel loads the next bitmap on a
 * background thread into a cache that getBitmapToSet takes under the object's lock and uses once.
 * initGameField must run before loading or checking taps, since the context and views come from
 * it. showingLevel is set when a bitmap is shown, and checkCoordinates and updateProgress read it.
 */
package vallevik.findacat.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import vallevik.findacat.R;
import vallevik.findacat.services.ProgressService;
import vallevik.findacat.utils.AnimationMotionUtils;

public class LevelController {
    private static final String TAG = "LevelController";
    private static final LevelController instance = new LevelController();
    /**
     * Half-size, in pixels, of the square around the cat that counts as a hit.
     */
    private static final int AREA = 35;
    /**
     * Set at the start of changeLevel and cleared only when its animation ends.
     */
    private boolean switchInProgress;
    /**
     * Level index the cached nextLevelBitmap was loaded for; both are written together under the
     * lock.
     */
    private int nextLevelPosition;
    private int showingLevel;
    private Bitmap nextLevelBitmap;
    private ImageView firstImageView;
    private ImageView secondImageView;
    private ImageView currentImageView;
    private int[] progressArray;
    /**
     * Per level, the cat's x and y in thousandths of the image view's width and height.
     */
    private int[][] catsCoordinates;
    private Context context;

    public static LevelController instance() {
        return instance;
    }

    /**
     * The arrays are kept by reference, so updateProgress writes into the array passed here.
     */
    public void initProgress(int[] progressArray, int[][] catsCoordinates) {
        this.progressArray = progressArray;
        this.catsCoordinates = catsCoordinates;
        nextLevelPosition = 0;
    }

    public void initGameField(Context context, ImageView firstImageView, ImageView secondImageView) {
        this.context = context;
        this.firstImageView = firstImageView;
        this.secondImageView = secondImageView;
        this.currentImageView = this.firstImageView;
    }

    public void prepareFutureLevel() {
        prepareFutureLevel(context);
    }

    public void prepareFutureLevel(Context context) {
        // The level is chosen and loaded off the calling thread; the caller gets no result, only
        // the filled cache.
        new Thread(() -> {
            prepareNewLevel(context, (showingLevel, bitmap) -> {
                // Glide can answer on this thread from its memory cache, so the pair is set under
                // the lock that getBitmapToSet takes it under.
                synchronized (this) {
                    nextLevelPosition = showingLevel;
                    nextLevelBitmap = bitmap;
                }
            });
        }).start();
    }

    public void prepareNewLevel(Context context, LevelCallback callback) {
        try {
            if (gameOver()) {
                return;
            }
            int ranNum = this.nextLevelPosition;
            boolean gotNum = false;
            // Draws until it hits an unplayed entry; gameOver has just shown one exists, so the
            // loop ends, though with one level left it takes about 703 draws on average.
            while (!gotNum) {
                // Math.random() is in [0, 1), so the cast gives 0 to 702, the same range gameOver
                // scans.
                ranNum = (int) (Math.random() * 703);
                if (this.progressArray[ranNum] == 0) {
                    gotNum = true;
                }
            }
            // Kept per call, as a prepare on another thread can draw a level at the same time.
            final int position = ranNum;

            // The drawable is named "c" plus the index, so level 42 loads the resource "c42".
            int imageIdentifier = context.getResources().getIdentifier("c" + position,
                    "drawable", context.getPackageName());

            Glide.with(context)
                    .asBitmap()
                    .load(imageIdentifier)
                    .into(
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    callback.onLoad(position, resource);
                                }
                            }
                    );
        } catch (Exception e) {
            // On an exception the error is only logged and the callback is not called.
            Log.e(TAG, "Get bitmap error", e);
        }
    }

    /**
     * A value of 1, as written by updateProgress, marks a level as done; the game is over only
     * when none of the 703 entries is 0.
     */
    public boolean gameOver() {
        if (this.progressArray == null) {
            ProgressService service = ProgressService.getInstance();
            this.initProgress(service.getProgressArray(), service.getCatsCoordinatesArray());
        }
        for (int i = 0; i < 703; i++) {
            if (this.progressArray[i] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the first level in currentImageView, which initGameField set to the first view, with
     * no animation.
     */
    public void initialLoad(Runnable afterChangeAction) {
        getBitmapToSet((showingLevel, bitmap) -> {
            this.showingLevel = showingLevel;
            currentImageView.setImageBitmap(bitmap);
            afterChangeAction.run();
        });
    }

    public void changeLevel(Runnable afterChangeAction) {
        this.switchInProgress = true;

        ImageView showingView;
        ImageView hiddenView;
        // currentImageView flips before the bitmap arrives, so the view that gets the new level is
        // the one that becomes current.
        if (currentImageView == firstImageView) {
            showingView = firstImageView;
            hiddenView = secondImageView;
            currentImageView = secondImageView;
        } else {
            showingView = secondImageView;
            hiddenView = firstImageView;
            currentImageView = firstImageView;
        }

        getBitmapToSet((showingLevel, bitmap) -> {
            hiddenView.setImageBitmap(bitmap);
            this.showingLevel = showingLevel;

            AnimationMotionUtils.changeLevelCombo(context, showingView, hiddenView,
                    new AnimationMotionUtils.AnimationStageActionListener() {
                        @Override
                        public void betweenAnimAction() {
                        }

                        @Override
                        public void afterAnimAction() {
                            // Cleared only here, so isSwitchInProgress reports true for the whole
                            // animation.
                            switchInProgress = false;
                            afterChangeAction.run();
                        }
                    });
        });

    }

    /**
     * A prepared bitmap is used once, with nextLevelPosition, the level it was loaded for.
     * Otherwise a level is loaded now.
     */
    private synchronized void getBitmapToSet(LevelCallback callback) {
        // With nothing prepared, the load starts now; the lock is held only while it starts, not
        // until Glide answers.
        if (nextLevelBitmap == null) {
            prepareNewLevel(context, callback);
        } else {
            Bitmap bitmap = nextLevelBitmap;
            // Cleared before the callback, so the next change cannot show the same bitmap again.
            nextLevelBitmap = null;
            callback.onLoad(nextLevelPosition, bitmap);
        }
    }

    /**
     * Example: a 1000 by 800 view and coordinates {500, 250} put the cat at (500, 200); a tap at
     * (520, 190) hits, since both gaps are under 35, but (535, 200) misses because 535 minus 35 is
     * not below 500.
     */
    public boolean checkCoordinates(int xx, int yy) {
        int allWidth = currentImageView.getWidth();
        int allHeight = currentImageView.getHeight();

        int[] oneCoord = this.catsCoordinates[showingLevel];
        float pixX = ((float) oneCoord[0]) / 1000;
        float pixY = ((float) oneCoord[1]) / 1000;

        float catPixX = allWidth * pixX;
        float catPixY = allHeight * pixY;

        boolean xOk = (xx - AREA < catPixX) && (xx + AREA > catPixX);
        boolean yOk = (yy - AREA < catPixY) && (yy + AREA > catPixY);

        return xOk && yOk;
    }

    public void placeMark(int xx, int yy, RelativeLayout gameLayout) {
        ImageView marker = new ImageView(context);

        // The marker is a square with sides 5% of the view width, centered on the tap: a 1080 px
        // view gives 54 px, placed 27 px left of and above the tap.
        int width = (int) (currentImageView.getWidth() * 0.05);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        marker.setLayoutParams(layoutParams);
        marker.setImageResource(R.drawable.point);
        marker.setX(xx - (width / 2));
        marker.setY(yy - (width / 2));

        gameLayout.addView(marker);
        AnimationMotionUtils.removeMarkWithAnimation(marker, gameLayout, context);
    }

    /**
     * Returns the level on screen, which can differ from nextLevelPosition once a next level is
     * prepared.
     */
    public int getShowingLevel() {
        return showingLevel;
    }

    /**
     * The whole array is saved each time, and the marked level is never drawn again by
     * prepareNewLevel.
     */
    public void updateProgress() {
        this.progressArray[showingLevel] = 1;
        ProgressService.getInstance().saveProgress(this.progressArray);
    }

    public boolean isSwitchInProgress() {
        return switchInProgress;
    }
}
