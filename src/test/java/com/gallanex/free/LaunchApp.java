/*
 * Prints, on standard output, the launcher activity's title and its view tree under Robolectric.
 * It resolves the launcher from the package manager's launch intent instead of naming a class. It
 * then walks the content view depth-first, writing each view's class, resource entry name and
 * visibility, indented two spaces per level.
 */
package com.gallanex.free;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the launcher activity that the manifest names, under
 * Robolectric, and prints what its screen shows. Surefire runs it only when -Dtest names it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent lanzar = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws a ClassCastException if the manifest's launcher class is not an
		// Activity.
		Class<? extends Activity> clase = Class.forName(lanzar.getComponent().getClassName()).asSubclass(Activity.class);
		Activity pantalla = Robolectric.buildActivity(clase, lanzar).setup().get();
		System.out.println(clase.getSimpleName() + ": " + pantalla.getTitle());
		mostrar(pantalla.findViewById(android.R.id.content), "");
	}

	static void mostrar(View v, String sangria) {
		// Views without an id print no name, since getResourceEntryName needs a real resource id.
		String id = v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId());
		String visible = v.getVisibility() == View.VISIBLE ? "visible" : v.getVisibility() == View.GONE ? "gone" : "invisible";
		System.out.println(sangria + v.getClass().getSimpleName() + id + " (" + visible + ")");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Each level of nesting adds two spaces, so the printed indent shows the view's
				// depth.
				mostrar(((ViewGroup) v).getChildAt(i), sangria + "  ");
			}
		}
	}
}
