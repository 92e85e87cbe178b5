/*
 * Wraps a native audio engine built on FMOD. It loads the native libraries, starts and stops the
 * audio device, and turns an effect number into a series of native filter calls. estado records
 * whether the engine was last started or stopped, and callers check it so they do not stop it
 * twice. Most effect methods clear earlier effects first, so effects do not stack.
 */
package com.gallanex.free;

import org.fmod.FMODAudioDevice;

public class Effects {
	public enum Estado{START , STOP};
	private Estado estado;
	
	private FMODAudioDevice mFMODAudioDevice;

	public Effects() {

		// The libraries must be loaded before any native method runs, including the cBegin call
		// made by startEffects.
		System.loadLibrary("fmodex");
		System.loadLibrary("main");

		mFMODAudioDevice = new FMODAudioDevice();

		// iniciar audio
		startEffects();
	}

	/**
	 * Numbers follow the list order in EditActivity, from 0 for Reverse to 10 for Minion; -1
	 * removes effects and any other number does nothing.
	 */
	public void applyEffects(int numEffect) {

		switch (numEffect) {
		
		case -1: // quitar efectos.
			cRemoveEffects();
			break;

		case 0:  // reverse.
			effectReverse();
			break;

		case 1: // helium.
			effectHelium();
			break;

		case 2: // sf6.
			effectHexafluoride();
			break;

		case 3: // cueva.
			effectCave();
			break;

		case 4: // robot.
			effectRobot();
			break;

		case 5: // alien.
			effectAlien();
			break;

		case 6: // smurf
			effectSmurf();
			break;

		case 7: // old-radio.
			effectOldRadio();
			break;

		case 8: // Only-Vocals
			effectOnlyVocals();
			break;
			
		case 9: // Drunk
			effectDrunk();
			break;
			
		case 10: // minion
			effectMinion();
			break;

		default:
			break;
		}
	}

	// ----------------------------------------------EFFECTS----------------------------------------------------------------------------

	public void effectReverse() {
		// effectReverse, effectDrunk and effectMinion do not clear earlier effects, so callers
		// clear them first when needed.
		cReverseAudio();
	}
	
	public void effectHelium() {
		cRemoveEffects();
		cApplyPitch(2f, 2048);
	}

	public void effectHexafluoride() {
		cRemoveEffects();
		cApplyPitch(0.7f, 2048);
	}

	public void effectCave() {
		cRemoveEffects();
		cApplyEcho(200, 0.4f, 1f, 0.5f);
	}

	public void effectRobot() {
		cRemoveEffects();
		cApplyTremolo(15, 0.7f, 1f, 0f, 1f);
		cApplyPitch(0.8f, 1024);
		cApplyFlange(0.6f, 0.1f);
	}

	public void effectAlien() {
		cRemoveEffects();
		cApplyPitch(1.7f, 1024);
		cApplyEcho(65, 0.6f, 1f, 1f);
	}

	public void effectSmurf() {
		cRemoveEffects();
		cApplyPitch(1.4f, 512);
		cApplyTremolo(20, 0.3f, 1f, 1f, 0f);
	}

	public void effectOldRadio() {
		cRemoveEffects();
		cApplyHighPass(300, 7);
		cApplyLowPass(1500, 7);
		cApplyDistortion(0.8f);
	}
	
	public void effectOnlyVocals() {
		cRemoveEffects();
		cApplyHighPass(460, 6);
	}
	
	public void effectDrunk() {
		// Drunk and Minion combine a pitch change with a new playback frequency value, passed to
		// the native side as is.
		cApplyPitch(2f, 2048);
		cChangeFrequency(17640.0f);
	}
	
	public void effectMinion(){
		cApplyPitch(1.0f, 2048);
		cChangeFrequency(77175.0f);
	}
	
	public Estado getEstado() {
		return estado;
	}
	
	//-- start & stop effects --//
	public void startEffects() {
		// The Java audio device starts before the native engine begins, and estado becomes START
		// only after both.
		mFMODAudioDevice.start();
		cBegin();
		estado = Estado.START;
	}

	public void stopEffects() {
		cRemoveEffects();
		cEnd();
		mFMODAudioDevice.stop();
		estado = Estado.STOP;
	}
	
	/**
	 * Same as stopEffects but without clearing effects first; OptionsActivity uses this one.
	 */
	public void stopEffectsSave(){
		cEnd();
		mFMODAudioDevice.stop();
		estado = Estado.STOP;
	}

	//-------------------------- SENTENCIAS C++-------------------------

	//-- save functions --//
	public native void cInitSave();

	public native boolean cIsPlayingSave();

	public native void cEndSave();

	public native void cPlaySave();
	
	//-- mod function --//
	public native void cBegin();
	
	public native void cReverseAudio();

	public native void cPlaySound();
	
	public native void cUpdate();

	public native boolean cIsPlayingSound();

	public native void cStop();

	public native void cEnd();

	// -- effects --//
	public native void cRemoveEffects();

	private native void cApplyPitch(float value, int fftsize);

	private native void cApplyFlange(float depth, float rate);

	private native void cApplyTremolo(float frequency, float depth,
			float waveform, float spread, float duty);

	private native void cApplyEcho(int delay, float feedback, float wetLevel,
			float dryLevel);

	private native void cApplyChorus(float inbetween1, float inbetween2,
			float inbetween3);

	private native void cApplyReeverb(float reflectivity, float bandwidth,
			float diffusion, float decay);

	private native void cApplyLowPass(int cutoffFrequency, float resonance);

	private native void cApplyHighPass(int cutoffFrequency, float resonance);

	private native void cApplyDistortion(float level);
	
	private native void cChangeFrequency(float value);

	private native void cApplyOscillator(int type, float frequency);
}
