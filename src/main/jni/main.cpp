/*
 * Modulo Fmod sentencias c++: the native side of com.gallanex.free.Effects, on FMOD Ex.
 * The live engine plays Temp.wav for the previews. Between cInitSave and cEndSave a second engine,
 * not in real time, renders it with the chosen effect into Modificado.wav, and the effect calls
 * act on that render.
 */
#include <jni.h>
#include <initializer_list>
#include <mutex>
#include <string>
#include <utility>
#include <vector>

#include "fmod.hpp"

#define EFFECTS(tipo, nombre) extern "C" JNIEXPORT tipo JNICALL Java_com_gallanex_free_Effects_##nombre

struct Motor {
	FMOD::System *system;
	FMOD::Sound *sound;
	FMOD::Channel *channel;
	std::vector<FMOD::DSP *> dsps;
};

static Motor gVivo, gGuardar;
static Motor *gMotor = &gVivo;
// TaskPlay asks cIsPlayingSound from its own thread while the UI thread plays, stops and ends.
static std::mutex gMutex;
static std::string gRutaMod;

// <external storage>/VoiceChanger/Temp/<nombre>, the folder taken as the Java side takes it.
static std::string ruta(JNIEnv *env, const char *nombre) {
	jclass entorno = env->FindClass("android/os/Environment");
	jobject dir = env->CallStaticObjectMethod(entorno,
			env->GetStaticMethodID(entorno, "getExternalStorageDirectory", "()Ljava/io/File;"));
	jstring s = (jstring) env->CallObjectMethod(dir,
			env->GetMethodID(env->GetObjectClass(dir), "getAbsolutePath", "()Ljava/lang/String;"));
	const char *c = env->GetStringUTFChars(s, 0);
	std::string r = std::string(c) + "/VoiceChanger/Temp/" + nombre;
	env->ReleaseStringUTFChars(s, c);
	return r;
}

static void iniciar(JNIEnv *env, Motor &m, FMOD_OUTPUTTYPE salida, void *datos) {
	FMOD::System_Create(&m.system);
	m.system->setOutput(salida);
	m.system->init(32, FMOD_INIT_NORMAL, datos);
	// Without Temp.wav sound stays null and the calls below return without effect.
	m.system->createSound(ruta(env, "Temp.wav").c_str(), FMOD_SOFTWARE, 0, &m.sound);
}

static void quitarEfectos(Motor &m) {
	for (FMOD::DSP *dsp : m.dsps) {
		dsp->remove();
		dsp->release();
	}
	m.dsps.clear();
}

static void liberar(Motor &m) {
	if (m.system) {
		quitarEfectos(m);
		if (m.sound) m.sound->release();
		m.system->close();
		m.system->release();
	}
	m = Motor();
}

static void efecto(FMOD_DSP_TYPE tipo, std::initializer_list<std::pair<int, float>> parametros) {
	if (!gMotor->system) return;
	FMOD::DSP *dsp;
	gMotor->system->createDSPByType(tipo, &dsp);
	for (const std::pair<int, float> &p : parametros) dsp->setParameter(p.first, p.second);
	gMotor->system->addDSP(dsp, 0);
	gMotor->dsps.push_back(dsp);
}

//-- mod function --//
EFFECTS(void, cBegin)(JNIEnv *env, jobject) {
	std::lock_guard<std::mutex> l(gMutex);
	liberar(gVivo);
	iniciar(env, gVivo, FMOD_OUTPUTTYPE_AUTODETECT, 0);
}

EFFECTS(void, cEnd)(JNIEnv *, jobject) {
	std::lock_guard<std::mutex> l(gMutex);
	liberar(gVivo);
}

EFFECTS(void, cPlaySound)(JNIEnv *, jobject) {
	std::lock_guard<std::mutex> l(gMutex);
	// FMOD_CHANNEL_REUSE: the take starts again on the one channel, stopping what played on it.
	if (gVivo.sound) gVivo.system->playSound(FMOD_CHANNEL_REUSE, gVivo.sound, false, &gVivo.channel);
}

EFFECTS(jboolean, cIsPlayingSound)(JNIEnv *, jobject) {
	std::lock_guard<std::mutex> l(gMutex);
	bool sonando = false;
	if (gVivo.channel) gVivo.channel->isPlaying(&sonando);
	return sonando;
}

EFFECTS(void, cStop)(JNIEnv *, jobject) {
	std::lock_guard<std::mutex> l(gMutex);
	if (gVivo.channel) gVivo.channel->stop();
}

