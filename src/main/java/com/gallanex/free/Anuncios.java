package com.gallanex.free;

import android.app.Activity;

/**
 * Actividad padre de las demas actividades del proyecto, encargada de los anuncios.
 */
public class Anuncios extends Activity {

	/**
	 * Empty hook that EditActivity and OptionsActivity call in onCreate before building their
	 * Effects.
	 */
	protected void Anuncio(){
	}
	
}
