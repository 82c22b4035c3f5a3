/*
 * Launches the app through AppHost and checks start-up: the WCTT splash, the main menu that
 * follows after simulated time, the language prompt and list, and the power-of-two padding
 * Texture2D gives its images. host.idle advances the Robolectric clock, so the 6000 ms wait is
 * what moves the splash on to MainActivity.
 */
package com.solmezo.wctt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final AppHost host = new AppHost();

    @Test
    public void launcherShowsSplashThenMainMenuWithLanguagePrompt() {
        // launch returns the WCTT activity, whose intro screen is visible before any time passes.
        WCTT game = host.launch();
        assertEquals(View.VISIBLE, game.findViewById(R.id.introScreen).getVisibility());

        host.idle(6000);

        MainActivity menu = host.find(MainActivity.class);
        // front is the activity on top, so the menu must have replaced the splash.
        assertEquals(menu, host.front());
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Play", "Scores", "Options", "Help")));
        assertTrue(menu.findViewById(R.id.play_button).isShown());
        // The language prompt opens with the menu while no language has been chosen; MenusTest
        // avoids it by calling Utils.setLanguageChoosen before launch.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(host.texts().contains("English"));
    }

    @Test
    public void pickedLanguageIsStoredAndAppliedAndNotAskedAgain() {
        host.launch();
        host.idle(6000);
        // OK on the prompt opens the language list; the wait lets that activity start.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        host.idle(500);

        ListView list = host.front().findViewById(R.id.spinner1);
        // Position 4 of the list is expected to store the code de.
        list.performItemClick(null, 4, 4);
        host.idle(1000);

        assertEquals(host.find(MainActivity.class), host.front());
        assertEquals("de", Utils.getSelectedLanguage(host.app));
        assertEquals("de", Locale.getDefault().getLanguage());
        assertTrue(Utils.isLanguageChoosen(host.app));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Locale.getDefault is JVM-wide, so English is put back to keep the German locale out of
        // later tests.
        Locale.setDefault(Locale.ENGLISH);
    }

    @Test
    public void texturesArePaddedToPowersOfTwo() {
        // createtexture pads the image up to powers of two: the floor, 800 wide, becomes 1024 wide
        // and 512 high, while _size keeps the unpadded width.
        Texture2D texture = new Texture2D(host.app);
        texture.createtexture(R.drawable.pp_floor, 46);
        assertEquals(800, texture._size[0]);
        assertEquals(1024, texture._width);
        assertEquals(512, texture._height);

        // The same object is reused, so the second image replaces the sizes; flag1 pads to 64 by
        // 32.
        texture.createtexture(R.drawable.flag1, 1);
        assertEquals(64, texture._width);
        assertEquals(32, texture._height);
    }
}
