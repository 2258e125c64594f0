/*
 * Builds the 44-byte header of a mono 16-bit 44100 Hz PCM wav holding total data bytes; the RIFF
 * size is total plus 36.
 */
package com.example.soundtouchdemo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * wav文件头 44100hz 单声道 16位 PCM
 */
public class WaveHeader {
	private int total;// 声音数据的字节数

	public WaveHeader(int total) {
		this.total = total;
	}

	public byte[] getHeader() {
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + total).put("WAVEfmt ".getBytes()).putInt(16);
		// Byte rate is 88200, two bytes per mono sample.
		header.putShort((short) 1).putShort((short) 1).putInt(44100).putInt(44100 * 2);
		header.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(total);
		return header.array();
	}
}
