/*
 * Wraps one MediaRecorder per push-to-talk recording: startRecording creates the output folder and
 * starts the recorder, and stopRecoding or discardRecording releases it. The recorder field
 * doubles as the recording flag, since release sets it to null, and stopRecoding reads startTime
 * to work out the length.
 */
package Bridge;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records push-to-talk messages from the microphone into an AMR narrowband file.
 */
public class RecorderHelper {
    private MediaRecorder recorder;
    private String voiceFilePath = "";
    private long startTime;

    public void startRecording(Context context, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Set before the recorder starts, so discardRecording can still delete this path when the
        // setup below throws.
        voiceFilePath = path;
        recorder = new MediaRecorder();
        // MediaRecorder needs source, format, encoder and file set in this order before prepare
        // and start; on any failure the half-built recorder is released and the exception
        // rethrown, leaving isRecording false.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            throw e;
        }
        // Taken only once start has succeeded.
        startTime = SystemClock.elapsedRealtime();
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * Returns the whole seconds recorded, or 0 when nothing is recording.
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        release();
        // Integer division drops the fraction: 2,900 ms gives 2 and 500 ms gives 0.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public void discardRecording() {
        release();
        new File(voiceFilePath).delete();
    }

    private void release() {
        if (recorder == null) {
            return;
        }
        // The release and the null below run whether or not stop threw.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // A recording stopped right after its start has no data; the file is dropped by the caller.
        }
        recorder.release();
        recorder = null;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public long getVoiceFileSize() {
        return new File(voiceFilePath).length();
    }
}
