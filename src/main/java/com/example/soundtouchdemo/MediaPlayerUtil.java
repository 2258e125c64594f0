/*
 * Wraps one MediaPlayer that plays either an asset or a filesystem path. Each play call resets and
 * reloads the same player, and pause and start then act on whatever it last loaded.
 */
package com.example.soundtouchdemo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;

/**
 * 音频播放器
 */
public class MediaPlayerUtil {
	private MediaPlayer mPlayer;
	private AssetManager assetManager;
	private AssetFileDescriptor assetFileDescriptor;
	private FileDescriptor descriptor;

	public MediaPlayerUtil() {
		mPlayer = new MediaPlayer();
	}

	/**
	 * 
	 * @param name
	 *            音频文件的名字 根据isassets的值来判断 这个是从assert中还是文件系统中读取数据
	 * @param context
	 * @param isassets
	 */
	public void play(String name, Context context, boolean isassets) {
		assetManager = context.getAssets();
		// reset returns the player to idle so setDataSource is allowed again after an earlier
		// play.
		mPlayer.reset();
		try {
			if (isassets) {
				assetFileDescriptor = assetManager.openFd(name);
				descriptor = assetFileDescriptor.getFileDescriptor();
				// An asset can sit inside one packed file with others, so the start offset and
				// length pick out just this entry.
				mPlayer.setDataSource(descriptor,
						assetFileDescriptor.getStartOffset(),
						assetFileDescriptor.getLength());
				assetFileDescriptor.close();
			} else {
				mPlayer.setDataSource(name);
			}

			// 准备
			mPlayer.prepare();
			// prepare() runs synchronously, so the player is ready by the time start is called.
			mPlayer.start();
		} catch (Exception e) {
			// Any failure to open, prepare or start is only printed; nothing reaches the caller.
			e.printStackTrace();
		}

	}

	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	public void start() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			assetFileDescriptor = null;
			descriptor = null;
			assetManager = null;
		}
	}
}
