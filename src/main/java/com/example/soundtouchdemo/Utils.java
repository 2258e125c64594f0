/*
 * Packs 16-bit samples as two little-endian bytes each, so 0x1234 becomes 0x34, 0x12.
 */
package com.example.soundtouchdemo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Utils {
	/**
	 * short数组转成小端字节 每个样本两个字节
	 */
	public static byte[] shortToByteSmall(short[] buf) {
		ByteBuffer bytes = ByteBuffer.allocate(buf.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		bytes.asShortBuffer().put(buf);
		return bytes.array();
	}
}
