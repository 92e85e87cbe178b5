/*
 * Start screen. Its button opens RecordingActivity for a result, and only RESULT_OK for that
 * request replaces this screen with EditActivity.
 */
package com.gallanex.free;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Pantalla de inicio: abre la grabacion y, si la toma se guarda, la lista de efectos.
 */
public class StartRecordingActivity extends Anuncios {

	/**
	 * Request code that onActivityResult matches, so results from other requests are ignored.
	 */
	private static final int GRABACION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_recording);
	}

	public void doRecord(View v) {
		startActivityForResult(new Intent(this, RecordingActivity.class), GRABACION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED (back) leaves the start screen as it is.
		if (requestCode == GRABACION && resultCode == RESULT_OK) {
			startActivity(new Intent(this, EditActivity.class));
			// finish ends the start screen, so it is not left under EditActivity.
			finish();
		}
	}
}
