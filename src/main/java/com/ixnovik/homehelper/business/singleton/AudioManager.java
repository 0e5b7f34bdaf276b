/*
 * Records microphone audio to a 3GP file with AMR narrowband encoding, and separately checks
 * whether the microphone can be opened at all. One eagerly created instance holds a single
 * MediaRecorder and an isRecording flag that start, stop and release share. start builds a fresh
 * recorder and configures it in the order MediaRecorder requires: source, format, encoder, output
 * file, prepare, start. stop and start report to one optional OnAudioListener.
 * validateMicAvailability is static and uses its own short-lived AudioRecord, so it never touches
 * the shared recorder.
 */
package com.ixnovik.homehelper.business.singleton;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class AudioManager {
    /**
     * Created when the class loads, so getInstance needs no null check or locking.
     */
    private static AudioManager instance=new AudioManager();
    private static String TAG=AudioManager.class.getSimpleName();
    private MediaRecorder mediaRecorder;
    /**
     * Set only after a successful start and cleared by stop or release; it stops start from
     * replacing a live recorder and makes stop a no-op when idle.
     */
    boolean isRecording;
    private AudioManager() {
    }

    public static AudioManager getInstance() {
        return instance;
    }



    /**
     *  * 验证麦克风可访问性
     */
    public static boolean validateMicAvailability(){
        // Stays true unless a state check below fails; the method returns false straight away when
        // the recorder could not be initialized.
        Boolean available=true;
        // Asks for 44100 Hz mono input with a 44100-byte buffer; the recorder is created only to
        // probe and is released in the finally block.
        AudioRecord recorder =
                new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_DEFAULT, 44100);
        try{
            // A recorder that could not be set up (microphone busy or refused) cannot be started.
            if(recorder.getState()!=AudioRecord.STATE_INITIALIZED){
                return false;
            }
            // A freshly built recorder should report stopped; any other state marks the microphone
            // unavailable, but the probe still goes on to try recording.
            if(recorder.getRecordingState()!=AudioRecord.RECORDSTATE_STOPPED ){
                available=false;

            }

            recorder.startRecording();
            // If startRecording did not move the recorder into the recording state, the microphone
            // could not be opened.
            if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
                recorder.stop();
                available=false;
            }
            recorder.stop();
        }finally{
            // Runs on every path, including the early return false, so the native recorder is
            // always freed.
            recorder.release();
        }

        return available;

    }

    /**
     * Throws IOException from prepare; in that case isRecording stays false and the listener is
     * not told anything.
     */
    public void start(String file) throws IOException {
       // Ignores a second start while recording, so the running recorder is not released by
       // setUpRecorder.
       if(isRecording)return;
       // Each recording gets a new MediaRecorder, because one that has been stopped and released
       // cannot be configured again.
       setUpRecorder();
        //设置录音源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置录制格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        //设置音频编码格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(file);
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                Log.e(TAG, "error"+what);
            }
        });
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                Log.e(TAG, "onInfo"+what);
            }
        });
        // Must come after every setter above; start is only valid on a prepared recorder.
        mediaRecorder.prepare();
        mediaRecorder.start();
        isRecording=true;
        if(onAudioListener!=null)onAudioListener.onStart();
    }


    /**
     * 初始化
     */
    public void setUpRecorder() {
        // Frees the previous recorder's native resources before the reference is replaced.
        if(mediaRecorder!=null)mediaRecorder.release();
        mediaRecorder = new MediaRecorder();
    }

    public boolean isRecording(){
        return isRecording;
    }

    public void stop() {
        if(isRecording){
            if(mediaRecorder!=null){
                // The flag is cleared before stop, so it reads false even if stop throws.
                isRecording=false;
                mediaRecorder.stop();
                mediaRecorder.release();
                if(onAudioListener!=null)onAudioListener.onStop();
            }

        }

    }
    public void release(){
        // Unlike stop, this skips the stop call and does not notify the listener.
        if(mediaRecorder!=null)mediaRecorder.release();
        this.isRecording=false;
    }

    public interface OnAudioListener{
        void onStart();
        void onStop();
    }
    /**
     * Only one listener is held; setOnAudioListener replaces any earlier one.
     */
    OnAudioListener onAudioListener;

    public void setOnAudioListener( OnAudioListener onAudioListener) {
        this.onAudioListener = onAudioListener;
    }

}
