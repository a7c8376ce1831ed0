/*
 * Plays sound resources with one MediaPlayer per call and keeps each live player in a set, so
 * stop() can release all of them and isPlaying() can report whether any remain. A completion
 * listener removes and releases each player once it finishes. The public methods and the listener
 * lock the same Audio instance, so changes to the set happen one at a time.
 */
package com.obnomex.mobile.alchemy.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashSet;

public class Audio {
    private Context context;
    private HashSet<MediaPlayer> mpSet = new HashSet<MediaPlayer>();

    public Audio(Context context) {
        this.context = context;
    }

    public synchronized void play(int resourceId, boolean loop) {
        MediaPlayer mp = MediaPlayer.create(context, resourceId);
        // MediaPlayer.create returns null when the resource cannot be prepared, and then nothing
        // is tracked or played.
        if (mp == null) {
            return;
        }
        mpSet.add(mp);

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                synchronized (Audio.this) {
                    mpSet.remove(mp);
                    mp.stop();
                    mp.release();
                }
            }
        });

        // A looping player does not reach completion, so it stays in the set until stop() is
        // called.
        mp.setLooping(loop);
        mp.start();
    }

    public synchronized void play(int resourceId) {
        play(resourceId, false);
    }

    public synchronized void stop() {
        for (MediaPlayer mp : mpSet) {
            if (mp != null) {
                mp.stop();
                mp.release();
            }
        }
        mpSet.clear();
    }

    public synchronized boolean isPlaying() {
        return !mpSet.isEmpty();
    }
}
