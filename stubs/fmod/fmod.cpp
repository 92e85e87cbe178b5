/*
 * Stand-in for the FMOD Ex engine (libfmodex), which can't be had here: see fmod.hpp.
 */
#include "fmod.hpp"

#include <cmath>
#include <cstring>

namespace FMOD {

// 44-byte header of a PCM WAV file: mono, 16 bits.
static void cabecera(FILE *f, unsigned int rate, unsigned int datos) {
	unsigned int riff = 36 + datos, fmt = 16, bytes = rate * 2;
	unsigned short pcm = 1, canales = 1, bloque = 2, bits = 16;
	fseek(f, 0, SEEK_SET);
	fwrite("RIFF", 1, 4, f); fwrite(&riff, 4, 1, f); fwrite("WAVEfmt ", 1, 8, f);
	fwrite(&fmt, 4, 1, f); fwrite(&pcm, 2, 1, f); fwrite(&canales, 2, 1, f);
	fwrite(&rate, 4, 1, f); fwrite(&bytes, 4, 1, f); fwrite(&bloque, 2, 1, f); fwrite(&bits, 2, 1, f);
	fwrite("data", 1, 4, f); fwrite(&datos, 4, 1, f);
}

FMOD_RESULT System_Create(System **system) {
	*system = new System();
	return FMOD_OK;
}

FMOD_RESULT System::setOutput(FMOD_OUTPUTTYPE output) {
	mSalida = output;
	return FMOD_OK;
}

FMOD_RESULT System::init(int, FMOD_INITFLAGS, void *extradriverdata) {
	mInicio = std::chrono::steady_clock::now();
	mCanal.mSystem = this;
	if (mSalida == FMOD_OUTPUTTYPE_WAVWRITER_NRT) {
		mArchivo = fopen((const char *) extradriverdata, "wb");
		if (!mArchivo) return FMOD_ERR_FILE_NOTFOUND;
		cabecera(mArchivo, RATE, 0);
	}
	return FMOD_OK;
}

FMOD_RESULT System::createSound(const char *name, FMOD_MODE, void *, Sound **sound) {
	*sound = 0;
	FILE *f = fopen(name, "rb");
	if (!f) return FMOD_ERR_FILE_NOTFOUND;
	char id[4], wave[4];
	unsigned int tam;
	unsigned short formato = 0, canales = 0, bits = 0;
	unsigned int rate = 0;
	Sound *s = 0;
	if (fread(id, 1, 4, f) == 4 && !memcmp(id, "RIFF", 4) && fread(&tam, 4, 1, f) == 1
			&& fread(wave, 1, 4, f) == 4 && !memcmp(wave, "WAVE", 4)) {
		// Chunks: fmt gives the format, data the samples.
		while (!s && fread(id, 1, 4, f) == 4 && fread(&tam, 4, 1, f) == 1) {
			long siguiente = ftell(f) + tam + (tam & 1);
			if (!memcmp(id, "fmt ", 4)) {
				fread(&formato, 2, 1, f); fread(&canales, 2, 1, f); fread(&rate, 4, 1, f);
				fseek(f, 6, SEEK_CUR); fread(&bits, 2, 1, f);
			} else if (!memcmp(id, "data", 4) && formato == 1 && canales == 1 && bits == 16) {
				s = new Sound();
				s->mFrecuencia = rate;
				s->mMuestras.resize(tam / 2);
				s->mMuestras.resize(fread(s->mMuestras.data(), 2, tam / 2, f));
			}
			fseek(f, siguiente, SEEK_SET);
		}
	}
	fclose(f);
	if (!s) return FMOD_ERR_FORMAT;
	*sound = s;
	return FMOD_OK;
}

FMOD_RESULT System::playSound(FMOD_CHANNELINDEX, Sound *sound, bool, Channel **channel) {
	// A WAV writer whose file could not be opened failed its init, and plays nothing.
	if (mSalida == FMOD_OUTPUTTYPE_WAVWRITER_NRT && !mArchivo) return FMOD_ERR_UNINITIALIZED;
	// One channel a system: a new sound replaces what played on it.
	mCanal.mSound = sound;
	mCanal.mFrecuencia = sound->mFrecuencia;
	mCanal.mOrigen = 0;
	mCanal.mBase = reproducidas();
	*channel = &mCanal;
	return FMOD_OK;
}

FMOD_RESULT System::createDSPByType(FMOD_DSP_TYPE type, DSP **dsp) {
	*dsp = new DSP();
	(*dsp)->mTipo = type;
	return FMOD_OK;
}

FMOD_RESULT System::addDSP(DSP *dsp, DSPConnection **connection) {
	dsp->mSystem = this;
	if (connection) *connection = 0;
	return FMOD_OK;
}

double System::reproducidas() {
	if (mSalida == FMOD_OUTPUTTYPE_WAVWRITER_NRT) return mEscritas;
	return std::chrono::duration<double>(std::chrono::steady_clock::now() - mInicio).count() * RATE;
}

FMOD_RESULT System::update() {
	if (!mArchivo) return FMOD_OK;
	bool sonando;
	for (int i = 0; i < 1024 && mCanal.isPlaying(&sonando) == FMOD_OK && sonando; i++) {
		short muestra = mCanal.mSound->mMuestras[(size_t) std::floor(mCanal.posicion())];
		fwrite(&muestra, 2, 1, mArchivo);
		mEscritas++;
	}
	return FMOD_OK;
}

FMOD_RESULT System::close() {
	mCanal.mSound = 0;
	if (mArchivo) {
		cabecera(mArchivo, RATE, mEscritas * 2);
		fclose(mArchivo);
		mArchivo = 0;
	}
	return FMOD_OK;
}

FMOD_RESULT System::release() {
	close();
	delete this;
	return FMOD_OK;
}

FMOD_RESULT Sound::getLength(unsigned int *length, FMOD_TIMEUNIT lengthtype) {
	if (lengthtype != FMOD_TIMEUNIT_PCM) return FMOD_ERR_INVALID_PARAM;
	*length = mMuestras.size();
	return FMOD_OK;
}

FMOD_RESULT Sound::release() {
	delete this;
	return FMOD_OK;
}

double Channel::posicion() {
	return mOrigen + mFrecuencia * (mSystem->reproducidas() - mBase) / System::RATE;
}

FMOD_RESULT Channel::isPlaying(bool *isplaying) {
	double p = mSound ? posicion() : -1;
	*isplaying = p >= 0 && p < mSound->mMuestras.size();
	return FMOD_OK;
}

FMOD_RESULT Channel::stop() {
	mSound = 0;
	return FMOD_OK;
}

FMOD_RESULT Channel::getFrequency(float *frequency) {
	*frequency = mFrecuencia;
	return FMOD_OK;
}

FMOD_RESULT Channel::setFrequency(float frequency) {
	mOrigen = posicion();
	mBase = mSystem->reproducidas();
	mFrecuencia = frequency;
	return FMOD_OK;
}

FMOD_RESULT Channel::setPosition(unsigned int position, FMOD_TIMEUNIT postype) {
	if (postype != FMOD_TIMEUNIT_PCM) return FMOD_ERR_INVALID_PARAM;
	mOrigen = position;
	mBase = mSystem->reproducidas();
	return FMOD_OK;
}

FMOD_RESULT DSP::setParameter(int index, float value) {
	mParametros[index] = value;
	return FMOD_OK;
}

FMOD_RESULT DSP::remove() {
	mSystem = 0;
	return FMOD_OK;
}

FMOD_RESULT DSP::release() {
	delete this;
	return FMOD_OK;
}

}
