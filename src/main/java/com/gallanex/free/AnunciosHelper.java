/*
 * Keeps a fixed reference to the Anuncios activity it receives.
 */
package com.gallanex.free;

class AnunciosHelper {
	private final Anuncios anuncios;

	AnunciosHelper(Anuncios anuncios) {
		// Constructor.
		this.anuncios = anuncios;
	}
}
