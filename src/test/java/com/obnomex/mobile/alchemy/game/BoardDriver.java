package com.obnomex.mobile.alchemy.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.AppRunner;
import com.obnomex.mobile.alchemy.activity.ActivityManager;
import com.obnomex.mobile.alchemy.activity.GameBoardActivity;
import com.obnomex.mobile.alchemy.model.GameCache;
import com.obnomex.mobile.alchemy.model.GameState;
import com.obnomex.mobile.alchemy.model.Piece;
import com.obnomex.mobile.alchemy.presentation.game.GameBoardView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the board as a finger would: maps cells, box pieces and action-bar buttons to screen points
 * from the game's own geometry (GameCache and the rects the drawers set on their first frame),
 * sends MotionEvents to the board view, and waits for the game's task threads. Screens opened over
 * the board pause it and, once closed, hand back their result and resume it, as on a device.
 */
public class BoardDriver {

	private final AppRunner runner;
	private final GameBoardActivity board;
	private final Map<Activity, IntentForResult> requests = new HashMap<>();
	private final List<Activity> open = new ArrayList<>();
	private final List<IntentForResult> forResults = new ArrayList<>();
	private final List<Intent> waiting = new ArrayList<>();

	public BoardDriver(AppRunner runner, GameBoardActivity board) {
		this.runner = runner;
		this.board = board;
	}

	/** The board activity the app registered (the one GameBoardView's tasks report to). */
	public static GameBoardActivity registeredBoard() {
		return AlchemyApplication.getInstance().getComponent(ActivityManager.class).getActivity(GameBoardActivity.class);
	}

	public GameBoardActivity board() {
		return board;
	}

	public GameBoardView view() {
		return AlchemyApplication.getInstance().getActualBoardView();
	}

	public GameState state() {
		return view().getGameState();
	}

