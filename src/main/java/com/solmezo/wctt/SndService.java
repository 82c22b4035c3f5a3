/*
 * Plays the game's audio as an Android service. Short effects go through a SoundPool filled in
 * onCreate, and music and anthems through one MediaPlayer. playSound is the entry point: it passes
 * every ID to startBackgroundMusic and startPlayingAnthem, and each of those acts only on its own
 * IDs. It then plays a pooled effect for IDs 2 to 99 when effects are enabled, and otherwise
 * records the ID. The static fields outlive a service instance, so onDestroy saves the track
 * position and the next onCreate restarts that track from it. The "SoundfxPref" preferences gate
 * effects and music.
 */
package com.solmezo.wctt;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;

public class SndService extends Service {
	private MediaPlayer player = null;
	private SoundPool soundPool;
	/**
	 * These three are static, so they carry playback state from a destroyed instance to the next
	 * one: whether music is paused, the current track ID, and the saved position in milliseconds.
	 */
	private static boolean isPaused = false;
	private static int soundID = 0;
	private static int playerPos = 0;
	 

	 
	/**
	 * Lets bound clients in this package get the running instance through getService.
	 */
	public static class ServiceBinder extends Binder {
		SndService mContext;
		 ServiceBinder(SndService context) {
		     mContext = context;
		 }
		 SndService getService() {
		     return mContext;
		 }
	}

    private IBinder mBinder = new ServiceBinder(this);
	/**
	 * Maps the game's sound IDs (keys 2 to 15) to the sample IDs that SoundPool.load returns; the
	 * last argument to load is the priority.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	// Stream ID of the latest play of each effect, which stopSound needs.
	private HashMap<Integer, Integer> streamMap = new HashMap<Integer, Integer>();
	
	
	//---called when the service is created---
	
	@Override
	public void onCreate(){
		super.onCreate();
		// Up to four effect streams play at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		initSounds();
		
		try{
			// playerPos is above zero only when an earlier instance was destroyed while its player
			// existed. If replaying soundID creates no player (for example, with music switched
			// off), seekTo throws, and the handler clears the saved state.
			if(playerPos > 0){
				playSound(soundID,0);
				player.seekTo(playerPos);
				if(isPaused) pause();
			}
		}catch(NullPointerException e){
			playerPos = 0;
			isPaused = false;
		}
		
	}

	private synchronized void initSounds() {
		soundPoolMap.put(3, soundPool.load(this, R.raw.applause_heavy, 1));
		soundPoolMap.put(5, soundPool.load(this, R.raw.applause_light, 1));
		soundPoolMap.put(4, soundPool.load(this, R.raw.applause_med, 1));
		soundPoolMap.put(15, soundPool.load(this, R.raw.aww, 1));
		soundPoolMap.put(6, soundPool.load(this, R.raw.ball_bounce, 1));
		soundPoolMap.put(13, soundPool.load(this, R.raw.green_ring, 1));
		soundPoolMap.put(2, soundPool.load(this, R.raw.menu_button, 1));
		soundPoolMap.put(7, soundPool.load(this, R.raw.net, 1));
		soundPoolMap.put(8, soundPool.load(this, R.raw.paddle, 1));
		soundPoolMap.put(2, soundPool.load(this, R.raw.button_click, 1));
		soundPoolMap.put(9, soundPool.load(this, R.raw.paddle_hard, 1));
		soundPoolMap.put(11, soundPool.load(this, R.raw.point_opponent, 1));
		soundPoolMap.put(10, soundPool.load(this, R.raw.point_player, 1));
		soundPoolMap.put(12, soundPool.load(this, R.raw.red_ring, 1));
		soundPoolMap.put(14, soundPool.load(this, R.raw.yellow_ring, 1));
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    Log.i("SndService", "Received start id " + startId + ": " + intent);
	    // We want this service to continue running until it is explicitly
	    // stopped, so return sticky.
	    return START_STICKY;
	}

	
	@Override
	public void onDestroy() {
		mBinder = null;
		// Cleared first so a null player leaves no stale position. The player is stopped and
		// released; onCreate of a new instance restarts the track at playerPos.
		playerPos = 0;
		
		try{
			// The pool is released before the player is touched, so it is freed even when there is
			// no player.
			soundPool.release();
			playerPos = player.getCurrentPosition();
			player.stop();
			player.release();
		}catch(NullPointerException e){
			// player may not have been created
		}
	}

	
	@Override
	public IBinder onBind(Intent intent) {
	    return mBinder;
	}
	
	public boolean isPaused(){
		return isPaused;
	}
	
	/**
	 * This checks only the recorded ID, not the player, so it stays true after an anthem ends
	 * until stopBackgroundSounds resets soundID to 0.
	 */
	public boolean isAnthemPlaying(){
		return (soundID >= Constants.NativeSounds.kSound_Anthem1 && soundID <= Constants.NativeSounds.kSound_Anthem20);
	}
	
