package com.obnomex.mobile.alchemy;

import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.activity.ProfessorWelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The program's start (README): the host starts the app from the manifest's launcher, waits out
 * the splash and follows each started activity, printing each screen. The app data is kept in
 * target/app-data between runs: a first run reaches the tutorial board with the professor's
 * welcome, a later run goes from the main menu back to the board saved under it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		File data = new File(System.getProperty("app.data", "target/app-data"));
		AppRunner runner = new AppRunner(true);
		runner.loadData(data);
		runner.launch();
		runner.follow(MainMenuActivity.class, 15000);
		// Whatever the menu starts by itself (the first-run tutorial) is followed too.
		runner.follow(ProfessorWelcomeActivity.class, 5000);
		runner.saveData(data);
	}
}
