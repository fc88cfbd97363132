package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Plays a sound file (wav, aiff or au) through the Java sound system. Playing does not block; a
 * sound that can't be read or played is logged.
 */
public class PlaySound {
	private URL _soundFile;

	public PlaySound(URL soundFile) {
		_soundFile = soundFile;
	}

	/**
	 * @param soundFile a URL or a path, resolved by {@link URLHelper#getUserURL(String)}
	 */
	public PlaySound(String soundFile) {
		this(URLHelper.getUserURL(soundFile));
	}

	/**
	 * Starts playing the sound. The line is closed when the sound has ended.
	 */
	public void play() {
		try {
			AudioInputStream stream = AudioSystem.getAudioInputStream(_soundFile);
			try {
				final Clip clip = AudioSystem.getClip();
				try {
					clip.addLineListener(new LineListener() {
						public void update(LineEvent event) {
							if (event.getType() == LineEvent.Type.STOP) {
								clip.close();
							}
						}
					});
					clip.open(stream);
				} catch (Exception e) {
					clip.close();
					throw e;
				}
				clip.start();
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), "Can't play sound: " + _soundFile + " " + e);
		}
	}
}
