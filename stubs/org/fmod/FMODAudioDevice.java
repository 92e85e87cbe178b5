/*
 * Start and stop do nothing here, whereas FMOD's class runs an AudioTrack output thread.
 */
package org.fmod;

/**
 * Stand-in for the audio device class of the FMOD Ex engine's Android library, which can't be had
 * here: it only has what Effects calls, and no audio reaches a device.
 */
public class FMODAudioDevice {

	public void start() {
	}

	public void stop() {
	}
}
