/*
 * Drives two launches through one AppRunner without printing: the first, on fresh data, must pass
 * the splash and main menu to the board and reach the professor's welcome; the second must go from
 * the menu through loading to the board with no welcome.
 */
package com.obnomex.mobile.alchemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.LoadingActivity;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.ProfessorWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartReachesTheTutorialAndALaterStartTheMenu() {
		AppRunner runner = new AppRunner(false);
		runner.launch();
		Activity welcome = runner.follow(ProfessorWelcomeActivity.class, 15000);
		assertNotNull(welcome);
		// Each recorded screen is the activity's simple name, a colon, then its texts, so the part
		// before the first colon is the class.
		assertEquals("SplashScreen", runner.screens().get(0).split(":")[0]);
		assertTrue(runner.screens().get(1).startsWith("MainMenuActivity"));
		assertTrue(runner.screens().get(3).startsWith("GameBoardActivity"));

		// The board, paused under the welcome, saved the lesson: a later start goes back to it.
		runner.launch();
		assertNotNull(runner.follow(MainMenuActivity.class, 15000));
		assertNotNull(runner.follow(LoadingActivity.class, 3000));
		assertNotNull(runner.follow(GameBoardActivity.class, 5000));
		// follow returns null when its time runs out, so this asserts that no welcome appears
		// within 2 s.
		assertNull(runner.follow(ProfessorWelcomeActivity.class, 2000));
	}
}
