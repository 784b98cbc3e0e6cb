/*
 * A process-wide player for one clip at a time. play releases any current clip before starting the
 * new one. A main-thread tick reports position and duration every 100 ms until release stops it.
 * On completion, both listeners run before the player is released, and isPlaying matches only the
 * path that actually started.
 */
package chatkit;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import helper.AudioProgressListener;

/**
 * Plays one voice clip at a time with MediaPlayer and reports its progress every 100 ms.
 */
public class AudioPlayer {
    /**
     * The singleton is created lazily under the class lock and is never reset.
     */
    private static AudioPlayer instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String playingPath;
    private AudioProgressListener progressListener;
    private MediaPlayer.OnCompletionListener stateListener;

    private AudioPlayer(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    /**
     * The tick reschedules itself every 100 ms and stops once release removes it or sets player to
     * null.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player == null) return;
            if (progressListener != null) progressListener.onProgress(player.getCurrentPosition(), player.getDuration());
            handler.postDelayed(this, 100);
        }
    };

    /**
     * play releases first, so a previous clip and its tick stop. playingPath is set only after
     * start succeeds; on any failure the player is released and playingPath stays null.
     */
    public void play(String path) {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(this::onCompletion);
            player.prepare();
            player.start();
            playingPath = path;
            handler.post(tick);
        } catch (Exception e) {
            release();
        }
    }

    // Listeners run while the clip still counts as playing, then the player is released.
    private void onCompletion(MediaPlayer mp) {
        if (progressListener != null) progressListener.onComplete(mp.getDuration());
        if (stateListener != null) stateListener.onCompletion(mp);
        release();
    }

    public boolean isPlaying(String path) {
        return path != null && path.equals(playingPath);
    }

    public void setProgressListener(AudioProgressListener listener) {
        progressListener = listener;
    }

    public void setStateListener(MediaPlayer.OnCompletionListener listener) {
        stateListener = listener;
    }

    public void setEarpieceMode(boolean earpiece) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        manager.setMode(earpiece ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        manager.setSpeakerphoneOn(!earpiece);
    }

    /**
     * The tick is removed before the player is released, so no queued tick reads a released
     * player.
     */
    public void release() {
        handler.removeCallbacks(tick);
        playingPath = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
