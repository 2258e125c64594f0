/*
 * Takes sample blocks from the shared queue and runs them through two separately configured native
 * sound changers. The first changer processes each block as it arrives, while every poll result is
 * also kept in a list. Once stop is requested and the queue is empty, the kept blocks are replayed
 * in order through the second changer. Both outputs are then written as WAV files and the thread
 * exits. The producer must finish queuing before stopSoundTounch is called, or later blocks go
 * unprocessed.
 */
package com.example.soundtouchdemo;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 处理声音线程
 * 
 */
public class SoundTouchThread extends Thread {

	private BlockingQueue<short[]> recordQueue;
	private static final long TIME_WAIT_RECORDING = 100;
	private volatile boolean setToStopped = false;
	private JNISoundTouch soundtouch = new JNISoundTouch();
	/**
	 * Second instance, configured only after stopping, using pitch2, rate2 and change2.
	 */
	private JNISoundTouch soundtouch2 = new JNISoundTouch();
    /**
     * Holds every poll result in arrival order for the second pass, including null when a poll
     * times out.
     */
    private ArrayList<short[]> recordingDataArr;
	private LinkedList<byte[]> wavDatas = new LinkedList<byte[]>();
	private LinkedList<byte[]> wavDatas2 = new LinkedList<byte[]>();
	private float rate, change, rate2, change2;
	private int pitch , pitch2;

	public SoundTouchThread(BlockingQueue<short[]> recordQueue,int pitch,
			float rate, float change,int pitch2, float rate2, float change2) {
		super();
		this.recordQueue = recordQueue;
		this.pitch = pitch ;
		this.rate = rate ;
		this.change = change;
		this.pitch2 = pitch2;
		this.rate2 = rate2;
		this.change2 = change2;
		recordingDataArr = new ArrayList<short[]>();
	}

	public void stopSoundTounch() {
		setToStopped = true;
	}

	/**
	 * 这里不断的向recordQueue队列取数据 改变声音之后的数据放到wavDatas中
	 */
	@Override
	public void run() {
		short[] recordingData;

		// 设置属性
		soundtouch.setSampleRate(44100);
		soundtouch.setChannels(1);
		soundtouch.setPitchSemiTones(pitch);
		soundtouch.setRateChange(rate);
		soundtouch.setTempoChange(change);

		 wavDatas.clear();

		while (true) {
			try {
				// The timed poll returns null after 100 ms without data, letting the loop recheck
				// the stop flag.
				recordingData = recordQueue.poll(TIME_WAIT_RECORDING,TimeUnit.MILLISECONDS);
				recordingDataArr.add(recordingData);
				if(recordingData!=null){
					soundtouch.putSamples(recordingData,recordingData.length);
					// 直到返回的short的长度为0为止
			          do {
			          // Drains all output ready so far: receiveSamples is called until it returns
			          // an empty array, whose empty byte form is also added.
			          short[] outShorts = soundtouch.receiveSamples();
			          byte[] bs = Utils.shortToByteSmall(outShorts);
			          wavDatas.add(bs);
				
			         if (outShorts.length > 0) {
			        	 continue;
			          } else {
			              break;
					   }
					} while (true);
				}
					
				// Ends only when stop is set and the queue is empty, so every block queued before
				// the stop is processed first.
				if (setToStopped && (recordQueue.size()==0)) {
					soundtouch2.setSampleRate(44100);
					soundtouch2.setChannels(1);
					soundtouch2.setPitchSemiTones(pitch2);
					soundtouch2.setRateChange(rate2);
					soundtouch2.setTempoChange(change2);

					// i counts the kept entries still to read; with 3 entries, indexes 0, 1 and 2
					// are read and the loop ends when i reaches 0.
					int i = recordingDataArr.size();
					int j = 0;
					while (true) {
						try {
							recordingData = recordingDataArr.get(j++);
							i--;
							// Null entries from timed-out polls are skipped here.
							if (recordingData != null) {
								soundtouch2.putSamples(recordingData,recordingData.length);
								// 直到返回的short的长度为0为止
								do {
								short[] outShorts = soundtouch2.receiveSamples();
								byte[] bs = Utils.shortToByteSmall(outShorts);
								wavDatas2.add(bs);

								if (outShorts.length > 0) {
									continue;
								} else {
									break;
								    }
								} while (true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}

					  if (i == 0) {
						break;
					  }
					}

					// Byte totals of each output list, passed to WaveHeader as the size of the
					// data written after the header.
					int total = 0;
					for (byte[] bt : wavDatas) {
						total = total + bt.length;
					}
					int total2 = 0;
					for (byte[] bt : wavDatas2) {
						total2 = total2 + bt.length;
					}
					try {
						//保存声音一
						FileOutputStream fos = new FileOutputStream(
								Settings.recordingPath + "soundtouchs1.wav");
						// The header goes first, then the processed bytes in the order they were
						// produced.
						fos.write(new WaveHeader(total).getHeader());

						// 直接采用byte方式
						for (byte[] bt : wavDatas) {

							fos.write(bt);
						}

						fos.close();
						//保存声音二
						FileOutputStream fos2 = new FileOutputStream(
								Settings.recordingPath + "soundtouchs2.wav");
						fos2.write(new WaveHeader(total2).getHeader());

						// 直接采用byte方式
						for (byte[] bt : wavDatas2) {
							fos2.write(bt);
						}

						fos2.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
