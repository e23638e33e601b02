/*
 * Keeps all sound in static state: a SoundPool of five short effects filled by initSoundPool, and
 * two MediaPlayer slots, mp for a looping track and mp2 for one-shot playback. initSoundPool must
 * run before any effect method; until then the pool is null and the resulting exception is
 * swallowed. Most playback checks StartScreen.MusicBool first. stop releases both players so that
 * a new player can take either slot.
 */
package ru.torvetra.dict;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;

import java.util.HashMap;

///////МУЗЫКА////////////////////////////////
public class Music {
	
	/**
	 * Looping player created by RequestTask and playRes; Pause and Resume act on it, and stop
	 * releases it and sets it to null.
	 */
	private static MediaPlayer mp;
	/**
	 * One-shot player created by RequestTaskNoLoop and RequestTaskPlus; PauseTheme stops it and
	 * stop releases it.
	 */
	private static MediaPlayer mp2;
	public static SoundPool soundPool;
	public static  SoundPool soundPool1;
	public static HashMap<Integer, Integer> soundPoolMap;
	public static HashMap<Integer, Integer> soundPoolMap1;
	public static MediaRecorder mRecorder;
	public static void initSoundPool(Context context) {
		  // Releasing the previous pool first frees its loaded samples, so calling initSoundPool
		  // again does not keep two pools alive.
		  if (soundPool != null) 	
		  {soundPool.release();
		  soundPool = null;  }
		  
		  
		  	// At most 4 streams play at once; when a fifth starts, SoundPool stops a
		  	// lower-priority or older stream.
		  	soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

			soundPoolMap = new HashMap<>();

			// Keys 1 to 5 map to the sample ids returned by load. Loading is asynchronous, so a
			// play issued immediately afterwards may produce no sound.
			soundPoolMap.put(1, soundPool.load(context, R.raw.plus, 1));
			soundPoolMap.put(2, soundPool.load(context, R.raw.piano_short, 1));
			soundPoolMap.put(3, soundPool.load(context, R.raw.click, 1));
			soundPoolMap.put(4, soundPool.load(context, R.raw.success, 1));
			soundPoolMap.put(5, soundPool.load(context, R.raw.buble, 1));
		   		 
	}

	public static void play(Context context) {
		if (StartScreen.MusicBool) {
			new RequestTask().execute(context);
		}
	}
	public static void Pause() {
		   // If mp is null or in a state that cannot pause, the exception is caught and the call
		   // does nothing.
		   try {
				mp.pause();
		   } catch (Exception ex1) {
		   }
	}

	public static void Resume() {
		   try {
			   // Playback only resumes while StartScreen.MusicBool is true, so a paused track
			   // stays silent once music is switched off.
			   if (StartScreen.MusicBool) {
				   mp.start();
		  }
		   } catch (Exception ex1) {
		   }
	}

	public static void playNoLoop(Context context) {
		if (StartScreen.MusicBool) {
			new RequestTaskNoLoop().execute(context);
		}
	}
	static void PauseTheme() {
		   try {
			   // Uses stop rather than pause, so mp2 cannot simply be resumed with start
			   // afterwards.
			   mp2.stop();
		   } catch (Exception ex1) {
		   }
	}

public static void playPiano(Context context) {
	if (StartScreen.MusicBool) {
		try {
		 // Arguments are sample id 2, left and right volume 1, priority 1, loop 0 (play once) and
		 // rate 1 (normal speed).
		 soundPool.play(2, 1, 1, 1, 0, 1f);
		} catch (Exception ex) {}
	}
}
public static void playClick(Context context) {
	if (StartScreen.MusicBool) {
		try {
		 // Left channel at full volume and right channel at half volume; the other arguments match
		 // playPiano.
		 soundPool.play(3, 1, 0.5f, 1, 0, 1f);
		} catch (Exception ex) {}
	}
}

public static void playBuble(Context context) {
	if (StartScreen.MusicBool) {
		try {
		 soundPool.play(5, 1, 1, 1, 0, 1f);
		} catch (Exception ex) {}
	}
}
// Победа ! 
public static void playTheme(Context context) {
	if (StartScreen.MusicBool) {
		try {
		 // Sample id 4, played once with the right channel at half volume.
		 soundPool.play(4, 1, 0.5f, 1, 0, 1f);
		} catch (Exception ex) {}
	}
}
public static void playLayout(Context context, float f) {
	if (StartScreen.MusicBool) {
		try {
		 // Both channels play at 0.3 volume and the caller chooses the rate. SoundPool accepts
		 // rates from 0.5 to 2.0, which is the range PageFragment clamps its scroll pitch to.
		 soundPool.play(5, 0.3f, 0.3f, 1, 0, f);
		} catch (Exception ex) {}
	}
}
	/**
	 * averageResistance is ignored.
	 */
	public static void playRes(Context context,int averageResistance) {
		// Releasing both players first means only this new mp sounds. This path does not check
		// MusicBool.
		stop();
		mp = MediaPlayer.create(context, R.raw.piano_short);
		if (mp != null) {
			mp.start();
		}
	}

	//остановка проигрывания музыки
	public static void stop() {
		// Each player is checked for null and then set to null, so stop can be called any number
		// of times.
		if (mp != null){
			mp.stop();
			mp.release();
			mp = null;
		}
		if (mp2!= null) {
		    mp2.stop();
			mp2.release();
			mp2 = null;
		}

	}

	public static void playMinus(Context context) {
	}

	public static void playPlus(Context context) {
	}


	static class RequestTaskMinus extends AsyncTask<Context, String, String> {

		@Override
		protected String doInBackground(Context... con) {
					// Only restarts an mp2 that already exists; when mp2 is null the task does
					// nothing.
					if (mp2 != null) {
						mp2.start();
					}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	static class RequestTaskPlus extends AsyncTask<Context, String, String> {

		@Override
		protected String doInBackground(Context... con) {
			// Creates a fresh player for the plus sample on every run and starts it once.
			mp2 = MediaPlayer.create(con[0], R.raw.plus);
			if (mp2 != null) {
				mp2.start();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {

		}
	}


	static class RequestTaskNoLoop extends AsyncTask<Context, String, String> {

		@Override
		protected String doInBackground(Context... con) {
			// Clears both slots before creating the new one-shot player in mp2.
			Music.stop();
			mp2 = MediaPlayer.create(con[0], R.raw.piano_short);
			// Catches the null pointer exception that occurs when create returns null.
			try {
				mp2.setLooping(false);
				mp2.start();
			} catch (Exception ex) {}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}
	/**
	 * Stops playback, which sets mp to null, then creates mp again; create returns null on
	 * failure, and the try block below then swallows the exception.
	 */
	static class RequestTask extends AsyncTask<Context, String, String> {

		@Override
		protected String doInBackground(Context... con) {
			Music.stop();
			mp = MediaPlayer.create(con[0], R.raw.piano_short);
			try {
			mp.setLooping(true);
			mp.start();
			} catch (Exception ex) {}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}

	}
	
}
