/*
 * Checks which card the language screen highlights for the saved language and what a tap on a card
 * does. A tap saves the chosen code, makes it the default locale, highlights that card and starts
 * the launcher, which applies the saved language on its next start. Highlighting is judged by the
 * background drawable's constant state.
 */
package vallevik.findacat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.GridView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vallevik.findacat.services.LanguageService;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private final LanguageService languageService = LanguageService.getInstance();

    @Before
    public void freshFlags() {
        // A static singleton whose init appends at every application start of the test run.
        languageService.getLanguageFlags().clear();
        languageService.init();
    }

    @Test
    public void savedLanguageIsHighlightedAndATapSwitchesToAnother() {
        languageService.saveLanguage("be");
        LanguageActivity activity = Robolectric.setupActivity(LanguageActivity.class);
        GridView grid = activity.findViewById(R.id.gridView1);
        // The grid shows seven language cards, and the saved "be" highlights the first of them.
        assertEquals(7, grid.getChildCount());
        assertActive(grid, 0);

        grid.getChildAt(2).performClick();
        assertEquals("de", languageService.getLanguageValue());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertActive(grid, 2);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The launcher applies the saved language at the next start.
        Locale.setDefault(Locale.ENGLISH);
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        assertEquals("de", launcher.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void unknownOrUnsavedLanguageHighlightsTheFirstCard() {
        assertActive(Robolectric.setupActivity(LanguageActivity.class).findViewById(R.id.gridView1), 0);
        // A code that matches no card falls back to the first card, in the same way as when no
        // language has been saved.
        languageService.saveLanguage("xx");
        assertActive(Robolectric.setupActivity(LanguageActivity.class).findViewById(R.id.gridView1), 0);
    }

    private static void assertActive(GridView grid, int position) {
        // Drawables loaded from the same resource share one ConstantState, so an identity check
        // tells the active background from any other. Exactly one card, the one at position, may
        // have that background.
        Drawable.ConstantState active = grid.getContext().getDrawable(R.drawable.card_bg_active).getConstantState();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable.ConstantState background = grid.getChildAt(i).getBackground().getConstantState();
            if (i == position) {
                assertSame(active, background);
            } else {
                assertNotSame(active, background);
            }
        }
    }
}