EFFECTS(void, cReverseAudio)(JNIEnv *, jobject) {
	std::lock_guard<std::mutex> l(gMutex);
	if (!gMotor->channel) return;
	float frecuencia;
	unsigned int largo;
	gMotor->channel->getFrequency(&frecuencia);
	gMotor->channel->setFrequency(-frecuencia);
	gMotor->sound->getLength(&largo, FMOD_TIMEUNIT_PCM);
	gMotor->channel->setPosition(largo - 1, FMOD_TIMEUNIT_PCM);
}

EFFECTS(void, cChangeFrequency)(JNIEnv *, jobject, jfloat value) {
	std::lock_guard<std::mutex> l(gMutex);
	if (gMotor->channel) gMotor->channel->setFrequency(value);
}

// -- effects --//
EFFECTS(void, cRemoveEffects)(JNIEnv *, jobject) {
	quitarEfectos(*gMotor);
}

EFFECTS(void, cApplyPitch)(JNIEnv *, jobject, jfloat value, jint fftsize) {
	efecto(FMOD_DSP_TYPE_PITCHSHIFT, {{FMOD_DSP_PITCHSHIFT_PITCH, value}, {FMOD_DSP_PITCHSHIFT_FFTSIZE, (float) fftsize}});
}

EFFECTS(void, cApplyFlange)(JNIEnv *, jobject, jfloat depth, jfloat rate) {
	efecto(FMOD_DSP_TYPE_FLANGE, {{FMOD_DSP_FLANGE_DEPTH, depth}, {FMOD_DSP_FLANGE_RATE, rate}});
}

EFFECTS(void, cApplyTremolo)(JNIEnv *, jobject, jfloat frequency, jfloat depth, jfloat waveform, jfloat spread, jfloat duty) {
	efecto(FMOD_DSP_TYPE_TREMOLO, {{FMOD_DSP_TREMOLO_FREQUENCY, frequency}, {FMOD_DSP_TREMOLO_DEPTH, depth},
			{FMOD_DSP_TREMOLO_SHAPE, waveform}, {FMOD_DSP_TREMOLO_SPREAD, spread}, {FMOD_DSP_TREMOLO_DUTY, duty}});
}

EFFECTS(void, cApplyEcho)(JNIEnv *, jobject, jint delay, jfloat feedback, jfloat wetLevel, jfloat dryLevel) {
	efecto(FMOD_DSP_TYPE_ECHO, {{FMOD_DSP_ECHO_DELAY, (float) delay}, {FMOD_DSP_ECHO_DECAYRATIO, feedback},
			{FMOD_DSP_ECHO_WETMIX, wetLevel}, {FMOD_DSP_ECHO_DRYMIX, dryLevel}});
}

EFFECTS(void, cApplyLowPass)(JNIEnv *, jobject, jint cutoffFrequency, jfloat resonance) {
	efecto(FMOD_DSP_TYPE_LOWPASS, {{FMOD_DSP_LOWPASS_CUTOFF, (float) cutoffFrequency}, {FMOD_DSP_LOWPASS_RESONANCE, resonance}});
}

EFFECTS(void, cApplyHighPass)(JNIEnv *, jobject, jint cutoffFrequency, jfloat resonance) {
	efecto(FMOD_DSP_TYPE_HIGHPASS, {{FMOD_DSP_HIGHPASS_CUTOFF, (float) cutoffFrequency}, {FMOD_DSP_HIGHPASS_RESONANCE, resonance}});
}

EFFECTS(void, cApplyDistortion)(JNIEnv *, jobject, jfloat level) {
	efecto(FMOD_DSP_TYPE_DISTORTION, {{FMOD_DSP_DISTORTION_LEVEL, level}});
}

//-- save functions --//
EFFECTS(void, cInitSave)(JNIEnv *env, jobject) {
	// The WAV writer takes the output file's name through init.
	gRutaMod = ruta(env, "Modificado.wav");
	iniciar(env, gGuardar, FMOD_OUTPUTTYPE_WAVWRITER_NRT, (void *) gRutaMod.c_str());
	gMotor = &gGuardar;
}

EFFECTS(void, cPlaySave)(JNIEnv *, jobject) {
	if (gGuardar.sound) gGuardar.system->playSound(FMOD_CHANNEL_FREE, gGuardar.sound, false, &gGuardar.channel);
}

EFFECTS(jboolean, cIsPlayingSave)(JNIEnv *, jobject) {
	bool sonando = false;
	if (gGuardar.channel) {
		gGuardar.system->update();
		gGuardar.channel->isPlaying(&sonando);
	}
	return sonando;
}

EFFECTS(void, cEndSave)(JNIEnv *, jobject) {
	liberar(gGuardar);
	gMotor = &gVivo;
}
