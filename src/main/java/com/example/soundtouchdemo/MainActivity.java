/*
 * Main screen that routes six buttons to recording and playback: record and stop drive
 * soundTouchClient, play1 and play2 load one of two wav files from Settings.recordingPath into
 * mediaPlayerUtil, and pause and resume act on that player. onCreate sets recordingPath before any
 * click can build a path from it, and onDestroy releases the player.
 */
package com.example.soundtouchdemo;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.io.File;

/**
 * 主界面 录音 变声 播放
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private SoundTouchClient soundTouchClient = new SoundTouchClient();
	private MediaPlayerUtil mediaPlayerUtil = new MediaPlayerUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The appended separator lets callers add a bare file name, as the play cases do.
		Settings.recordingPath = getExternalFilesDir(null) + File.separator;
		requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
		setContentView(R.layout.activity_main);
		int[] buttons = { R.id.record, R.id.stop, R.id.play1, R.id.play2, R.id.pause, R.id.resume };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record:
			soundTouchClient.start();
			break;
		case R.id.stop:
			soundTouchClient.stop();// 停止后线程保存 soundtouchs4.pcm soundtouchs1.wav soundtouchs2.wav
			break;
		case R.id.play1:
			mediaPlayerUtil.play(Settings.recordingPath + "soundtouchs1.wav", this, false);
			break;
		case R.id.play2:
			mediaPlayerUtil.play(Settings.recordingPath + "soundtouchs2.wav", this, false);
			break;
		case R.id.pause:
			mediaPlayerUtil.pause();
			break;
		case R.id.resume:
			mediaPlayerUtil.start();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mediaPlayerUtil.release();
		super.onDestroy();
	}
}
