/*
 * Mutes the media stream and later restores it: closeSound saves the current music volume in a
 * static field before setting it to 0, and resetSound writes that saved level back. releasePlayers
 * frees each MediaPlayer in a list and then empties the list.
 */
package com.velvanix.lejiong.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.List;

public class AudioUtil {
	private static int volume = 0;
	public static void closeSound(Context context){
		AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC); //获取媒体音量
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0,AudioManager.FLAG_PLAY_SOUND);
	}
	public static void resetSound(Context context){
		AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// A saved level of 0, meaning the stream was already silent or closeSound never ran,
		// leaves the volume unchanged.
		if (volume != 0 ){
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume,AudioManager.FLAG_PLAY_SOUND);
		}


	}
	/** Releases every player in the list and empties it. */
	public static void releasePlayers(List<MediaPlayer> players) {
		for (MediaPlayer player : players) {
			player.release();
		}
		players.clear();
	}
}
