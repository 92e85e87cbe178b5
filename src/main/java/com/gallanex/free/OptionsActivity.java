/*
 * Lets the user save the recording with the chosen effect as a WAV file under the VoiceChanger
 * folder, share it once saved, or go back to the effect list or the recording screen. The effect
 * number comes from the posicionEfecto extra sent by EditActivity. MyAsyncTask runs the native
 * save, then copies the file at RUTA_MOD to a time-stamped file and deletes the source. Every way
 * out stops the engine with stopEffectsSave and clears mEffects.
 */
package com.gallanex.free;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Actividad encargada de permitir guardar el audio en formato .wav en nuestra sdcard.
 * y compartir el audio .wav mediante otras aplicacion.
 */
public class OptionsActivity extends Anuncios {

	Effects mEffects;
	ProgressDialog mPDialog;
	int mNumEffect;
	/**
	 * Set only after a successful save; it allows sharing and blocks a second save.
	 */
	boolean archivoGuardado = false;
	/**
	 * Path of the saved copy, empty until doSave builds it.
	 */
	String mFileEffect = "";

	/**
	 * Source file the save task copies from, deleted after a successful copy.
	 */
	public final String RUTA_MOD = Environment.getExternalStorageDirectory().getAbsolutePath()+"/VoiceChanger/Temp/Modificado.wav";

	// ----------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		
		this.Anuncio();
		
		mNumEffect = getIntent().getExtras().getInt("posicionEfecto");

		if (mEffects == null) {
			mEffects = new Effects();
		} else if (mEffects.getEstado() == Effects.Estado.STOP) {
			mEffects.startEffects();
		}
	}

	@Override
	protected void onDestroy() {
		// A rotation or the system may destroy the screen without Back, which stops the engine.
		if (mEffects != null && mEffects.getEstado() == Effects.Estado.START) {
			mEffects.stopEffectsSave();
		}
		super.onDestroy();
	}

	// ----------------------------------------------------------------------
	
	public void doBack(View v) {
		
		if (mEffects.getEstado() == Effects.Estado.START) {
			mEffects.stopEffectsSave();
		}
		
		mEffects = null;
		
		Intent mIntent = new Intent(OptionsActivity.this, EditActivity.class);
		startActivity(mIntent);
		finish();
	}

	public void doShare(View v) {
		// Shares only a saved file that still exists; if it has been removed, the click does
		// nothing.
		if (this.archivoGuardado) {
			File file = new File(this.mFileEffect);

			if (file.exists()) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				sharingIntent.setType("audio/*");
				startActivity(Intent.createChooser(sharingIntent, "Send..."));
			}
		} else {
			Toast.makeText(this,"First , you may save the file before share.",Toast.LENGTH_SHORT).show();
		}
	}

	public void doSave(View v) {

		if (this.archivoGuardado) {
			Toast.makeText(this, "Ya ha guardado el archivo", Toast.LENGTH_SHORT).show();
		} else {
			// The name uses the current time as yyyyMMdd_HHmmss, so saves get distinct files
			// unless two fall in the same second.
			SimpleDateFormat mFormato = new SimpleDateFormat("yyyyMMdd_HHmmss");
			mFileEffect = Environment.getExternalStorageDirectory().getAbsolutePath()+"/VoiceChanger/AUD_"+mFormato.format(new Date())+".wav";
			
			mPDialog = new ProgressDialog(this);
			// Not cancelable, so the user waits for the task; onPreExecute shows it and
			// onPostExecute dismisses it.
			mPDialog.setCancelable(false);
			mPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mPDialog.setMessage(getResources().getString(R.string.message_progress_dialog_edit));

			MyAsyncTask mTask = new MyAsyncTask();
			mTask.execute();
		}
	}

	public void doRecordAnother(View v) {
		
		if (mEffects.getEstado() == Effects.Estado.START) {
			mEffects.stopEffectsSave();
		}
		
		mEffects = null;
		
		Intent mIntent = new Intent(OptionsActivity.this, StartRecordingActivity.class);
		startActivity(mIntent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		if (mEffects.getEstado() == Effects.Estado.START) {
			mEffects.stopEffectsSave();
		}
		
		mEffects = null;
		
		Intent mIntent = new Intent(this , EditActivity.class);
		startActivity(mIntent);
		finish();
		super.onBackPressed();
	}
	
	//----------------------------------------TASK---------------------------------------------

	private class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... parameter) {

			mEffects.cInitSave();
			
			// Same order as the preview in EditActivity: for 0, 9 and 10 playback starts before
			// the effect is applied, otherwise the effect is set first.
			if (mNumEffect == 0 || mNumEffect == 9 || mNumEffect == 10) {
				mEffects.cPlaySave();
				mEffects.applyEffects(mNumEffect);
			}
			else {
				mEffects.applyEffects(mNumEffect);
				mEffects.cPlaySave();
			}
				
			// Busy-waits on the worker thread until the native save playback ends.
			while (mEffects.cIsPlayingSave()) {
				// esperando a que termine la reproduccion.
			}
			
			mEffects.cEndSave();
			
			// copiado del archivo.
			try {
				// Creando archivos.
				File fileOriginal = new File(RUTA_MOD);
				File fileDestino = new File(mFileEffect);

				// Streams Lectura/Escritura.
				InputStream inStream = new FileInputStream(fileOriginal);
				OutputStream outStream = new FileOutputStream(fileDestino);

				// Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
				byte[] buffer = new byte[1024];
				int length;

				while ((length = inStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, length);
				}

				inStream.close();
				outStream.close();

				// Borrando el archivo temporal.
				fileOriginal.delete();
				return true;
			} catch (FileNotFoundException ex) {
				// On failure a log line is written, and onPostExecute tells the user that nothing
				// was saved.
				Log.e(getPackageName(), "Fail to charge File");
			} catch (IOException e) {
				Log.e(getPackageName(), "Fail to copy File");
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) { // una vez terminada la
													// escritura en archivo...
			super.onPostExecute(result);
			mPDialog.dismiss();
			// The engine stops after every save, successful or not, so later exits find it stopped
			// and skip stopping it again.
			mEffects.stopEffectsSave();	
			if (!result) {
				Toast.makeText(OptionsActivity.this,"Fail to save audio",Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(OptionsActivity.this,"Audio saved in " + mFileEffect,Toast.LENGTH_SHORT).show();
			// Set only on success, so a failed save can be tried again.
			archivoGuardado = true;
		}

		@Override
		protected void onPreExecute() {
			mPDialog.show();
			super.onPreExecute();
		}
	}
}
