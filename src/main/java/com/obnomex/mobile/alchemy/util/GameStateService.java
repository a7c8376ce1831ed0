/*
 * Stores one GameState by Java serialization in a private app file and can read it back or delete
 * it. save overwrites the file. readLastState returns the stored object, or null when the file is
 * missing or cannot be read. A lazily created shared instance holds the application context, and
 * the stream fields are reset to null at the end of each call.
 */
package com.obnomex.mobile.alchemy.util;

import android.content.Context;
import android.util.Log;

import com.obnomex.mobile.alchemy.model.GameState;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GameStateService {
	
	private static final String TAG = "GameStateService";

	private static final String FILENAME = "gameState.ser";

	private static GameStateService gameStateService;
	
	private Context context;
	
	private FileOutputStream fOut = null;

	private ObjectOutputStream osw = null;

	private FileInputStream fin = null;

	private ObjectInputStream sin = null;

	private GameState saveData;
	
	public GameStateService(Context context) {
		// The application's context: the shared instance lives as long as the process, so it must
		// hold no activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * The first caller's application context is kept; later arguments are ignored.
	 */
	public static GameStateService getInstance(Context context) {
		if (gameStateService == null) {
			gameStateService = new GameStateService(context);
		}
		return gameStateService;
	}

	public void save(GameState gameState) {
		try {
			// MODE_PRIVATE replaces any earlier save with the new one.
			fOut = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			osw = new ObjectOutputStream(fOut);
			osw.writeObject(gameState);
			osw.close();
		} catch (Exception e) {
			// Failures are only logged, so the caller cannot tell whether the state was written.
			Log.e(TAG, e.getMessage(), e);
		} finally {
			// Also closes the streams when writeObject threw before the explicit close.
			closeQuietly(osw);
			closeQuietly(fOut);
			osw = null;
			fOut = null;
		}
	}

	/**
	 * Ignores null, so it can run for streams that were never opened, and logs a failing close
	 * instead of throwing it.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public GameState readLastState() {
		GameState result = null;
		try {
			fin = context.openFileInput(FILENAME);
			sin = new ObjectInputStream(fin);
			saveData = (GameState) sin.readObject();
			sin.close();
		} catch (FileNotFoundException e) {
			return result;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return result;
		} finally {
			closeQuietly(sin);
			closeQuietly(fin);
			sin = null;
			fin = null;
		}
		// The result is kept in the saveData field, which holds the last state read.
		return saveData;
	}

	public boolean discardLastState() {
		boolean result = false;
		try {
			// deleteFile returns false when there was no file to delete.
			result = context.deleteFile(FILENAME);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return result;
	}

}
