package com.obnomex.mobile.alchemy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.getjar.sdk.GetJarPage;
import com.obnomex.mobile.alchemy.activity.MainMenuActivity;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.LockActivityLoader;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;

import com.obnomex.mobile.stubs.market.MarketStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Runs the app as the host would: starts the manifest's launcher activity, then follows every
 * activity the app starts (from any thread), creating and resuming each one and printing each
 * screen it reaches. Test helper for the start example and the job tests.
 */
public class AppRunner {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	private final List<String> screens = new ArrayList<>();
	private boolean print;

	/** The runner of the test before, whose board may still be drawing. */
	private static AppRunner previous;

	public AppRunner(boolean print) {
		this.print = print;
		if (previous != null) {
			previous.stopBoard();
		}
		previous = this;
		// The stand-ins answer unpaid and signed out unless this test switches them.
		MarketStore.current = new MarketStore();
		GetJarPage.store = null;
		Facebook.backend = null;
		// The tip loader is a static singleton bound to the application it first saw: each test's
		// application gets its own, as a new process would.
		ReflectionHelpers.setStaticField(LockActivityLoader.class, "instance",
				ReflectionHelpers.callConstructor(LockActivityLoader.class));
		// The sounds are short tones; the host's media player needs to be told they can be played.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(150, 0));
	}

	/**
	 * Puts a store in place that supports billing and sells whatever it is asked for.
	 *
	 * @return the product ids it is asked for, in order
	 */
	public static List<String> sellingStore() {
		List<String> requested = new ArrayList<>();
		MarketStore.current = new MarketStore() {
			@Override
			public boolean isBillingSupported() {
				return true;
			}

			@Override
			public boolean requestPurchase(String productId) {
				requested.add(productId);
				return true;
			}
		};
		return requested;
	}

	/** Starts the launcher activity of the manifest. */
	public Activity launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/**
	 * Starts the app as on any run after the first (the tutorial was already forced once) and
	 * follows it to the main menu.
	 */
	public Activity menu() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstTime", false).commit();
		launch();
		return follow(MainMenuActivity.class, 15000);
	}

	/**
	 * Creates, starts and resumes the activity the intent names, and prints its screen. As on a
	 * device, the screens under it are paused first and stopped once it covers them (it is
	 * opaque); one that finishes in onCreate is destroyed at once and the screens under it resume.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Intent intent) {
		try {
			ComponentName component = intent.getComponent();
			Class<T> type = (Class<T>) Class.forName(component.getClassName());
			List<ActivityController<? extends Activity>> under = new ArrayList<>();
			for (ActivityController<? extends Activity> c : controllers) {
				if (!c.get().isDestroyed()) {
					under.add(c);
				}
			}
			List<ActivityController<? extends Activity>> paused = new ArrayList<>();
			for (ActivityController<? extends Activity> c : under) {
				if (c.get().isResumed()) {
					paused.add(c.pause());
				}
			}
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
			controllers.add(controller);
			if (controller.get().isFinishing()) {
				controller.destroy();
				for (ActivityController<? extends Activity> c : paused) {
					c.resume();
				}
			} else {
				controller.start().postCreate(null).resume().visible().topActivityResumed(true);
				TypedArray window = controller.get().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
				if (!window.getBoolean(0, false)) {
					for (ActivityController<? extends Activity> c : under) {
						if (!(Boolean) ReflectionHelpers.getField(c.get(), "mStopped")) {
							c.stop();
						}
					}
				}
				window.recycle();
			}
			idle();
			screen(controller.get());
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Leaves the screen as the Back key does, unless it has finished already: the host pauses it,
	 * resumes the screen under it (restarting it if it was stopped), then stops and destroys it.
	 */
	public void back(Activity screen) {
		if (!screen.isFinishing()) {
			screen.onBackPressed();
		}
		ActivityController<? extends Activity> leaving = controller(screen);
		if (screen.isResumed()) {
			leaving.pause();
		}
		for (int i = controllers.indexOf(leaving) - 1; i >= 0; i--) {
			Activity under = controllers.get(i).get();
			if (!under.isDestroyed() && !under.isFinishing()) {
				if (!under.isResumed()) {
					controllers.get(i).resume();
				}
				break;
			}
		}
		leaving.stop().destroy();
		idle();
	}

	/**
	 * Follows the started activities until one satisfies the condition, or the time is up (then
	 * returns null). Activities started with an explicit component are created; others (views,
	 * shares) are only printed.
	 */
	public Activity follow(Predicate<Activity> until, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				sleep(50);
				continue;
			}
			if (next.getComponent() == null) {
				log("intent " + next.getAction() + " " + next.getDataString());
				continue;
			}
			Activity activity = start(next);
			if (until.test(activity)) {
				return activity;
			}
		}
		return null;
	}

	public Activity follow(Class<? extends Activity> type, long timeoutMillis) {
		return follow(type::isInstance, timeoutMillis);
	}

	/** Stops the drawing thread of the app's last board, which would otherwise run on. */
	public void stopBoard() {
		GameBoardView board = ((AlchemyApplication) app).getActualBoardView();
		if (board != null) {
			board.stopDrawing();
		}
	}

	/** The game of the board on screen, once its surface has set it up. */
	public GameState readyGame() {
		for (int i = 0; i < 100; i++) {
			GameState game = ((AlchemyApplication) app).getActualBoardView().getGameState();
			if (game.isGameStateReady()) {
				return game;
			}
			idle();
			sleep(20);
		}
		throw new AssertionError("board not ready");
	}

	/** Places the solution's piece in every empty cell through the game. */
	public static void placeSolution(GameState game) {
		int[][] solution = game.getGameBoard().getCurrentPuzzle().getSolution();
		for (int row = 0; row < solution.length; row++) {
			for (int column = 0; column < solution.length; column++) {
				if (game.getGameBoard().getCurrentPuzzle().getBoard()[row][column] == 0) {
					game.placeEntry(solution[row][column], row, column);
				}
			}
		}
	}

	/** Runs what the threads posted to the main thread. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public List<String> screens() {
		return screens;
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> ActivityController<T> controller(T activity) {
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get() == activity) {
				return (ActivityController<T>) c;
			}
		}
		return null;
	}

	/** The class and the visible texts of an activity, one line. */
	public String screen(Activity activity) {
		List<String> texts = new ArrayList<>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		String line = activity.getClass().getSimpleName() + ": " + String.join(" | ", texts);
		screens.add(line);
		log(line);
		return line;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	private void log(String line) {
		if (print) {
			System.out.println("[screen] " + line);
		}
	}

	/** Copies the app's data (databases, preferences, files) in from a folder kept between runs. */
	public void loadData(File from) throws IOException {
		if (from.isDirectory()) {
			copy(from.toPath(), app.getDataDir().toPath());
			// Preferences already opened by the host are read again from the copied files.
			String[] prefs = new File(app.getDataDir(), "shared_prefs").list();
			for (String name : prefs == null ? new String[0] : prefs) {
				app.getSharedPreferences(name.replace(".xml", ""), Context.MODE_MULTI_PROCESS).getAll();
			}
		}
	}

	/** Copies the app's data out to a folder kept between runs. */
	public void saveData(File to) throws IOException {
		copy(app.getDataDir().toPath(), to.toPath());
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
