/*
 * Robolectric tests of the start screen. They check that the manifest's launch intent opens
 * StartRecordingActivity and that its button starts RecordingActivity for a result. They then feed
 * results back through receiveResult, using the started intent as the request so that the request
 * code matches. A cancelled result must start nothing and leave the screen open; RESULT_OK must
 * start EditActivity and finish the start screen.
 */
package com.gallanex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartRecordingActivityTest {

	// The manifest's launcher opens the start screen; its button opens the recording for a result.
	@Test
	public void theLauncherOpensTheRecording() {
		// The package manager resolves the launcher from the manifest, so this checks the declared
		// launcher, not a class chosen by the test.
		Intent lanzar = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.gallanex.free");
		assertEquals(StartRecordingActivity.class.getName(), lanzar.getComponent().getClassName());
		StartRecordingActivity inicio = Robolectric.buildActivity(StartRecordingActivity.class, lanzar).setup().get();
		View boton = inicio.findViewById(R.id.btn_recorder);
		assertTrue(boton.isShown());
		boton.performClick();
		assertEquals(RecordingActivity.class.getName(),
				shadowOf(inicio).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	// On the start screen, a saved take opens EditActivity, a dropped one leaves the screen as it is.
	@Test
	public void aSavedTakeOpensTheEffects() {
		StartRecordingActivity inicio = Robolectric.setupActivity(StartRecordingActivity.class);
		inicio.findViewById(R.id.btn_recorder).performClick();
		// The started intent is kept so that receiveResult can match it back to its request code.
		Intent grabacion = shadowOf(inicio).getNextStartedActivity();

		shadowOf(inicio).receiveResult(grabacion, Activity.RESULT_CANCELED, grabacion);
		// A cancelled result must start nothing and leave the screen open.
		assertNull(shadowOf(inicio).getNextStartedActivity());
		assertFalse(inicio.isFinishing());

		shadowOf(inicio).receiveResult(grabacion, Activity.RESULT_OK, grabacion);
		assertEquals(EditActivity.class.getName(), Toma.siguiente(inicio));
		assertTrue(inicio.isFinishing());
	}
}
