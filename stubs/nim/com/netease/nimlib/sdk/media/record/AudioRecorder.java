// Stand-in for the NetEase IM SDK (no servers or SDK here).
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/** Records the microphone as AAC into a file in the cache dir; callbacks come on the calling (main) thread. */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxTimeReached;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    /** maxDuration in seconds. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
        maxTimeReached = () -> callback.onRecordReachedMaxTime(maxDuration);
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        try {
            file = File.createTempFile("audio_", ".aac", context.getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Always records AAC ADTS, and recordType only comes back in the callbacks, whereas
            // the SDK picks the format from recordType.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            stop();
            callback.onRecordFail();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(maxTimeReached, maxDuration * 1000L);
        callback.onRecordStart(file, recordType);
    }

    /** cancel drops the recording, else it is reported with its length in ms. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        boolean ok = stop();
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else {
            finish(ok, SystemClock.elapsedRealtime() - startTime);
        }
    }

    /** Ends the recording at duration seconds (after onRecordReachedMaxTime). */
    public void handleEndRecord(boolean isSuccess, int duration) {
        if (recorder != null) {
            finish(stop() && isSuccess, duration * 1000L);
        }
    }

    private void finish(boolean ok, long length) {
        if (ok) {
            callback.onRecordSuccess(file, length, recordType);
        } else {
            file.delete();
            callback.onRecordFail();
        }
    }

    private boolean stop() {
        handler.removeCallbacks(maxTimeReached);
        if (recorder == null) {
            return false;
        }
        try {
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}
