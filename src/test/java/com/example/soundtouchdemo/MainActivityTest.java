/*
 * Robolectric tests of MainActivity with shadowed audio devices. The first feeds a known sine tone
 * through ShadowAudioRecord, presses record then stop, and waits for the worker threads. It then
 * checks that the raw pcm equals the tone and that both wav voices have valid headers, the
 * expected pitch and the expected length. The second uses ShadowMediaPlayer to check a failed
 * load, play, pause, resume and release on destroy.
 */
package com.example.soundtouchdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final double TONE = 301;// 每块22050个样本 150.5个周期 和不为0

	@Test
	public void recordMakesRawTakeAndTwoVoices() throws Exception {
		// Four blocks of 22050 samples: 88200 samples, two seconds at 44100 Hz, with a peak of
		// 10000 well inside short range.
		short[] tone = new short[4 * 22050];
		for (int i = 0; i < tone.length; i++) {
			tone[i] = (short) (10000 * Math.sin(2 * Math.PI * TONE * i / 44100));
		}
		// Opens once every sample has been handed out, so stop is pressed only after the whole
		// tone was read.
		CountDownLatch drained = new CountDownLatch(1);
		int[] fed = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Returns what is left, capped at the request; once the tone is used up every read
				// returns 0 and sleeps briefly so the reading loop doesn't spin.
				int n = Math.min(size, tone.length - fed[0]);
				if (n == 0) {
					drained.countDown();
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
					}
				}
				System.arraycopy(tone, fed[0], data, offset, n);
				fed[0] += n;
				return n;
			}
		});
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.stop).performClick();// 还没录音时停止 什么也不做
		activity.findViewById(R.id.record).performClick();
		assertTrue(drained.await(10, TimeUnit.SECONDS));
		activity.findViewById(R.id.stop).performClick();
		// Waits up to 30 s per worker thread so the files are complete before they are read.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof RecordingThread || t instanceof SoundTouchThread) {
				t.join(30000);
			}
		}

		File raw = new File(Settings.recordingPath + "soundtouchs4.pcm");
		// Two bytes per sample; DataInputStream reads big-endian shorts, so the file must hold the
		// tone exactly, in that byte order.
		short[] saved = new short[(int) raw.length() / 2];
		try (DataInputStream in = new DataInputStream(new FileInputStream(raw))) {
			for (int i = 0; i < saved.length; i++) {
				saved[i] = in.readShort();
			}
		}
		assertArrayEquals(tone, saved);

		// 声音一: rate +50% tempo +30%; 声音二: rate +320%
		checkVoice("soundtouchs1.wav", tone.length, 1.5, 1.5 * 1.3);
		// Rate alone scales pitch and length together: 301 × 4.2 ≈ 1264 Hz and 88200 / 4.2 = 21000
		// samples.
		checkVoice("soundtouchs2.wav", tone.length, 4.2, 4.2);
	}

	private void checkVoice(String name, int inputLength, double pitch, double shorter) throws Exception {
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(Settings.recordingPath + name).toPath()))
				.order(ByteOrder.LITTLE_ENDIAN);
		int dataLength = wav.getInt(40);
		assertEquals("RIFF", new String(wav.array(), 0, 4));
		assertEquals(36 + dataLength, wav.getInt(4));
		assertEquals("WAVEfmt ", new String(wav.array(), 8, 8));
		assertEquals(1, wav.getShort(20));// PCM
		assertEquals(1, wav.getShort(22));// 单声道
		assertEquals(44100, wav.getInt(24));
		assertEquals(16, wav.getShort(34));
		assertEquals(wav.capacity() - 44, dataLength);

		int samples = dataLength / 2;
		int crossings = 0;
		// Counts negative-to-nonnegative steps, one per cycle, so crossings × 44100 / samples
		// estimates the frequency in Hz.
		for (int i = 1; i < samples; i++) {
			if (wav.getShort(44 + 2 * i - 2) < 0 && wav.getShort(44 + 2 * i) >= 0) {
				crossings++;
			}
		}
		// Voice one: 301 × 1.5 = 451.5 Hz, allowed ±3%, about ±13.5 Hz.
		assertEquals(TONE * pitch, crossings * 44100.0 / samples, TONE * pitch * 0.03);
		// Voice one: 88200 / 1.95 ≈ 45231 samples, allowed ±10%.
		assertEquals(inputLength / shorter, samples, inputLength / shorter * 0.1);
	}

	@Test
	public void playStartsPausesAndResumesVoice() {
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		DataSource voice1 = DataSource.toDataSource(Settings.recordingPath + "soundtouchs1.wav");
		// Gives voice1 a 1000 ms duration so the shadow can load it.
		ShadowMediaPlayer.addMediaInfo(voice1, new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addException(DataSource.toDataSource(Settings.recordingPath + "soundtouchs2.wav"),
				new FileNotFoundException());

		// Loading voice two throws, yet the click returns normally and the player stays IDLE.
		activity.findViewById(R.id.play2).performClick();
		assertEquals(ShadowMediaPlayer.State.IDLE, player[0].getState());

		activity.findViewById(R.id.play1).performClick();
		assertEquals(voice1, player[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		activity.findViewById(R.id.pause).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
		activity.findViewById(R.id.resume).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

		// Destroying the activity runs onDestroy, whose release moves the player to END.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}
}
