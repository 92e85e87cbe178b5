/*
 * Stand-in for the FMOD Ex engine (fmod.hpp, libfmodex), which can't be had here. It holds only what
 * src/main/jni/main.cpp calls. It loads 16-bit PCM WAV files; a channel plays for the take's length
 * at its frequency in real time, and no sound reaches a device; under the NRT WAV writer each
 * update() writes the next block of the playing channel into the output WAV file at 44100 Hz.
 * DSP units keep their type and parameters and pass the audio unchanged.
 */
#ifndef FMOD_HPP
#define FMOD_HPP

#include <chrono>
#include <cstdio>
#include <map>
#include <vector>

enum FMOD_RESULT { FMOD_OK, FMOD_ERR_FILE_NOTFOUND, FMOD_ERR_FORMAT, FMOD_ERR_INVALID_PARAM, FMOD_ERR_UNINITIALIZED };
enum FMOD_OUTPUTTYPE { FMOD_OUTPUTTYPE_AUTODETECT, FMOD_OUTPUTTYPE_WAVWRITER_NRT };
enum FMOD_TIMEUNIT { FMOD_TIMEUNIT_PCM = 2 };
typedef unsigned int FMOD_INITFLAGS;
typedef unsigned int FMOD_MODE;
typedef int FMOD_CHANNELINDEX;
#define FMOD_INIT_NORMAL 0
#define FMOD_SOFTWARE 0x40
#define FMOD_CHANNEL_FREE -1
#define FMOD_CHANNEL_REUSE -2

enum FMOD_DSP_TYPE {
	FMOD_DSP_TYPE_LOWPASS, FMOD_DSP_TYPE_HIGHPASS, FMOD_DSP_TYPE_ECHO, FMOD_DSP_TYPE_FLANGE,
	FMOD_DSP_TYPE_DISTORTION, FMOD_DSP_TYPE_TREMOLO, FMOD_DSP_TYPE_PITCHSHIFT
};
enum { FMOD_DSP_LOWPASS_CUTOFF, FMOD_DSP_LOWPASS_RESONANCE };
enum { FMOD_DSP_HIGHPASS_CUTOFF, FMOD_DSP_HIGHPASS_RESONANCE };
enum { FMOD_DSP_ECHO_DELAY, FMOD_DSP_ECHO_DECAYRATIO, FMOD_DSP_ECHO_DRYMIX, FMOD_DSP_ECHO_WETMIX };
enum { FMOD_DSP_FLANGE_DEPTH, FMOD_DSP_FLANGE_RATE };
enum { FMOD_DSP_DISTORTION_LEVEL };
enum { FMOD_DSP_TREMOLO_FREQUENCY, FMOD_DSP_TREMOLO_DEPTH, FMOD_DSP_TREMOLO_SHAPE, FMOD_DSP_TREMOLO_DUTY, FMOD_DSP_TREMOLO_SPREAD };
enum { FMOD_DSP_PITCHSHIFT_PITCH, FMOD_DSP_PITCHSHIFT_FFTSIZE };

namespace FMOD {

class System;
class DSPConnection;

class Sound {
public:
	FMOD_RESULT getLength(unsigned int *length, FMOD_TIMEUNIT lengthtype);
	FMOD_RESULT release();

	std::vector<short> mMuestras;
	float mFrecuencia;
};

class Channel {
public:
	FMOD_RESULT isPlaying(bool *isplaying);
	FMOD_RESULT stop();
	FMOD_RESULT getFrequency(float *frequency);
	FMOD_RESULT setFrequency(float frequency);
	FMOD_RESULT setPosition(unsigned int position, FMOD_TIMEUNIT postype);

	// Position in the sound's samples: mOrigen when the system had played mBase output samples.
	double posicion();
	System *mSystem;
	Sound *mSound = 0;
	float mFrecuencia;
	double mOrigen, mBase;
};

class DSP {
public:
	FMOD_RESULT setParameter(int index, float value);
	FMOD_RESULT remove();
	FMOD_RESULT release();

	FMOD_DSP_TYPE mTipo;
	std::map<int, float> mParametros;
	System *mSystem = 0;
};

class System {
public:
	FMOD_RESULT setOutput(FMOD_OUTPUTTYPE output);
	FMOD_RESULT init(int maxchannels, FMOD_INITFLAGS flags, void *extradriverdata);
	FMOD_RESULT createSound(const char *name, FMOD_MODE mode, void *exinfo, Sound **sound);
	FMOD_RESULT playSound(FMOD_CHANNELINDEX channelid, Sound *sound, bool paused, Channel **channel);
	FMOD_RESULT createDSPByType(FMOD_DSP_TYPE type, DSP **dsp);
	FMOD_RESULT addDSP(DSP *dsp, DSPConnection **connection);
	FMOD_RESULT update();
	FMOD_RESULT close();
	FMOD_RESULT release();

	static const int RATE = 44100;
	// Output samples played so far: written ones under the WAV writer, else the time since init.
	double reproducidas();
	FMOD_OUTPUTTYPE mSalida = FMOD_OUTPUTTYPE_AUTODETECT;
	std::chrono::steady_clock::time_point mInicio;
	FILE *mArchivo = 0;
	unsigned int mEscritas = 0;
	Channel mCanal;
};

FMOD_RESULT System_Create(System **system);

}

#endif
