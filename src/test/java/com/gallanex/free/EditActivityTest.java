/*
 * Robolectric tests of EditActivity's effect list. Before each test, Toma.editar records a known
 * take through the start and recording screens and saves it. The tests then drive the rows through
 * the list's adapter. Each assertion fetches a fresh row, so it reads the icons the adapter binds
 * at that moment rather than a view left over from an earlier click. The tests cover previews, the
 * OK button, Back and rotation.
 */
package com.gallanex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	EditActivity mEdit;
	ListView mLista;

	@Before
	public void editar() throws Exception {
		// Records a three-step ramp of 22050 samples and saves it, giving an EditActivity built
		// from the start screen's own intent.
		mEdit = Toma.editar(Toma.muestras(3));
		mLista = mEdit.findViewById(R.id.lstTones);
	}

	/** The row at this position as the list binds it now. */
	View fila(int pos) {
		// A null convertView makes the adapter build a new row, so the icons returned reflect its
		// current state after earlier clicks.
		return mLista.getAdapter().getView(pos, null, mLista);
	}

	ImageView boton(int pos, int id) {
		return fila(pos).findViewById(id);
	}

	// Eleven effects, REVERSE to MINION, with bars b_1..b_6 repeating every six rows.
	@Test
	public void theListShowsElevenEffects() {
		assertEquals(11, mLista.getAdapter().getCount());
		assertEquals("REVERSE", ((TextView) fila(0).findViewById(R.id.txtItem)).getText().toString());
		assertEquals("MINION", ((TextView) fila(10).findViewById(R.id.txtItem)).getText().toString());
		int[] barras = {R.drawable.b_1, R.drawable.b_2, R.drawable.b_3, R.drawable.b_4, R.drawable.b_5, R.drawable.b_6};
		for (int i = 0; i < 11; i++) {
			// The bar drawable cycles with i % 6: row 6 uses b_1 again, and row 10 uses b_5.
			assertEquals(barras[i % 6], shadowOf(fila(i).findViewById(R.id.imgBarraItem).getBackground()).getCreatedFromResId());
		}
		assertEquals(R.drawable.play, Toma.icono(boton(0, R.id.btnPlayItem)));
		assertEquals(R.drawable.ok_off, Toma.icono(boton(0, R.id.btnOkItem)));
	}

	// One row plays at a time; pausing stops it; at the end of the take the icon is play again.
	@Test
	public void playPreviewsOneRowAtATime() throws Exception {
		boton(1, R.id.btnPlayItem).performClick();
		assertEquals(R.drawable.pause, Toma.icono(boton(1, R.id.btnPlayItem)));
		assertEquals(R.drawable.ok_on, Toma.icono(boton(1, R.id.btnOkItem)));
		assertTrue(mEdit.mEffects.cIsPlayingSound());

		boton(0, R.id.btnPlayItem).performClick();
		assertEquals(R.drawable.play, Toma.icono(boton(1, R.id.btnPlayItem)));
		assertEquals(R.drawable.pause, Toma.icono(boton(0, R.id.btnPlayItem)));
		assertTrue(mEdit.mEffects.cIsPlayingSound());

		boton(0, R.id.btnPlayItem).performClick();
		assertFalse(mEdit.mEffects.cIsPlayingSound());
		assertEquals(R.drawable.play, Toma.icono(boton(0, R.id.btnPlayItem)));

		boton(2, R.id.btnPlayItem).performClick();
		// Row 2 is left to play out; the loop polls the main looper until the 0.5 s preview ends
		// and the icon turns back to play.
		Toma.esperar(() -> Toma.icono(boton(2, R.id.btnPlayItem)) == R.drawable.play);
		assertFalse(mEdit.mEffects.cIsPlayingSound());
	}

	// OK waits for a preview, then opens OptionsActivity with the row's effect.
	@Test
	public void okOpensTheOptionsAfterAPreview() {
		boton(4, R.id.btnOkItem).performClick();
		// Before any preview, OK only shows a toast and starts no activity.
		assertEquals("First , Play audio", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mEdit).getNextStartedActivity());

		boton(4, R.id.btnPlayItem).performClick();
		boton(4, R.id.btnOkItem).performClick();
		Intent opciones = shadowOf(mEdit).getNextStartedActivity();
		assertEquals(OptionsActivity.class.getName(), opciones.getComponent().getClassName());
		assertEquals(4, opciones.getIntExtra("posicionEfecto", -1));
		assertTrue(mEdit.isFinishing());
	}

	// Back stops the engine and opens the start screen; the preview's task still ends.
	@Test
	public void backStopsTheEngineAndStartsAgain() throws Exception {
		Effects efectos = mEdit.mEffects;
		boton(1, R.id.btnPlayItem).performClick();
		mEdit.onBackPressed();
		assertEquals(Effects.Estado.STOP, efectos.getEstado());
		assertFalse(efectos.cIsPlayingSound());
		// The preview's icon resets only when its task ends, which can be after Back returns, so
		// the test waits for it.
		Toma.esperar(() -> Toma.icono(boton(1, R.id.btnPlayItem)) == R.drawable.play);
		assertEquals(StartRecordingActivity.class.getName(), Toma.siguiente(mEdit));
	}

	// A rotation builds the screen anew without Back or OK: the old screen's engine stops.
	@Test
	public void rotationStopsTheOldEngine() {
		// This screen is built without a start intent, and recreate() rebuilds it as a
		// configuration change does.
		ActivityController<EditActivity> girar = Robolectric.buildActivity(EditActivity.class).setup();
		Effects efectos = girar.get().mEffects;
		girar.recreate();
		assertEquals(Effects.Estado.STOP, efectos.getEstado());
		assertEquals(Effects.Estado.START, girar.get().mEffects.getEstado());
	}
}
