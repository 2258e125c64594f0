// JNISoundTouch 的本地实现: 每个 JNISoundTouch 有自己的 SoundTouch 处理器 (Debian 的 libsoundtouch, float 样本)
#include <jni.h>
#include <SoundTouch.h>
#include <mutex>
#include <vector>

struct Instance {
	jweak self;
	soundtouch::SoundTouch processor;
};

static std::vector<Instance *> instances;
static std::mutex instancesLock;

// 找到 self 的处理器, 没有就新建; 顺便删除已被回收的对象的处理器
static Instance *instance(JNIEnv *env, jobject self) {
	std::lock_guard<std::mutex> guard(instancesLock);
	for (size_t i = instances.size(); i-- > 0;) {
		if (env->IsSameObject(instances[i]->self, self)) {
			return instances[i];
		}
		if (env->IsSameObject(instances[i]->self, NULL)) {
			env->DeleteWeakGlobalRef(instances[i]->self);
			delete instances[i];
			instances.erase(instances.begin() + i);
		}
	}
	Instance *created = new Instance();
	created->self = env->NewWeakGlobalRef(self);
	instances.push_back(created);
	return created;
}

#define JNI(name) extern "C" JNIEXPORT void JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_##name

JNI(setSampleRate)(JNIEnv *env, jobject self, jint rate) { instance(env, self)->processor.setSampleRate(rate); }

JNI(setChannels)(JNIEnv *env, jobject self, jint count) { instance(env, self)->processor.setChannels(count); }

JNI(setTempoChange)(JNIEnv *env, jobject self, jfloat change) { instance(env, self)->processor.setTempoChange(change); }

JNI(setPitchSemiTones)(JNIEnv *env, jobject self, jint pitch) { instance(env, self)->processor.setPitchSemiTones(pitch); }

JNI(setRateChange)(JNIEnv *env, jobject self, jfloat rate) { instance(env, self)->processor.setRateChange(rate); }

JNI(putSamples)(JNIEnv *env, jobject self, jshortArray buffer, jint length) {
	Instance *it = instance(env, self);
	jshort *in = env->GetShortArrayElements(buffer, NULL);
	soundtouch::SAMPLETYPE *samples = new soundtouch::SAMPLETYPE[length];
	for (int i = 0; i < length; i++) {
		samples[i] = in[i] / 32768.0f;
	}
	env->ReleaseShortArrayElements(buffer, in, JNI_ABORT);
	it->processor.putSamples(samples, length / it->processor.numChannels());
	delete[] samples;
}

extern "C" JNIEXPORT jshortArray JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_receiveSamples(JNIEnv *env, jobject self) {
	Instance *it = instance(env, self);
	int frames = it->processor.numSamples();
	int length = frames * it->processor.numChannels();
	soundtouch::SAMPLETYPE *samples = new soundtouch::SAMPLETYPE[length];
	it->processor.receiveSamples(samples, frames);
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
