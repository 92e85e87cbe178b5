/*
 * Robolectric tests of OptionsActivity. Before each test a take is recorded and saved. opciones()
 * then previews a row in a fresh EditActivity and follows its OK intent into OptionsActivity.
 * guardar() presses Save and waits on a background render until archivoGuardado is set, and the
 * saved WAV is read back through Toma.leer. The tests cover saving, a failed save, sharing, and
 * the ways of leaving the screen.
 */
package com.gallanex.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	short[] mToma = Toma.muestras(3);

	@Before
	public void grabar() throws Exception {
		// Only the saved take matters here; every later EditActivity, built by opciones(), works
		// from it.
		Toma.editar(mToma);
	}

	/** EditActivity previews the row, then its OK opens OptionsActivity. */
	static OptionsActivity opciones(int fila) {
		EditActivity edit = Robolectric.setupActivity(EditActivity.class);
		ListView lista = edit.findViewById(R.id.lstTones);
		lista.getAdapter().getView(fila, null, lista).findViewById(R.id.btnPlayItem).performClick();
		lista.getAdapter().getView(fila, null, lista).findViewById(R.id.btnOkItem).performClick();
		return Robolectric.buildActivity(OptionsActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
	}

	static File guardar(OptionsActivity opciones) throws InterruptedException {
		opciones.findViewById(R.id.btnSaveOptions).performClick();
		// Waits until the activity marks the file as saved, then returns the path it recorded for
		// it.
		Toma.esperar(() -> opciones.archivoGuardado);
		return new File(opciones.mFileEffect);
	}

	// Save: the render lands in VoiceChanger/AUD_*.wav with the effect; a second Save is refused.
	@Test
	public void saveWritesTheEffectedTake() throws Exception {
		OptionsActivity helio = opciones(1);
		File guardado = guardar(helio);
		// The name takes eight digits, an underscore, six digits, then .wav.
		assertTrue(guardado.getName().matches("AUD_\\d{8}_\\d{6}\\.wav"));
		assertEquals(Toma.archivo(guardado.getName()), guardado);
		assertEquals("Audio saved in " + guardado, ShadowToast.getTextOfLatestToast());
		// After a save, the working render file under Temp is gone.
		assertFalse(Toma.archivo("Temp/Modificado.wav").exists());
		assertArrayEquals(mToma, Toma.leer(guardado));
		helio.findViewById(R.id.btnSaveOptions).performClick();
		assertEquals("Ya ha guardado el archivo", ShadowToast.getTextOfLatestToast());

		short[] reves = new short[mToma.length];
		for (int i = 0; i < reves.length; i++) {
			// Row 0 is REVERSE, so its render is expected to hold the take's samples in reverse
			// order.
			reves[i] = mToma[mToma.length - 1 - i];
		}
		assertArrayEquals(reves, Toma.leer(guardar(opciones(0))));
		// Drunk plays the take at 17640 Hz into 44100 Hz: 2.5 times as many samples.
		assertEquals(mToma.length * 5 / 2, Toma.leer(guardar(opciones(9))).length);
	}

	// Save when the render can't be written: Save says so, and Share still waits for a save.
	@Test
	public void aFailedSaveIsNotShownAsSaved() throws Exception {
		// A directory at the render's path makes writing the render fail.
		assertTrue(Toma.archivo("Temp/Modificado.wav").mkdir());
		OptionsActivity opciones = opciones(1);
		opciones.findViewById(R.id.btnSaveOptions).performClick();
		// This waits on the progress dialog rather than archivoGuardado, which stays false after a
		// failure.
		Toma.esperar(() -> !opciones.mPDialog.isShowing());
		assertEquals("Fail to save audio", ShadowToast.getTextOfLatestToast());
		assertFalse(opciones.archivoGuardado);
	}

	// Share waits for a save, then offers the saved file as audio/*.
	@Test
	public void shareSendsTheSavedFile() throws Exception {
		OptionsActivity opciones = opciones(3);
		opciones.findViewById(R.id.btnShare).performClick();
		assertEquals("First , you may save the file before share.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(opciones).getNextStartedActivity());

		File guardado = guardar(opciones);
		opciones.findViewById(R.id.btnShare).performClick();
		Intent elegir = shadowOf(opciones).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
		Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		assertEquals("audio/*", enviar.getType());
		assertEquals(Uri.fromFile(guardado), enviar.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	// Record another opens the start screen, Back and the back key the effects; the engine stops.
	@Test
	public void recordAnotherOrBackLeaveTheOptions() {
		OptionsActivity opciones = opciones(1);
		Effects efectos = opciones.mEffects;
		opciones.findViewById(R.id.btnAnotherAudio).performClick();
		assertEquals(Effects.Estado.STOP, efectos.getEstado());
		assertEquals(StartRecordingActivity.class.getName(), Toma.siguiente(opciones));

		opciones = opciones(1);
		opciones.findViewById(R.id.btnAtras).performClick();
		assertEquals(EditActivity.class.getName(), Toma.siguiente(opciones));

		opciones = opciones(1);
		opciones.onBackPressed();
		assertEquals(EditActivity.class.getName(), Toma.siguiente(opciones));

		// A rotation leaves by none of these, and still stops the old screen's engine.
		ActivityController<OptionsActivity> girar = Robolectric.buildActivity(OptionsActivity.class, new Intent().putExtra("posicionEfecto", 1)).setup();
		efectos = girar.get().mEffects;
		girar.recreate();
		assertEquals(Effects.Estado.STOP, efectos.getEstado());
	}
}
