// JNISoundTouch 的本地实现: 所有 JNISoundTouch 共用一个 SoundTouch 处理器 (Debian 的 libsoundtouch, float 样本)
#include <jni.h>
#include <SoundTouch.h>

static soundtouch::SoundTouch processor;
static int channels = 1;

#define JNI(name) extern "C" JNIEXPORT void JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_##name

JNI(setSampleRate)(JNIEnv *, jobject, jint rate) { processor.setSampleRate(rate); }

JNI(setChannels)(JNIEnv *, jobject, jint count) {
	channels = count;
	processor.setChannels(count);
}

JNI(setTempoChange)(JNIEnv *, jobject, jfloat change) { processor.setTempoChange(change); }

JNI(setPitchSemiTones)(JNIEnv *, jobject, jint pitch) { processor.setPitchSemiTones(pitch); }

JNI(setRateChange)(JNIEnv *, jobject, jfloat rate) { processor.setRateChange(rate); }

JNI(putSamples)(JNIEnv *env, jobject, jshortArray buffer, jint length) {
	jshort *in = env->GetShortArrayElements(buffer, NULL);
	soundtouch::SAMPLETYPE *samples = new soundtouch::SAMPLETYPE[length];
	for (int i = 0; i < length; i++) {
		samples[i] = in[i] / 32768.0f;
	}
	env->ReleaseShortArrayElements(buffer, in, JNI_ABORT);
	processor.putSamples(samples, length / channels);
	delete[] samples;
}

extern "C" JNIEXPORT jshortArray JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_receiveSamples(JNIEnv *env, jobject) {
	int frames = processor.numSamples();
	int length = frames * channels;
	soundtouch::SAMPLETYPE *samples = new soundtouch::SAMPLETYPE[length];
	processor.receiveSamples(samples, frames);
	jshort *out = new jshort[length];
	for (int i = 0; i < length; i++) {
		float value = samples[i] * 32768.0f;
		out[i] = value > 32767 ? 32767 : value < -32768 ? -32768 : (jshort) value;
	}
	jshortArray result = env->NewShortArray(length);
	env->SetShortArrayRegion(result, 0, length, out);
	delete[] samples;
	delete[] out;
	return result;
}
