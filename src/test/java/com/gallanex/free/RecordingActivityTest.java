/*
 * Robolectric tests of RecordingActivity. Before each test, Toma.grabar opens the screen from the
 * start screen, feeds it a known ramp through ShadowAudioRecord and waits until the recorder has
 * read every byte. The single Stop/Play button then moves between recording, stopped and playing.
 * After each step the tests check Temp.wav's samples, the button's icon, the Save and Repeat
 * buttons, and the result handed back to the start screen.
 */
package com.gallanex.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {

	RecordingActivity mGrabacion;
	ImageView mStopPlay;
	File mTemp = Toma.archivo("Temp/Temp.wav");

	@Before
	public void grabar() throws Exception {
		// Recording starts when the screen is set up, so by the time this returns the microphone
		// source is drained.
		mGrabacion = Toma.grabar(Robolectric.setupActivity(StartRecordingActivity.class), Toma.muestras(3));
		mStopPlay = mGrabacion.findViewById(R.id.btnStopPlay);
		// ShadowMediaPlayer needs media info for each data source; this gives Temp.wav a 100 ms
		// duration and no preparation delay, so playback ends at 100 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mTemp.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	// Recording starts at once; Stop leaves Temp.wav holding exactly what the microphone gave.
	@Test
	public void stopEndsTheTakeInTempWav() throws Exception {
		assertEquals("Recording...", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.boton_stop_record, Toma.icono(mStopPlay));
		assertEquals(View.GONE, mGrabacion.findViewById(R.id.btnSaveRecording).getVisibility());
		assertEquals(View.GONE, mGrabacion.findViewById(R.id.btnRepeatRecording).getVisibility());

		mStopPlay.performClick();
		assertArrayEquals(Toma.muestras(3), Toma.leer(mTemp));
		assertEquals(R.drawable.boton_play_record, Toma.icono(mStopPlay));
		assertEquals(View.VISIBLE, mGrabacion.findViewById(R.id.btnSaveRecording).getVisibility());
		assertEquals(View.VISIBLE, mGrabacion.findViewById(R.id.btnRepeatRecording).getVisibility());
	}

	// The button plays the take; a second press, or the end of the track, stops it.
	@Test
	public void playStopsByPressOrAtTheEnd() {
		// The first click ends the recording; the second starts playback.
		mStopPlay.performClick();
		mStopPlay.performClick();
		assertEquals("Playing...", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.boton_stop_record, Toma.icono(mStopPlay));
		mStopPlay.performClick();
		assertEquals(R.drawable.boton_play_record, Toma.icono(mStopPlay));

		mStopPlay.performClick();
		assertTrue(mGrabacion.reprod);
		// 150 ms of looper time passes the 100 ms track end, so the completion callback has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertFalse(mGrabacion.reprod);
		assertEquals(R.drawable.boton_play_record, Toma.icono(mStopPlay));
	}

	// Leaving the screen ends the take or the playback: Stop then shows it stopped.
	@Test
	public void stopAfterLeavingTheScreen() throws Exception {
		Instrumentation i = ShadowInstrumentation.getInstrumentation();
		// A pause and resume while recording; the next click must still stop cleanly and leave the
		// full take.
		i.callActivityOnPause(mGrabacion);
		i.callActivityOnResume(mGrabacion);
		mStopPlay.performClick();
		assertArrayEquals(Toma.muestras(3), Toma.leer(mTemp));
		assertEquals(View.VISIBLE, mGrabacion.findViewById(R.id.btnSaveRecording).getVisibility());

		mStopPlay.performClick();
		i.callActivityOnPause(mGrabacion);
		i.callActivityOnResume(mGrabacion);
		mStopPlay.performClick();
		assertEquals(R.drawable.boton_play_record, Toma.icono(mStopPlay));
	}

	// Repeat stops the playback and a new take replaces the old one.
	@Test
	public void repeatReplacesTheTake() throws Exception {
		mStopPlay.performClick();
		mStopPlay.performClick();
		// The new samples must be queued before Repeat starts a fresh recording, which reads them.
		Toma.hablar(Toma.muestras(-5));
		mGrabacion.findViewById(R.id.btnRepeatRecording).performClick();
		assertFalse(mGrabacion.reprod);
		// Waits until the recorder has read every new byte before stopping, so Temp.wav holds the
		// whole new take.
		Toma.esperar(() -> Toma.sPendientes == 0);
		mStopPlay.performClick();
		assertArrayEquals(Toma.muestras(-5), Toma.leer(mTemp));
	}

	// Back drops the take (RESULT_CANCELED), Save keeps it (RESULT_OK).
	@Test
	public void backOrSaveGiveTheResult() {
		mStopPlay.performClick();
		// Back sets RESULT_CANCELED; Save, clicked afterwards on the finishing screen, replaces it
		// with RESULT_OK.
		mGrabacion.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(mGrabacion).getResultCode());
		assertTrue(mGrabacion.isFinishing());
		mGrabacion.findViewById(R.id.btnSaveRecording).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(mGrabacion).getResultCode());
	}
}
