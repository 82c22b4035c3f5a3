package com.solmezo.wctt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game: `mvn -q test -Dtest=GameLauncher` (surefire does not pick this class up by
 * itself). Runs the launch under Robolectric, prints the texts on the screen and saves a picture of
 * it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        // The launcher.ms system property overrides the wait; 6000 ms is what the launch tests
        // give the splash before the main menu shows.
        host.idle(Long.getLong("launcher.ms", 6000));
        System.out.println("Showing " + host.front().getClass().getSimpleName() + ":");
        for (String text : host.texts()) System.out.println("  " + text);
        System.out.println("Picture: " + host.saveScreen("start").getAbsolutePath());
    }
}
