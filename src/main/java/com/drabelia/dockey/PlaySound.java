package com.drabelia.dockey;

import android.content.Context;
import android.media.MediaPlayer;

public class PlaySound{
	private MediaPlayer mp;
	
	PlaySound(Context theApp,int res){
		mp=MediaPlayer.create(theApp, res);
	}
	/**
	 * Each call starts a new thread; nothing plays if create returned null, or once the sound has
	 * played to its end and its player is released.
	 */
	public void play(){
		Thread plays=new Thread(){
			
			public void run(){
				if(mp!=null){
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {
						player.release();
						mp=null;
					}
				});
				mp.start();
				}
				
			}
		};
		plays.start();
	}
}
