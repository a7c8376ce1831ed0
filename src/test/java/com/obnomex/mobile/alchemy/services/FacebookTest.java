/*
 * Drives the app's Facebook flows through AppRunner and checks what they leave behind: the
 * "facebook-session" preferences, the spell count, toasts, the menu button's logo and the graph
 * requests sent. A test that needs a session first assigns the static Facebook.backend to
 * signedIn, then clicks a Facebook button and idles the runner so the login's background work
 * finishes before any assertion. signedIn appends each graph call to the shared requests list as
 * one sorted line, and instance() later parses the Open Graph objects back out of those lines.
 * solveStageOne plays the first board to its score screen, both for the event-posting test and
 * from outside this class.
 */
package com.obnomex.mobile.alchemy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.facebook.android.Facebook;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.activity.GameBoardCompletedActivity;
import com.obnomex.mobile.alchemy.activity.StageSelectActivity;
import com.obnomex.mobile.alchemy.activity.StageUnlockedActivity;
import com.obnomex.mobile.alchemy.activity.WorldSelectActivity;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.puzzle.Puzzle;
import com.obnomex.mobile.alchemy.persistence.spell.SpellDao;
import com.obnomex.mobile.alchemy.service.billing.NoAdsShoppingActivity;
import com.obnomex.mobile.alchemy.service.billing.SpellShoppingActivity;
import com.obnomex.mobile.alchemy.presentation.view.Gallery;
import com.obnomex.mobile.alchemy.presentation.view.ViewAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Facebook login, logout and game-event posts (J27-J29) on the Facebook stand-in. By default the
 * stand-in has no session and cancels a login; these tests sign in with a test profile.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppRunner runner = new AppRunner(false);

	/**
	 * Graph requests the app sent, as "path params".
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Facebook as a test profile sees it: the login completes and "me" answers the profile.
	 */
	private final Facebook.Backend signedIn = new Facebook.Backend() {
		// Only the token goes into the bundle, yet the login test expects a future access_expires,
		// so the stored expiry is not copied from here.
		@Override
		public Bundle authorize(String[] permissions) {
			Bundle values = new Bundle();
			values.putString(Facebook.TOKEN, "test-token");
			return values;
		}

		@Override
		public String request(String graphPath, Bundle params) {
			// Keys are sorted with a TreeSet so each recorded line is stable, e.g. a feed post
			// with params message and link becomes "me/feed link=… message=…" whatever order the
			// Bundle holds them in.
			StringBuilder line = new StringBuilder(graphPath);
			for (String key : new TreeSet<String>(params.keySet())) {
				line.append(' ').append(key).append('=').append(params.get(key));
			}
			// Lines are kept in call order; the tests index into it, expecting the profile fetch
			// at index 0 and the first-login wall post at index 1.
			requests.add(line.toString());
			// The "me" answer carries the id and names that login copies into the session; every
			// other path gets an id-only JSON answer.
			if (graphPath.equals("me")) {
				return "{\"id\":\"1001\",\"email\":\"ana@example.org\",\"first_name\":\"Ana\",\"last_name\":\"Test\"}";
			}
			return "{\"id\":\"1\"}";
		}
	};

	/**
	 * Looked up again at each call so the assertions read whatever the app last committed.
	 */
	private SharedPreferences session() {
		return app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the drawable resource the background was built from, which is how the tests tell the
	 * logged-in logo from the logged-off one.
	 */
	private static int image(View button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void loginFromTheMenuStoresTheSessionAndGrantsTenSpells() {
		View button = runner.menu().findViewById(R.id.facebook_button);
		SpellDao spells = AlchemyApplication.getInstance().getComponent(SpellDao.class);

		// No Facebook: the login is cancelled and nothing is stored.
		button.performClick();
		// Idling lets the asynchronous login callback finish before the session is inspected.
		runner.idle();
		assertTrue(session().getAll().isEmpty());
		assertEquals(R.drawable.facebook_logo_logoff, image(button));

		// Switching the backend between the two clicks lets one button first show the cancelled
		// path and then the signed-in path.
		Facebook.backend = signedIn;
		button.performClick();
		runner.idle();
		SharedPreferences session = session();
		assertEquals("test-token", session.getString("access_token", null));
		assertTrue(session.getLong("access_expires", 0) > System.currentTimeMillis());
		// This flag marks that the first login happened; the spell shop hides its Facebook offer
		// once it is set.
		assertTrue(session.getBoolean("facebook-first-login", false));
		assertEquals("1001", session.getString("facebook-user-id", null));
		assertEquals("Ana", session.getString("facebook-user-firstname", null));
		assertEquals("Test", session.getString("facebook-user-lastname", null));
		assertEquals("ana@example.org", session.getString("facebook-user-mail", null));
		// The spell total after the login grant is checked as an absolute count of 20.
		assertEquals(20, spells.getSpells());
		assertEquals("me", requests.get(0));
		// The second request must be the wall post; the request line is the assertion message so a
		// mismatch shows what was sent.
		assertTrue(requests.get(1), requests.get(1).startsWith("me/feed "));
		assertTrue(requests.get(1).contains("message=" + String.format(app.getString(R.string.fb_wall_login_first), "Ana")));
		// Both the toast and the wall message are format strings filled with the first name from
		// the "me" answer.
		assertEquals(String.format(app.getString(R.string.facebook_log_in_facebook), "Ana"), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.facebook_logo_login, image(button));
	}

	@Test
	public void spellShopOffersTheLoginUntilTheFirstLogin() {
		Activity menu = runner.menu();
		SpellDao spells = AlchemyApplication.getInstance().getComponent(SpellDao.class);
		menu.findViewById(R.id.shop).performClick();
		// The shop button opens the no-ads screen first; its more-spells button leads on to the
		// spell shop.
		Activity noAds = runner.follow(NoAdsShoppingActivity.class, 5000);

		// Never logged in: the button shows; the stand-in cancels its login and nothing is stored.
		noAds.findViewById(R.id.buy_morespells).performClick();
		Activity shop = runner.follow(SpellShoppingActivity.class, 5000);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.spellFacebookBtn).getVisibility());
		shop.findViewById(R.id.fb_button).performClick();
		runner.idle();
		// A cancelled login closes the spell shop.
		assertTrue(shop.isFinishing());
		assertTrue(session().getAll().isEmpty());

		// Signed in, the shop's button logs in as the menu does and grants the spells.
		Facebook.backend = signedIn;
		noAds.findViewById(R.id.buy_morespells).performClick();
		shop = runner.follow(SpellShoppingActivity.class, 5000);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.spellFacebookBtn).getVisibility());
		shop.findViewById(R.id.fb_button).performClick();
		runner.idle();
		assertEquals("test-token", session().getString("access_token", null));
		assertEquals(20, spells.getSpells());

		noAds.findViewById(R.id.buy_morespells).performClick();
		shop = runner.follow(SpellShoppingActivity.class, 5000);
		// After a first login has been recorded, the shop hides its Facebook offer.
		assertEquals(View.GONE, shop.findViewById(R.id.spellFacebookBtn).getVisibility());
	}

	@Test
	public void logoutAsksInDialogZeroAndClearsTheSession() {
		// A session saved by an earlier run.
		session().edit().putString("access_token", "test-token")
				.putLong("access_expires", System.currentTimeMillis() + 3600000L)
				.putString("facebook-user-id", "1001").putString("facebook-user-firstname", "Ana")
				.putString("facebook-user-lastname", "Test").putString("facebook-user-mail", "ana@example.org").commit();
		// The menu is opened only after the session is seeded, so it starts in the logged-in
		// state.
		View button = runner.menu().findViewById(R.id.facebook_button);
		assertEquals(R.drawable.facebook_logo_login, image(button));

		// Cancel keeps the session.
		button.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.facebook_log_out_text), shadowOf(dialog).getMessage().toString());
		// The negative button must leave the stored token untouched.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		runner.idle();
		assertEquals("test-token", session().getString("access_token", null));

		button.performClick();
		// The reference taken at the first click is showing again, so both clicks use the same
		// dialog instance.
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runner.idle();
		SharedPreferences session = session();
		// Logout removes the token, the expiry (read back as the default 0) and the profile keys.
		assertNull(session.getString("access_token", null));
		assertEquals(0, session.getLong("access_expires", 0));
		assertFalse(session.contains("facebook-user-id"));
		assertFalse(session.contains("facebook-user-firstname"));
		assertFalse(session.contains("facebook-user-mail"));
		assertEquals(app.getString(R.string.facebook_log_out_facebook), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.facebook_logo_logoff, image(button));
	}

	@Test
	public void gameEventsArePostedOnlyWithASession() throws Exception {
		Facebook.backend = signedIn;
		Activity menu = runner.menu();
		menu.findViewById(R.id.facebook_button).performClick();
		runner.idle();
		// Clearing after the login leaves only the stage's own posts and toasts to count.
		requests.clear();
		ShadowToast.reset();

		// The first board of stage 1 also unlocks stage 2.
		solveStageOne(runner, menu);
		assertNotNull(runner.follow(StageUnlockedActivity.class, 5000));
		// Each Open Graph action names its object: the game and the stage by id, each element
		// built with its English name and how many cages built it.
		Map<String, Integer> built = new HashMap<String, Integer>();
		int completed = 0;
		int unlocked = 0;
		// Iterates a copy so that appends to the shared list cannot change it during the loop.
		for (String request : new ArrayList<String>(requests)) {
			if (request.startsWith("me/elemental-web:complete ")) {
				assertEquals(1, instance(request, "game").getInt("stageId"));
				completed++;
			} else if (request.startsWith("me/elemental-web:build ")) {
				// Elements are keyed by name, so a repeated build of one name would keep only its
				// last quantity.
				JSONObject element = instance(request, "element");
				assertEquals("en", element.getString("lenguaje"));
				built.put(element.getString("name"), element.getInt("quantity"));
			} else if (request.startsWith("me/elemental-web:unlockstage ")) {
				assertEquals(1, instance(request, "stage").getInt("stageId"));
				unlocked++;
			} else {
				// Any request that is not an Open Graph action must be the wall post announcing
				// stage 1 unlocked.
				assertTrue(request, request.startsWith("me/feed "));
				assertTrue(request.contains("message=" + String.format(app.getString(R.string.fb_wall_unlockstage), "Ana", 1)));
			}
		}
		assertEquals(1, completed);
		assertEquals(1, unlocked);
		// Expected builds: dust and steam from 2 cages each, the other six elements from 1 cage
		// each, eight elements in all.
		Map<String, Integer> cages = new HashMap<String, Integer>();
		cages.put(app.getString(R.string.dust_english_name), 2);
		cages.put(app.getString(R.string.steam_english_name), 2);
		for (int name : new int[] { R.string.ice_english_name, R.string.stone_english_name, R.string.air_english_name,
				R.string.earth_english_name, R.string.fire_english_name, R.string.water_english_name }) {
			cages.put(app.getString(name), 1);
		}
		assertEquals(cages, built);
		// 11 = 1 complete + 8 builds + 1 unlockstage + 1 wall post.
		assertEquals(11, requests.size());
		// One toast for the board, one for the stage, shown on the main thread.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.facebook_shared_facebook), ShadowToast.getTextOfLatestToast());

		// Logged off, a completed board posts nothing.
		menu.findViewById(R.id.facebook_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runner.idle();
		requests.clear();
		ShadowToast.reset();
		solveStageOne(runner, menu);
		// Without a session, neither requests nor toasts follow the completed board.
		assertTrue(requests.isEmpty());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/**
	 * The object of an Open Graph post: the last part of its instance address, decoded.
	 */
	private static JSONObject instance(String request, String object) throws Exception {
		// Skips the object's name plus 2 characters (the leading space and '='); for "game" the
		// searched text " game=" is 6 characters, 4 + 2.
		String url = request.substring(request.indexOf(" " + object + "=") + object.length() + 2);
		assertTrue(url, url.startsWith("https://mservice.studio.example/mobile/og/state/elemental-web/" + object + "/"));
		// The last path segment is URL-decoded as UTF-8 and parsed as the object's JSON.
		return new JSONObject(URLDecoder.decode(url.substring(url.lastIndexOf('/') + 1), "UTF-8"));
	}

	/**
	 * New game, world group 1, stage 1's play button; then every empty cell gets its piece from a
	 * worker thread, as the drag task places them, and the score screen opens over the board, which
	 * pauses as the system does. Also used by the other tests of this package.
	 */
	static GameBoardCompletedActivity solveStageOne(AppRunner runner, Activity menu) throws InterruptedException {
		menu.findViewById(R.id.newgame_button).performClick();
		// World select and stage select both use the id world_play for the play button on their
		// first gallery page.
		page(runner.follow(WorldSelectActivity.class, 5000)).findViewById(R.id.world_play).performClick();
		page(runner.follow(StageSelectActivity.class, 5000)).findViewById(R.id.world_play).performClick();
		runner.follow(GameBoardActivity.class, 5000);
		final GameState game = AlchemyApplication.getInstance().getActualBoardView().getGameState();
		// Polls up to 250 times with 20 ms sleeps, about 5 seconds; if the board never becomes
		// ready the loop ends anyway and the later follow fails.
		for (int i = 0; i < 250 && !game.isGameStateReady(); i++) {
			runner.idle();
			runner.sleep(20);
		}
		Thread player = new Thread() {
			@Override
			public void run() {
				Puzzle puzzle = game.getGameBoard().getCurrentPuzzle();
				int[][] solution = puzzle.getSolution();
				for (int row = 0; row < solution.length; row++) {
					// Columns are bounded by solution.length too, so the board is taken to be
					// square.
					for (int column = 0; column < solution.length; column++) {
						// A 0 marks an empty cell; cells already filled keep their values.
						if (puzzle.getBoard()[row][column] == 0) {
							game.placeEntry(solution[row][column], row, column);
						}
					}
				}
			}
		};
		player.start();
		// Joining ensures every piece is placed before waiting for the score screen.
		player.join();
		// The 8-second limit is longer than elsewhere because the score screen follows the last
		// placement.
		GameBoardCompletedActivity score = (GameBoardCompletedActivity) runner.follow(GameBoardCompletedActivity.class, 8000);
		assertNotNull(score);
		return score;
	}

	/** The first page of a screen's gallery. */
	private static View page(Activity screen) {
		// The gallery's adapter builds page views directly, so page 0 is reachable without
		// scrolling.
		Gallery gallery = (Gallery) screen.findViewById(R.id.worlds);
		return ((ViewAdapter) gallery.getAdapter()).getView(0);
	}
}
