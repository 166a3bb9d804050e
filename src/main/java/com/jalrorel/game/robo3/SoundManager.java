package com.jalrorel.game.robo3;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays the sound assets "<name>.wav" through one MediaPlayer: a new sound replaces the current
 * one. Nothing plays while SoundIsOn is false.
 */
public class SoundManager {
    public static boolean SoundIsOn;

    private final String[] names;
    private MediaPlayer player;

    public SoundManager(String[] names, int type) {
        this.names = names;
    }

    /** loop -1 repeats until stop(), any other value plays once. */
    public void play(int idx, int loop) {
        if (!SoundIsOn) {
            return;
        }
        stop();
        String name = names[idx].startsWith("/") ? names[idx].substring(1) : names[idx];
        try {
            player = new MediaPlayer();
            AssetFileDescriptor fd = AppCtrl.context.getAssets().openFd(name + ".wav");
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setLooping(loop < 0);
            player.prepare();
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlayed() {
        return player != null && player.isPlaying();
    }

    /** Android mixes the game's player with other audio itself; there is nothing to rank. */
    public void setPriority(String priority) {
    }

    public void destroy() {
        stop();
    }
}
