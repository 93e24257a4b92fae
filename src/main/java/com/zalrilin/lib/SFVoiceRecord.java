/*
 * Records microphone audio to a file and plays audio files back through one shared instance, which
 * holds at most one MediaRecorder and one MediaPlayer. Starting either one first stops and
 * releases the previous one, and onPause releases both, so a null field means nothing of that kind
 * is active.
 */
package com.zalrilin.lib;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SFVoiceRecord {

	private static final String LOG_TAG = "cocos2d-x:";
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;

	private static SFVoiceRecord mVoiceRecord;

	/**
	 * Returns the singleton typed as Object, so callers must cast it.
	 */
	public static Object getSFVoiceRecord() {
		if (mVoiceRecord == null) {
			mVoiceRecord = new SFVoiceRecord();
		}
		return mVoiceRecord;
	}

	
	public void onPause() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
	}
	public void startRecording(String path)
	{
		Log.e(LOG_TAG, path);
		// An existing file at path is deleted before recording over it.
		File recordFile = new File(path);
		if (recordFile.isFile()) {
			Log.e(LOG_TAG, "clean recordFile");
			recordFile.delete();
		}
		stopRecording();
		
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: audio source, then output format, then output file and
		// encoder, then prepare before start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(path);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 8000 Hz is the sampling rate of AMR narrowband, matching the format and encoder chosen
		// above.
		mRecorder.setAudioSamplingRate(8000);
		
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			// If prepare fails the recorder is released, so a later stopRecording finds none.
			Log.e(LOG_TAG, "prepare() failed");
			mRecorder.release();
			mRecorder = null;
		}
	}
	public void stopRecording() {
		try {
			Log.d(LOG_TAG,"Stop recording ...");
			if (null != mRecorder) {
				mRecorder.setOnErrorListener(null);
	            mRecorder.setPreviewDisplay(null);
				// stop() throws if nothing has been recorded yet. It is logged, and the recorder is
				// still reset and released.
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
	            // reset and release still run after a failed stop, which frees the native recorder
	            // and clears the field.
	            mRecorder.reset();
	            mRecorder.release();
	            mRecorder = null;
			}
		}
        catch (Exception e){
            e.printStackTrace();
        }
	}
	public void startPlaying(String path)
	{
		// Any earlier player is released first, so only one plays at a time.
		stopPlaying();
		
		mPlayer = new MediaPlayer();
		try {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("tag", "播放完毕");
                }
            });

			mPlayer.setDataSource(path);
			mPlayer.setVolume(1.5f, 1.5f);
			// prepare runs synchronously, so start can follow at once. On an IOException the
			// unprepared player stays in mPlayer until stopPlaying or onPause releases it.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
		}
	}
	public void stopPlaying() {

		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

    public void initAudioRecord(){

    }

}