	/** Waits until the ticker has drawn the board, the box and the action bar once. */
	public void awaitDrawn() {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			runner.idle();
			GameState s = state();
			GameCache c = s.getGameCache();
			if (s.isGameStateReady() && c.getPuzzleBitmap() != null && c.getSpellButtonTapArea() != null
					&& boxDrawn(s)) {
				return;
			}
			runner.sleep(20);
		}
		throw new AssertionError("board not drawn");
	}

	private static boolean boxDrawn(GameState s) {
		for (Piece piece : s.getGameBoard().getPiecesBox().getInGamePieces()) {
			if (piece.getTouchRegion() == null) {
				return false;
			}
		}
		return true;
	}

	public Point cell(int line, int column) {
		GameCache c = state().getGameCache();
		return new Point(c.getElementLeft(column) + c.getCellWidth() / 2, c.getElementTop(line) + c.getCellHeight() / 2);
	}

	/** The box slot of the element with this id. */
	public Point box(int elementId) {
		return center(state().getGameBoard().getPiecesBox().getPiece(elementId).getTouchRegion());
	}

	public Point pauseButton() {
		return center(state().getGameCache().getPauseButtonTapArea());
	}

	public Point reloadButton() {
		return center(state().getGameCache().getNewGameButtonTapArea());
	}

	public Point spellButton() {
		return center(state().getGameCache().getSpellButtonTapArea());
	}

	private static Point center(Rect r) {
		return new Point(r.centerX(), r.centerY());
	}

	/** Press, move in steps, release; then waits for the drag and whatever it started. */
	public void drag(Point from, Point to) {
		long down = SystemClock.uptimeMillis();
		send(down, MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 6; i++) {
			send(down, MotionEvent.ACTION_MOVE,
					new Point(from.x + (to.x - from.x) * i / 6, from.y + (to.y - from.y) * i / 6));
			if (i == 1) {
				// As a finger takes its time: the drag task has picked up the piece before it moves on.
				awaitTask();
			}
		}
		send(down, MotionEvent.ACTION_UP, to);
		settle();
	}

	public void tap(Point at) {
		long down = SystemClock.uptimeMillis();
		send(down, MotionEvent.ACTION_DOWN, at);
		send(down, MotionEvent.ACTION_UP, at);
		settle();
	}

	void send(long downTime, int action, Point p) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p.x, p.y, 0);
		View view = view();
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Waits until no thread runs one of the game's tasks (the ticker aside), running what they post
	 * to the main thread meanwhile.
	 */
	public void settle() {
		runner.sleep(30);
		long end = System.currentTimeMillis() + 15000;
		while (busy()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("game tasks still running");
			}
			runner.idle();
			runner.sleep(20);
		}
		runner.idle();
	}

	/**
	 * Waits until the drag task holds the piece (its drag loop runs): it only starts to follow the
	 * finger once it has picked the piece up. A drag that picks up nothing gives up after 2 s.
	 */
	private void awaitTask() {
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					if (frame.getClassName().endsWith(".DragPieceTask") && frame.getMethodName().equals("doDrag")) {
						return;
					}
				}
			}
			runner.sleep(5);
		}
	}

	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			boolean task = false;
			boolean ticker = false;
			for (StackTraceElement frame : e.getValue()) {
				String type = frame.getClassName();
				task |= type.startsWith("com.obnomex.mobile.alchemy.service.task.");
				ticker |= type.endsWith(".TickerTask");
			}
			if (task && !ticker && e.getKey() != Thread.currentThread()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Waits for the next screen the app starts over the board and opens it through the runner (the
	 * board pauses, if it was not covered already).
	 */
	public <T extends Activity> T over(Class<T> type) {
		long end = System.currentTimeMillis() + 10000;
		while (waiting.isEmpty() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
				&& System.currentTimeMillis() < end) {
			runner.idle();
			runner.sleep(20);
		}
		for (IntentForResult next; (next = shadowOf(board).getNextStartedActivityForResult()) != null; ) {
			forResults.add(next);
		}
		IntentForResult forResult = null;
		for (IntentForResult next : forResults) {
			if (next.intent.getComponent().getClassName().equals(type.getName())) {
				forResult = next;
				forResults.remove(next);
				break;
			}
		}
		// Two screens may come at once (a card and a tutorial tip); the other one waits its turn.
		Intent intent = null;
		for (Intent w : waiting) {
			if (w.getComponent().getClassName().equals(type.getName())) {
				intent = w;
			}
		}
		waiting.remove(intent);
		end = System.currentTimeMillis() + 5000;
		while (intent == null && System.currentTimeMillis() < end) {
			runner.idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				runner.sleep(20);
			} else if (next.getComponent().getClassName().equals(type.getName())) {
				intent = next;
			} else {
				waiting.add(next);
			}
		}
		if (intent == null) {
			throw new AssertionError("no " + type.getSimpleName() + " over the board");
		}
		T screen = runner.start(intent);
		open.add(screen);
		if (forResult != null) {
			requests.put(screen, forResult);
		}
		return screen;
	}

	/** A screen the app opened over the board while it was being created. */
	public void covered(Activity screen) {
		open.add(screen);
	}

	/**
	 * After the screen finished (its button was clicked): it pauses, its result (when it was
	 * started for one) reaches the board, and the board resumes once nothing covers it and draws.
	 */
	public void back(Activity screen) {
		long end = System.currentTimeMillis() + 10000;
		while (!screen.isFinishing() && System.currentTimeMillis() < end) {
			runner.idle();
			runner.sleep(20);
		}
		runner.controller(screen).pause();
		open.remove(screen);
		IntentForResult request = requests.remove(screen);
		if (request != null) {
			Intent data = shadowOf(screen).getResultIntent();
			shadowOf(board).receiveResult(request.intent, shadowOf(screen).getResultCode(), data);
		}
		if (open.isEmpty() && !board.isFinishing()) {
			runner.controller(board).resume();
		}
		runner.controller(screen).stop().destroy();
		runner.idle();
		if (open.isEmpty() && !board.isFinishing()) {
			// As a finger takes its time: the resumed board has drawn again before it is touched.
			awaitDrawn();
		}
	}
}
