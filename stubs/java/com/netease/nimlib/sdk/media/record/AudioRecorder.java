package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the NIM SDK's voice recorder, a device that can't be had here: it records no sound. It
 * times the recording, writes a file in the app's cache (one byte of silence per millisecond) and reports
 * its length; reaching maxDuration seconds is reported as the recorder does.
 */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxReached;
    private File file;
    private long start;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
        maxReached = () -> callback.onRecordReachedMaxTime(maxDuration);
    }

    public void startRecord() {
        if (file != null) {
            return;
        }
        callback.onRecordReady();
        file = new File(context.getCacheDir(), "audio_" + System.currentTimeMillis() + "." + recordType.name().toLowerCase());
        start = SystemClock.uptimeMillis();
        handler.postDelayed(maxReached, maxDuration * 1000L);
        callback.onRecordStart(file, recordType);
    }

    /** cancel true drops the recording; false keeps it and reports it. */
    public void completeRecord(boolean cancel) {
        end(!cancel, SystemClock.uptimeMillis() - start);
    }

    /** Ends a recording that reached its limit of time seconds. */
    public void handleEndRecord(boolean isSuccess, int time) {
        end(isSuccess, time * 1000L);
    }

    public void destroyAudioRecorder() {
        end(false, 0);
    }

    private void end(boolean success, long length) {
        if (file == null) {
            return;
        }
        handler.removeCallbacks(maxReached);
        File audio = file;
        file = null;
        if (!success) {
            callback.onRecordCancel();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[(int) length]);
        } catch (IOException e) {
            callback.onRecordFail();
            return;
        }
        callback.onRecordSuccess(audio, length, recordType);
    }
}
