/*
 * Records the microphone as 16-bit mono PCM into a WAV file. The calls must come in order:
 * getInstance, setOutputFile, prepare, start, then stop, and finally release or reset. prepare
 * writes a 44-byte header with zero sizes. start runs a thread that appends raw samples after that
 * header. stop joins the thread, then rewrites the header with the true sizes, which it takes from
 * the file length. mGrabando is the only state the two threads share.
 */
package com.gallanex.free;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Graba el microfono en un archivo WAV PCM de 16 bits y mono, el que cargan el modulo fmod y
 * MediaPlayer.
 */
public class AudioRecorderWav {

	private final int mFrecuencia;
	private String mFileName;
	private AudioRecord mAudioRecord;
	private RandomAccessFile mFile;
	private Thread mThread;
	/**
	 * Volatile because the recording thread reads this flag on every pass while stop() clears it
	 * from the caller's thread; the thread also clears it itself when a write fails.
	 */
	private volatile boolean mGrabando;

	private AudioRecorderWav(int frecuencia) {
		mFrecuencia = frecuencia;
	}

	/**
	 * lowRate is for devices that can't record at 44100 Hz: they record at 8000 Hz.
	 */
	public static AudioRecorderWav getInstance(boolean lowRate) {
		return new AudioRecorderWav(lowRate ? 8000 : 44100);
	}

	public void setOutputFile(String fileName) {
		mFileName = fileName;
	}

	/**
	 * Builds the AudioRecord and opens the file with a header whose sizes stop() fills in.
	 */
	public void prepare() {
		int buffer = AudioRecord.getMinBufferSize(mFrecuencia, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mFrecuencia, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, buffer);
		try {
			mFile = new RandomAccessFile(mFileName, "rw");
			// Truncating the file drops any earlier take, so the length that stop() reads counts
			// only this take's bytes after the header.
			mFile.setLength(0);
			mFile.write(cabecera(0));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void start() {
		mAudioRecord.startRecording();
		mGrabando = true;
		mThread = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					// The flag is checked once per read, so after stop() clears it the loop ends
					// when the current read returns.
					while (mGrabando) {
						int leidos = mAudioRecord.read(buffer, 0, buffer.length);
						if (leidos > 0) {
							mFile.write(buffer, 0, leidos);
						}
					}
				} catch (IOException e) {
					mGrabando = false;
				}
			}
		});
		mThread.start();
	}

	/**
	 * Ends the recording thread and writes the RIFF and data sizes into the header.
	 */
	public void stop() {
		mGrabando = false;
		try {
			// The thread must end before the seek to 0; a write still running would otherwise land
			// inside the header or after it at the wrong offset.
			mThread.join();
			mAudioRecord.stop();
			// For 0.5 s at 44100 Hz, 22050 samples take 44100 bytes, so the file holds 44144 bytes
			// and datos is 44100, which makes the RIFF size 44136.
			int datos = (int) mFile.length() - 44;
			mFile.seek(0);
			mFile.write(cabecera(datos));
			mFile.close();
		} catch (InterruptedException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void reset() {
		release();
		mFileName = null;
	}

	/**
	 * Frees the AudioRecord, ending a recording that is still running.
	 */
	public void release() {
		if (mAudioRecord != null) {
			if (mGrabando) {
				stop();
			}
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	// Cabecera WAV de 44 bytes: PCM, mono, 16 bits.
	private byte[] cabecera(int datos) {
		ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + datos).put("WAVEfmt ".getBytes());
		// Byte rate is the frequency times 2 bytes per mono 16-bit frame: 88200 at 44100 Hz, 16000
		// at 8000 Hz.
		b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(mFrecuencia).putInt(mFrecuencia * 2);
		b.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(datos);
		return b.array();
	}
}
