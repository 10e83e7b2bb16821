/*
 * Plays an audio file and then blocks a further five seconds. Paths ending in ".mp3" go to the
 * JLayer Player; any other path is streamed through Java Sound. play swallows every exception, so
 * its callers never see a failure.
 */
package cn.com.sellato.utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

public class PlayBuzzerAudio {
	public static void play(String path) throws Exception {
		// The outer catch discards all exceptions, including those from playVoiceFile and an
		// interrupted sleep.
		try {
			// The suffix test is case-sensitive, so "BUZZ.MP3" takes the Java Sound branch.
			if (path.endsWith(".mp3")) {
				Player player = null;
				FileInputStream fis;
				try {
					fis = new FileInputStream(path);
					BufferedInputStream buffer = new BufferedInputStream(fis);
					try {
						player = new Player(buffer);
						// Player.play blocks until the whole stream is decoded.
						player.play();
					} catch (JavaLayerException e) {
						e.printStackTrace();
					}
					// Runs after playback has finished, so the call lasts the audio length plus
					// five seconds.
					Thread.sleep(5000);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				playVoiceFile(path);
				Thread.sleep(5000);
			}
		} catch (Exception e) {
		}
	}

	public static String playVoiceFile(String filePath) throws Exception {
		// An empty path plays nothing; every path returns null.
		if (!filePath.equals("")) {
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(new File(filePath));
			AudioFormat audioFormat = audioInputStream.getFormat();
			DataLine.Info dataLineInfo = new DataLine.Info(SourceDataLine.class, audioFormat, AudioSystem.NOT_SPECIFIED);
			SourceDataLine sourceDataLine = (SourceDataLine) AudioSystem.getLine(dataLineInfo);
			sourceDataLine.open(audioFormat);
			sourceDataLine.start();
			int cnt;
			byte[] tempBuffer = new byte[1024];
			// Copies in chunks of up to 1024 bytes; SourceDataLine.write blocks while the line's
			// buffer is full, pacing the loop to playback.
			while ((cnt = audioInputStream.read(tempBuffer, 0, tempBuffer.length)) != -1) {
				if (cnt > 0) {
					sourceDataLine.write(tempBuffer, 0, cnt);// 写入缓存
				}
			}
			// drain waits until the queued audio has played; closing straight away would cut off
			// the tail.
			sourceDataLine.drain();
			sourceDataLine.close();
		}
			return null;
	}

	public static void main(String[] args) {
		// Plays wav/buzzer.mp3 under the working directory.
		String path = System.getProperty("user.dir") + "/wav/" + "buzzer.mp3";
		try {
			play(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
