package com.example.soundtouchdemo;

import android.media.MediaPlayer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SoundTouchClient implements MediaPlayer.OnCompletionListener {

	private BlockingQueue<short[]> recordQueue = new LinkedBlockingQueue<short[]>();

	private RecordingThread recordingThread;
	private SoundTouchThread soundTouchThread;

	public void start() {
			recordingThread = new RecordingThread(recordQueue);
			recordingThread.start();
			// The first voice gets pitch 0, rate 50 and tempo 30; the second, meant to be replayed
			// from the same data, gets pitch 0 and rate 320.
			soundTouchThread = new SoundTouchThread(recordQueue,0, 50f, 30f,0,320f,0);
			soundTouchThread.start();
	}

	/**
	 * The recording thread is stopped and waited for, so its last block is queued; the processing
	 * thread then saves its files after the queue is empty.
	 */
	public void stop() {		
			if (recordingThread == null) {
				return;
			}
			recordingThread.stopRecording();
			try {
				recordingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			soundTouchThread.stopSoundTounch();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}
}
