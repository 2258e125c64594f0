/*
 * Captures mono 16-bit microphone audio at 44100 Hz on its own thread until stopRecording is
 * called. Every block read is written to a raw PCM file. From the first block whose samples sum to
 * non-zero onward, copies are also queued for a consumer thread. The stream and recorder are
 * closed in finally, whether capture ends normally or by exception.
 */
package com.example.soundtouchdemo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;

/**
 * 录音类
 */
public class RecordingThread extends Thread {
	private BlockingQueue<short[]> recordQueue;
	private static int FREQUENCY = 44100;// 录制频率 可以为8000hz或者11025hz等 考虑兼容性
	private static int CHANNEL = AudioFormat.CHANNEL_IN_MONO;// 单声
	private static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;// 量化精度
	private volatile boolean setToStopped = false;//录制线程结束标致
	/**
	 * Minimum buffer size for these settings; the same value sizes the short buffer and each read
	 * request.
	 */
	private static int bufferSize = AudioRecord.getMinBufferSize(FREQUENCY,
			CHANNEL, ENCODING);
	private File saveFile;

	public RecordingThread(BlockingQueue<short[]> recordQueue) {
		super();
		this.recordQueue = recordQueue;
	}

	public void stopRecording() {
		setToStopped = true;
	}

	public void run() {

		AudioRecord audioRecord = null;
		DataOutputStream dos = null;
		saveFile = new File(Settings.recordingPath + "soundtouchs4.pcm");// 创建文件
		try {
			OutputStream os = new FileOutputStream(saveFile);
			BufferedOutputStream bos = new BufferedOutputStream(os);
			dos = new DataOutputStream(bos);// 用于写数据到文件系统

			/**
			 * 5个参数 第一个选择录制的声音来源 关于录音源可以看文档
			 * MediaRecorder.AudioSource.MIC、MediaRecorder.
			 * AudioSource.VOICE_DOWNLINK等
			 */
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					FREQUENCY, CHANNEL, ENCODING, bufferSize);
			short[] buffer = new short[bufferSize];
			if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {// 判断录音状态
				audioRecord.startRecording();
				// 读取到的数据长度
				int readLength = 0;
				boolean audioRecordStart = true;//跳过开头全为零的空数据
				while (true) {
					// The flag is checked once per loop, so stopping waits for the current read to
					// return.
					if (setToStopped) {
						audioRecord.stop();
						dos.close();
						break;
					}
					
					readLength = audioRecord.read(buffer, 0, bufferSize);
					// 取出数据放到文件里
					for (int i = 0; i < readLength; i++) {
						// DataOutputStream writes each sample as two bytes, high byte first, so
						// leading silence is kept in the file.
						dos.writeShort(buffer[i]);
					}
					
					if (audioRecordStart) {
						double audioData = 0;
						for (int i = 0; i < readLength; i++) {
							audioData += buffer[i];
						}
						// A block summing to zero, such as all zeros or [3, -3], is not queued;
						// once a non-zero sum appears, every later block is queued.
						if (audioData != 0) {
							audioRecordStart = false;
						} else {
							continue;
						}
					}

					// Copy only the filled part, because the buffer is overwritten by the next
					// read.
					short[] recordingData = new short[readLength];
					System.arraycopy(buffer, 0, recordingData, 0, readLength);

					// 加入队列
					recordQueue.add(recordingData);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (Exception e) {
			}
			try {
				audioRecord.release();
				audioRecord = null;
			} catch (Exception e) {
			}
		}
	}

}
