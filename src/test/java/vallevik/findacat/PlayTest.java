/*
 * Plays the cat-finding game through the level controller and the launcher's game field. A cat's
 * position is stored in thousandths of the field's width and height. A tap close enough on both
 * axes records the level as found, adds a mark and starts a switch that moves between two image
 * views. The controller and the progress service are shared singletons.
 */
package vallevik.findacat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vallevik.findacat.core.LevelController;
import vallevik.findacat.services.ProgressService;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private final LevelController controller = LevelController.instance();
    private final ProgressService progress = ProgressService.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startFresh() {
        // The controller is a static singleton: give it the saved progress, as a new process has.
        controller.initProgress(progress.getProgressArray(), progress.getCatsCoordinatesArray());
    }

    @Test
    public void tapOnTheCatSavesProgressAndBringsAnotherLevel() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup field = activity.findViewById(R.id.gameField);
        ImageView first = activity.findViewById(R.id.levelImageFirst);
        // The level picture loads asynchronously, so the test waits for it before reading which
        // level is showing.
        FindACatAppTest.await(() -> first.getDrawable() != null);
        int level = controller.getShowingLevel();
        int[] cat = progress.getCatsCoordinatesArray()[level];
        int x = field.getWidth() * cat[0] / 1000;
        int y = field.getHeight() * cat[1] / 1000;

        // Shifting x by half the width, wrapped around, puts the tap on the far side of the field,
        // so it misses and neither saves progress nor starts a switch.
        tap(field, (x + field.getWidth() / 2) % field.getWidth(), y);
        assertEquals(0, Arrays.stream(progress.getProgressArray()).sum());
        assertFalse(controller.isSwitchInProgress());

        tap(field, x, y);
        // A hit adds a third child, the mark, beside the two level images.
        assertEquals(3, field.getChildCount());  // the mark
        assertEquals(1, progress.getProgressArray()[level]);
        assertTrue(controller.isSwitchInProgress());
        // Two seconds of main-looper time let the switch finish: the second image is fully shown,
        // the first is hidden and the mark is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(controller.isSwitchInProgress());
        ImageView second = activity.findViewById(R.id.levelImageSecond);
        assertNotNull(second.getDrawable());
        assertEquals(1f, second.getAlpha(), 0f);
        assertEquals(0f, first.getAlpha(), 0f);
        assertEquals(2, field.getChildCount());
    }

    @Test
    public void changeBeforeTheNextLevelIsPreparedLoadsAnotherLevel() {
        ImageView first = new ImageView(context);
        ImageView second = new ImageView(context);
        controller.initGameField(context, first, second);
        // Nothing prepares a next level, as when the cat is found before it arrives.
        controller.initialLoad(() -> { });
        FindACatAppTest.await(() -> first.getDrawable() != null);
        int found = controller.getShowingLevel();
        controller.updateProgress();
        // Changing the level when nothing has been prepared must still load a different level into
        // the second view.
        controller.changeLevel(() -> { });
        FindACatAppTest.await(() -> second.getDrawable() != null);
        assertNotEquals(found, controller.getShowingLevel());
        assertNotSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void hitIsLessThan35PixelsFromTheCatOnBothAxes() {
        ImageView view = new ImageView(context);
        view.layout(0, 0, 800, 600);
        int[][] coordinates = new int[703][];
        // Every level gets the same 500 and 250 thousandths, which the 800 by 600 view turns into
        // 400 and 150 pixels, whichever level is showing.
        Arrays.fill(coordinates, new int[]{500, 250});
        controller.initProgress(new int[703], coordinates);
        controller.initGameField(context, view, new ImageView(context));
        // The cat is at (400, 150).
        assertTrue(controller.checkCoordinates(434, 150));
        assertFalse(controller.checkCoordinates(435, 150));
        assertTrue(controller.checkCoordinates(366, 184));
        assertFalse(controller.checkCoordinates(400, 115));
    }

    @Test
    public void gameIsOverWhenEveryCatIsFound() {
        int[] found = new int[703];
        Arrays.fill(found, 1);
        found[42] = 0;
        controller.initProgress(found, progress.getCatsCoordinatesArray());
        List<Integer> loaded = new ArrayList<>();
        assertFalse(controller.gameOver());
        // With only level 42 still unfound, the next level prepared must be 42.
        controller.prepareNewLevel(context, (level, bitmap) -> loaded.add(level));
        FindACatAppTest.await(() -> !loaded.isEmpty());
        assertEquals(List.of(42), loaded);

        found[42] = 1;
        // found is changed in place, with no new initProgress call, and gameOver is expected to
        // see the change.
        assertTrue(controller.gameOver());
        controller.prepareNewLevel(context, (level, bitmap) -> loaded.add(level));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the game is over, preparing a level loads nothing, so the list keeps a single
        // entry.
        assertEquals(1, loaded.size());

        progress.saveProgress(found);
        startFresh();
        Robolectric.setupActivity(MainActivity.class);
        // With all progress saved, starting the launcher shows the all-cats-found toast.
        assertEquals(context.getString(R.string.all_cats_found), ShadowToast.getTextOfLatestToast());
    }

    private static void tap(ViewGroup field, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, and the field is expected to react to it alone.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
