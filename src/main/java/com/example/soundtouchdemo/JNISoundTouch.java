/*
 * Java bindings to the native soundtouch library, loaded when the class initializes; set the
 * format and effects first, then feed blocks with putSamples and collect output with
 * receiveSamples.
 */
package com.example.soundtouchdemo;

public class JNISoundTouch {
	static {
		System.loadLibrary("soundtouch");
	}

	public native void setSampleRate(int rate);// 设置采样率

	public native void setChannels(int channels);// 设置声音的声道 单声道还是双声道

	public native void setTempoChange(float change);

	public native void setPitchSemiTones(int pitch);// 处理声音

	public native void setRateChange(float rate);// 设置速率

	public native void putSamples(short[] buffuer, int length);// 录制的数据

	public native short[] receiveSamples();// 更改声音之后的声音数据

}