	public synchronized void playSound(int sound, int loop) {
		// Both starters are called with every ID and return at once for IDs outside their range,
		// so a single call can start music, an anthem or neither.
		startBackgroundMusic(sound);
		startPlayingAnthem(sound);

		// The preference is read on every call and defaults to on.
		boolean isSoundFx_On = getSharedPreferences("SoundfxPref", MODE_PRIVATE).getBoolean("SoundfxPref_On", true);
		
		// Only IDs from 2 to 99 are effects; for example, playSound(6, 0) plays ball_bounce, while
		// 0, 1, IDs of 100 and above, and effects played with the setting off are stored in
		// soundID instead.
		if(sound > 1 && sound < 100  && isSoundFx_On) {
			// Full volume on both channels. An ID not in soundPoolMap gives null, and unboxing it throws.
			streamMap.put(sound, soundPool.play(soundPoolMap.get(sound), 1f, 1f, 1, loop, 1f));
		}
		else{
			soundID = sound;
		}
	}
	
	public void stopSound(int sound) {
		// Only the latest stream recorded for that effect is stopped, so earlier overlapping plays
		// continue; an effect never played has no entry, and unboxing the null throws.
		soundPool.stop(streamMap.get(sound));
	}

	public void startPlayingAnthem(int sound_id) {
		
		if(!(sound_id >= Constants.NativeSounds.kSound_Anthem1 && sound_id <= Constants.NativeSounds.kSound_Anthem20)){
			return;
		}
		
		boolean allowBgrMusic = getSharedPreferences("SoundfxPref", MODE_PRIVATE).getBoolean("MusicfxPref_On", true);
		boolean started = false;
	
		// Stopping the current music also zeroes soundID and clears isPaused, so the anthem ID
		// must be stored after this call.
		stopBackgroundSounds();
		
		soundID = sound_id;
		
		// Initializing HashMap
 
        HashMap<Integer, Integer> anth_map = new HashMap<Integer, Integer>() ;
        // The anthem table is rebuilt on every call.
        anth_map.put(Constants.NativeSounds.kSound_Anthem1, R.raw.anthem1);
        anth_map.put(Constants.NativeSounds.kSound_Anthem2, R.raw.anthem2);
        anth_map.put(Constants.NativeSounds.kSound_Anthem3, R.raw.anthem3);
        anth_map.put(Constants.NativeSounds.kSound_Anthem4, R.raw.anthem4);
        anth_map.put(Constants.NativeSounds.kSound_Anthem5, R.raw.anthem5);
        anth_map.put(Constants.NativeSounds.kSound_Anthem6, R.raw.anthem6);
        anth_map.put(Constants.NativeSounds.kSound_Anthem7, R.raw.anthem7);
        anth_map.put(Constants.NativeSounds.kSound_Anthem8, R.raw.anthem8);
        anth_map.put(Constants.NativeSounds.kSound_Anthem9, R.raw.anthem9);
        anth_map.put(Constants.NativeSounds.kSound_Anthem10, R.raw.anthem10);
        anth_map.put(Constants.NativeSounds.kSound_Anthem11, R.raw.anthem11);
        anth_map.put(Constants.NativeSounds.kSound_Anthem12, R.raw.anthem12);
        anth_map.put(Constants.NativeSounds.kSound_Anthem13, R.raw.anthem13);
        anth_map.put(Constants.NativeSounds.kSound_Anthem14, R.raw.anthem14);
        anth_map.put(Constants.NativeSounds.kSound_Anthem15, R.raw.anthem15);
        anth_map.put(Constants.NativeSounds.kSound_Anthem16, R.raw.anthem16);
        anth_map.put(Constants.NativeSounds.kSound_Anthem17, R.raw.anthem17);
        anth_map.put(Constants.NativeSounds.kSound_Anthem18, R.raw.anthem18);
        anth_map.put(Constants.NativeSounds.kSound_Anthem19, R.raw.anthem19);
        anth_map.put(Constants.NativeSounds.kSound_Anthem20, R.raw.anthem20);
		
		//Check if sent anthem id is within accepted values
		if(sound_id >= Constants.NativeSounds.kSound_Anthem1 && sound_id <= Constants.NativeSounds.kSound_Anthem20){
			player = MediaPlayer.create(this, anth_map.get(sound_id));//Find out track ID
		}
		
		// MediaPlayer.create returns null when the track cannot be prepared; then no listener is
		// set, but soundID still holds the anthem ID.
		if (player != null) {
			player.start();
			started = true;
		}
		
		if (started) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Unlike the songs, an anthem is not restarted; its end is announced by a
					// broadcast, and the player stays allocated.
					sendBroadcast(new Intent("android.intent.action.ANTHEMCOMPLETE"));
				}
			});

			// With music switched off, the anthem still plays at zero volume, so its completion
			// broadcast still arrives.
			if(!allowBgrMusic){
				player.setVolume(0, 0); 
			}
			else{
				player.setVolume(1f, 1f); 
			}

		}
	}
	
	public void startBackgroundMusic(int sound_id) {
		boolean allowBgrMusic = getSharedPreferences("SoundfxPref", MODE_PRIVATE).getBoolean("MusicfxPref_On", true);
		
		// Only the two song IDs, with music switched on, do anything here; a paused player is
		// resumed as it is, whichever song was asked for.
		if(allowBgrMusic && (sound_id == Constants.NativeSounds.kSound_Song1Loop || sound_id == Constants.NativeSounds.kSound_Song2Loop)){
			
			if (isPaused) {
				resume();
			} else {

				// A track already playing is stopped and released before the new one starts.
				stopBackgroundSounds();
				boolean started = false;

				switch (sound_id) {
					case Constants.NativeSounds.kSound_Song1Loop:

						// A non-empty stored string is treated as a URI for a user-chosen track,
						// and the bundled live_wire track is used when the string is empty or that
						// URI yields no player.
						String myBackgroundMusic = Utils.readMusicFilePath(this);
						Uri path = null;
						//Check if any data is found from PROVIDER
						if(myBackgroundMusic.length() != 0){
							//If data is found...
							path = Uri.parse(myBackgroundMusic);//Set data to Uri path
							player = MediaPlayer.create(this, path); //Create using PATH
						    if(player == null){
						    	//If unable to create...
						    	player = MediaPlayer.create(this, R.raw.live_wire); //put back
						    }
						}else{
							player = MediaPlayer.create(this, R.raw.live_wire);
						}

					    player.start();
					    started = true;
						
						break;

					case Constants.NativeSounds.kSound_Song2Loop:
						player = MediaPlayer.create(this, R.raw.studio54);
					    player.start();
					    started = true;
						break;
				}
				
				if (started) {
					// Restarting the same player on completion makes each song loop indefinitely.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.start();
						}
					});
					player.setVolume(1f, 1f);
					
				}

			}
		}
	}

	/**
	 * With no player, the exception is swallowed and isPaused keeps its old value; resume behaves
	 * the same way.
	 */
	public void pause() {
		try{
			player.pause();
			isPaused = true;
		}catch(NullPointerException e){
	
		}
	}

	public void resume() {
		try{
			player.start();
			isPaused = false;
		}catch(NullPointerException e){
			
		}
	}

	public void pauseBackgroundSounds() {
		pause();
	}
	
	public void stopBackgroundSounds() {
		try{
			// The state is cleared before the player is touched, so soundID and isPaused are reset
			// even when no player exists.
			soundID = 0;
			isPaused = false;
			player.stop();
			player.release();
			player = null;
			Runtime.getRuntime().gc();
		}
		catch(NullPointerException e){
			Log.d("stopBackgroundSounds", "MediaPLayer is not initialized");
		}
	}
}
