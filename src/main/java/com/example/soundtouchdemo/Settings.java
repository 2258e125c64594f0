package com.example.soundtouchdemo;

/**
 * 设置 录音和变声文件保存的目录 以分隔符结尾 由 MainActivity 设置
 */
public class Settings {
	/**
	 * Null until MainActivity.onCreate runs. Every path built from it relies on the trailing
	 * separator.
	 */
	public static String recordingPath;
}
