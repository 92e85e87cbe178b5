/*
 * Records microphone audio to a fixed WAV file on external storage, plays it back, allows a
 * retake, and hands the result back to the calling activity. Two flags carry the state: grabar
 * while recording and reprod while playing. doStop, doRepeat and the completion listener flip
 * these flags and pass the new value to onRecord or onPlay, which start or stop the engine and
 * update the buttons. Recording starts in onCreate, and onPause releases both the recorder and the
 * player.
 */
package com.gallanex.free;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class RecordingActivity extends Activity {

	ImageView btnStopPlay;
    ImageView btnSave;
    ImageView btnRepeat;
    Vibrator vib;

    boolean grabar = false;
    boolean reprod = false;

	/**
	 * Static and assigned in onCreate: it first holds only the folder path, then the full path to
	 * Temp.wav, which both recording and playback use.
	 */
	private static String mFileName = null;


    /**
     * Playback is stopped first so the player is released before startRecording deletes and
     * rewrites the same file.
     */
    public void doRepeat(View v){
    	if(reprod){
    		reprod = false;
    		onPlay(reprod);

    	}

        if(!grabar){
        	grabar=true;
        	onRecord(grabar);
        }
    }

    /**
     * Returns RESULT_OK with the launching intent unchanged, so the caller learns only that
     * Temp.wav is ready.
     */
    public void doSaveRecording(View v){
        Intent i =  getIntent();
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * The same button toggles: while recording it ends the take, and otherwise each press
     * alternates between starting and stopping playback.
     */
    public void doStop(View v){


        if(grabar){
            grabar=!grabar;
            onRecord(grabar);
        }
        else  if (!grabar){
            reprod=!reprod;
            onPlay(reprod);
        }

    }

    @Override
    public void onBackPressed() {
        // The file stays on disk; only the result code differs from doSaveRecording.
        Intent i =  getIntent();
        setResult(RESULT_CANCELED, i);
        finish();
    	super.onBackPressed();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recording);

		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() +"/VoiceChanger/Temp/";
		File f = new File(mFileName);
		// mkdirs runs on the folder path before the file name is appended, so the directory exists
		// before the recorder writes to it.
		if(!f.exists()){
			f.mkdirs();
		}
		mFileName += "Temp.wav";

		btnStopPlay = (ImageView) findViewById(R.id.btnStopPlay);
		btnSave = (ImageView) findViewById(R.id.btnSaveRecording);
		btnRepeat = (ImageView) findViewById(R.id.btnRepeatRecording);

		// Iniciamos grabación
		grabar=true;
		onRecord(grabar);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}

		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}




	// *********************************************************************************
	// ****** Grabar / Reproducir ******************************************************
	// *********************************************************************************

	private MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Clearing reprod means the next doStop press starts playback again, and onPlay(false)
			// restores the play icon.
			reprod = false;
			onPlay(reprod);

		}
	};

	private void onPlay(boolean start) {
		if (start) {
			startPlaying();
			Toast.makeText(this, "Playing...", Toast.LENGTH_SHORT).show();
			btnStopPlay.setImageDrawable(getResources().getDrawable(R.drawable.boton_stop_record));
		} else {
			stopPlaying();
			btnStopPlay.setImageDrawable(getResources().getDrawable(R.drawable.boton_play_record));
		}
	}

	private void onRecord(boolean start) {


		if (start) {

			startRecording();
			Toast.makeText(this, "Recording...", Toast.LENGTH_SHORT).show();
			btnStopPlay.setImageDrawable(getResources().getDrawable(R.drawable.boton_stop_record));
			btnSave.setVisibility(View.GONE);
			btnRepeat.setVisibility(View.GONE);

		} else {
			stopRecording();
			btnStopPlay.setImageDrawable(getResources().getDrawable(R.drawable.boton_play_record));
			btnSave.setVisibility(View.VISIBLE);
			btnRepeat.setVisibility(View.VISIBLE);

		}
	}





	// *********************************************************************************
	// ****** Reproducir ******************************************************
	// *********************************************************************************

	private MediaPlayer mPlayer = null;

	private void startPlaying() {
		// A fresh player is created for each playback and is released by stopPlaying, the
		// completion listener or onPause.
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mFileName);
			mPlayer.setOnCompletionListener(completeListener);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
		}
	}

	private void stopPlaying() {
		// onPause may have released the player already.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}



	// *********************************************************************************
	// ****** Grabar ******************************************************
	// *********************************************************************************

	private AudioRecorderWav mRecorder = null;


	private void startRecording() {

		File fTemp = new File(mFileName);
		// The previous take is deleted so each new recording starts from an empty file.
		if(fTemp.exists()){
			fTemp.delete();
		}

		// On devices whose Build.DEVICE contains "S5830i", getInstance is called with true; on all
		// others it is called with false.
		if(Build.DEVICE.contains("S5830i")){
			mRecorder  = AudioRecorderWav.getInstance(true);
		}else{
			mRecorder  = AudioRecorderWav.getInstance(false);
		}

		mRecorder.setOutputFile(mFileName);
		mRecorder.prepare();
		mRecorder.start();

	}

	private void stopRecording() {

		// onPause may have released the recorder already, which ended the take.
		if (mRecorder != null) {
			// Unlike stopPlaying, the recorder reference is kept after reset, so onPause can still
			// release it.
			mRecorder.stop();
			mRecorder.reset();
		}

	}


}
