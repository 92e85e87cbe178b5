/*
 * Test helpers shared by the screen tests. hablar queues known samples as ShadowAudioRecord's
 * source. grabar and editar drive the real screens from the start screen to RecordingActivity,
 * then to EditActivity. leer checks a WAV header and returns its samples. esperar lets background
 * threads finish while it runs the main looper. sPendientes links hablar's source to the waits in
 * grabar and the tests.
 */
package com.gallanex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Takes of known samples, recorded through the screens as the app joins them, and what the tests
 * read back.
 */
final class Toma {

	/**
	 * Bytes the microphone source has not yet given out. Volatile because the recording thread
	 * updates it while the test thread polls it.
	 */
	static volatile int sPendientes;

	/** 0.5 s at 44100 Hz, a ramp that tells the samples and their order apart. */
	static short[] muestras(int paso) {
		// 22050 samples make 0.5 s at 44100 Hz.
		short[] s = new short[22050];
		for (int i = 0; i < s.length; i++) {
			// Values past 32767 wrap in the cast: with paso 3, i = 11000 gives 33000, stored as
			// -32536.
			s[i] = (short) (i * paso);
		}
		return s;
	}

	/** From now on the microphone gives these samples, then nothing. */
	static void hablar(short[] muestras) {
		// Two little-endian bytes per sample, the same layout the recorder writes into the WAV.
		final ByteBuffer datos = ByteBuffer.allocate(muestras.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		// Writing through the short view leaves datos' position at 0, so remaining() counts all
		// the bytes: 44100 for 22050 samples.
		datos.asShortBuffer().put(muestras);
		sPendientes = datos.remaining();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
				// Once drained, reads return 0, which the recorder skips without writing anything.
				int n = Math.min(size, datos.remaining());
				datos.get(b, offset, n);
				sPendientes = datos.remaining();
				return n;
			}
		});
	}

	/** The start screen's record button opens RecordingActivity, which records these samples. */
	static RecordingActivity grabar(StartRecordingActivity inicio, short[] muestras) throws InterruptedException {
		hablar(muestras);
		inicio.findViewById(R.id.btn_recorder).performClick();
		Intent intent = shadowOf(inicio).getNextStartedActivity();
		RecordingActivity grabacion = Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();
		// The recording thread reads in the background, so this waits until every queued byte has
		// been taken.
		esperar(() -> sPendientes == 0);
		return grabacion;
	}

	/** Records and saves a take from the start screen, which then opens EditActivity. */
	static EditActivity editar(short[] muestras) throws InterruptedException {
		StartRecordingActivity inicio = Robolectric.setupActivity(StartRecordingActivity.class);
		RecordingActivity grabacion = grabar(inicio, muestras);
		grabacion.findViewById(R.id.btnStopPlay).performClick();
		grabacion.findViewById(R.id.btnSaveRecording).performClick();
		// Hands the start screen RESULT_OK for the recording request, which makes it start
		// EditActivity.
		shadowOf(inicio).receiveResult(grabacion.getIntent(), Activity.RESULT_OK, grabacion.getIntent());
		return Robolectric.buildActivity(EditActivity.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
	}

	static File archivo(String ruta) {
		return new File(Environment.getExternalStorageDirectory(), "VoiceChanger/" + ruta);
	}

	/** The samples of a PCM WAV file, once its header is checked: 44100 Hz, mono, 16 bits. */
	static short[] leer(File wav) throws Exception {
		byte[] d = Files.readAllBytes(wav.toPath());
		ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
		// Checks three tags at once: RIFF at offset 0, WAVEfmt at 8 and data at 36.
		assertEquals("RIFF WAVEfmt data", new String(d, 0, 4) + " " + new String(d, 8, 8) + new String(d, 36, 4));
		// The RIFF size is the file length less its first 8 bytes.
		assertEquals(d.length - 8, b.getInt(4));
		assertEquals(16, b.getInt(16));
		assertEquals(1, b.getShort(20)); // PCM
		assertEquals(1, b.getShort(22)); // mono
		assertEquals(44100, b.getInt(24));
		// Byte rate for 44100 Hz mono 16-bit: 44100 × 2.
		assertEquals(88200, b.getInt(28));
		assertEquals(2, b.getShort(32));
		assertEquals(16, b.getShort(34));
		assertEquals(d.length - 44, b.getInt(40));
		// Each sample takes 2 bytes after the 44-byte header.
		short[] s = new short[(d.length - 44) / 2];
		b.position(44);
		b.asShortBuffer().get(s);
		return s;
	}

	/** The class of the next activity that the app started. */
	static String siguiente(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static int icono(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Runs the main looper until cond holds, while background work goes on; at most 5 s. */
	static void esperar(java.util.function.BooleanSupplier cond) throws InterruptedException {
		// At most 500 polls of 10 ms each; every poll runs the tasks posted to the main looper,
		// such as callbacks from background threads.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition never held within the limit.
		assertTrue(cond.getAsBoolean());
	}
}
