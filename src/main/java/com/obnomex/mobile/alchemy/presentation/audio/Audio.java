/*
 * Plays raw sound resources with one MediaPlayer per call, keeping each started player in a set
 * until it completes and releases itself or stop() releases every one. isPlaying() reports whether
 * that set is non-empty, and stopAndPlay() uses it to silence current sounds before starting a new
 * one. Looping players never complete, so they stay in the set until stop().
 */
package com.obnomex.mobile.alchemy.presentation.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashSet;

public class Audio {
	
	private Context context;
	
	private HashSet<MediaPlayer> mpSet = new HashSet<MediaPlayer>();

	public Audio(Context pContext) {
		context = pContext;
	}
	
	public synchronized void play(int pRawFileId, boolean pLooping) {
		MediaPlayer mp = MediaPlayer.create(context, pRawFileId);
		mpSet.add(mp);
		
		// players release themselves once they finish
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mpSet.remove(mp);
				mp.stop();
				mp.release();
			}
		});

		mp.setLooping(pLooping);
		mp.start();
	}
	
	public synchronized void play(int pRawFileId) {
		play(pRawFileId, false);
	}
	
	public synchronized void stopAndPlay(int pRawFileId) {
		if (isPlaying()) {
			stop();
		}

		play(pRawFileId, false);
	}
	
	public synchronized void stop() {
		try {
			for (MediaPlayer mp: mpSet) {
				try {
					if (mp != null) {
						mp.stop();
						mp.release();
					}
				} catch(Throwable t) {
					Log.e("Audio", t.getMessage(), t);
				}
			}
	
			// Cleared after the loop, so the set is not changed while it is being iterated.
			mpSet.clear();
		} catch(Throwable t) {
			Log.e("Audio", t.getMessage(), t);
		}
	}
	
	public synchronized boolean isPlaying() {
		return !mpSet.isEmpty();
	}
}
