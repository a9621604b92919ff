/*
 * Runs the main menu. On creation it seeds or completes database.txt with one line per level and
 * creates level.txt if it is missing, then wires the buttons. Start opens the game at the saved
 * level, other buttons open the level selector, ranking and help, and a tool toggle shows the
 * sound and vibration switches, which store preferences read by the levels. Back opens an exit
 * dialog through DialogManager, and onActivityResult closes the menu when that dialog returns
 * result code 0.
 */
package com.drabelia.dockey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Menu extends Activity{

	private int MAXLEVEL=8;
	/**
	 * Star thresholds for each level as "a-b-c", copied into that level's database line when the
	 * line is first created.
	 */
	private String []rank={"300-550-1000","450-700-1100","370-600-1100","780-1000-1400","600-200-70","350-600-1000","500-750-1000","250-400-1000"};
	private TextView sttxt;
	private FrameLayout fg;
	/**
	 * Sent to DialogManager as the "dialog" extra to ask for the exit dialog.
	 */
	private static final int DIALOG_EXIT=5;
		//calls all functions of the user interface
		@Override
		protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.menu2);
	    	    
	        confTwtB();
	        confDB();
	        confButtons();

		} 
	
		//get the Twitter button and sets some config
		private void confTwtB() {
			TextView tx=(TextView)findViewById(R.id.twt);
			Button twt=(Button)findViewById(R.id.twtb);
			 tx.setText("follow us @samplegames");

			twt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the studio's profile page in whatever app handles the link.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/samplegames"));
					startActivity(i);
				}
			});
			
			
		}
		//update or create the database
		private void confDB() {
			
			String db=Filemanager.readText("database.txt",this);
			// An empty read means no database yet, so all MAXLEVEL lines are written.
			if(db.equals("")){
				createTable();
			}else{
				String []tmp=db.split("[\r\n]+");
				if(tmp.length<MAXLEVEL){
					String txt="";
					for(int i=tmp.length;i<MAXLEVEL;i++){
						txt+=i+" 0 0 "+rank[i]+"\n";
					}
					Filemanager.appendFileValue("database.txt",txt,this);
				}
			}
			String savedLevel=Filemanager.readText("level.txt", this);
			// Saved progress starts at level 0; if a level was already saved, the start button
			// label switches to the second start-button string.
			if(savedLevel.equals("")){
				Filemanager.setFileValue("level.txt","0", this);
			}else{
				sttxt=(TextView)findViewById(R.id.textView1);
				sttxt.setText(R.string.stbutton2);
			}
			
			
			
		}
		//create the database file
		private void createTable() {
			String txt="";
			for(int i=0;i<MAXLEVEL;i++){
				// Each line is "index best stars thresholds", e.g. "0 0 0 300-550-1000"; levels
				// read their own line by index.
				txt+=i+" 0 0 "+rank[i]+"\n";
			}
			Filemanager.setFileValue("database.txt",txt,this);
			
		}
		//play sound of start
		private void confSound() {
			Thread plays=new Thread(){
				public void run() {
					// Playback runs on its own thread, and the player is released when it finishes
					// so each tap frees its player.
					MediaPlayer mp= MediaPlayer.create(getApplicationContext(), R.raw.doccall);
					if(mp!=null){
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer player) {
								player.release();
							}
						});
						mp.start();
					}
				}
			};
			plays.start();
			
		}
		//set listeners of the buttons
		@SuppressWarnings("deprecation")
		private void confButtons(){
			Button str=(Button)findViewById(R.id.srtb);
			Button lvl=(Button)findViewById(R.id.lvlb);
			Button rank=(Button)findViewById(R.id.rankb);
			Button hlp=(Button)findViewById(R.id.helpb);
			Button tool=(Button)findViewById(R.id.toolb);
			final Button sound=(Button)findViewById(R.id.button1);
			final Button vib=(Button)findViewById(R.id.button2);
			final LinearLayout tmnu=(LinearLayout)findViewById(R.id.toolmenu);
			ImageView view=(ImageView)findViewById(R.id.imageView1);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// onCreateDialog ignores the id and always builds the info dialog.
					showDialog(0);
				}
			});
			fg=(FrameLayout)findViewById(R.id.frontground);
			final FrameLayout fons=(FrameLayout)findViewById(R.id.FrameLayoutFons);
			
			str.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						fons.setBackgroundResource(R.drawable.fons2);
						if(GlobalPref.readBoolean(getApplicationContext(), "SOUND", true))
							confSound();
						Intent intent=new Intent(Menu.this, Game.class);
						Bundle bundle=new Bundle();
						String f=Filemanager.readText("level.txt", Menu.this);
	    				bundle.putBoolean("isFirst",true);
	    				// Keeps only digits and dots before parsing, so stray whitespace or line
	    				// breaks from the file do not break parseInt.
	    				bundle.putInt("lvl",Integer.parseInt(f.replaceAll("[^0-9.]","")));
	    				intent.putExtras(bundle);
	    				startActivity(intent);
					}
				});
			lvl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent("com.drabelia.dockey.LevelSelector"));
					}
			});
			rank.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent("com.drabelia.dockey.Ranking"));
				}
		});
			hlp.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						startActivity(new Intent("com.drabelia.dockey.HELP"));
					}
			});
			//Events of the buttons
			tool.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The sound button's visibility stands for the state of the tool menu: opening
					// it shows both switches over a light translucent backdrop, and closing it
					// hides them again.
					if(sound.getVisibility()==View.INVISIBLE){
						tmnu.setBackgroundColor(Color.argb(40,0,0,0));
						sound.setVisibility(View.VISIBLE);
						vib.setVisibility(View.VISIBLE);
					}else{
						tmnu.setBackgroundColor(Color.argb(0,0,0,0));
						sound.setVisibility(View.INVISIBLE);
						vib.setVisibility(View.INVISIBLE);
					}			
					
				}
			});
			sound.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each tap flips the stored preference and the icon; a missing preference
					// counts as on.
					if(GlobalPref.readBoolean(getApplicationContext(), "SOUND", true)){
						sound.setBackgroundResource(R.drawable.notsound);
						GlobalPref.writeBoolean(getApplicationContext(), "SOUND", false);
					}else{
						sound.setBackgroundResource(R.drawable.sound);
						GlobalPref.writeBoolean(getApplicationContext(), "SOUND", true);
					}
				}
			});
			vib.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(GlobalPref.readBoolean(getApplicationContext(), "VIB", true)){
						vib.setBackgroundResource(R.drawable.notvibration);
						GlobalPref.writeBoolean(getApplicationContext(), "VIB", false);
					}else{
						vib.setBackgroundResource(R.drawable.vibration);
						GlobalPref.writeBoolean(getApplicationContext(), "VIB", true);
					}
				}
			});
			// Sets the icons to the stored state when the menu opens.
			if(GlobalPref.readBoolean(this.getApplicationContext(), "SOUND", true)){
				sound.setBackgroundResource(R.drawable.sound);
			}else{
				sound.setBackgroundResource(R.drawable.notsound);
			}
			if(GlobalPref.readBoolean(this.getApplicationContext(), "VIB", true)){
				vib.setBackgroundResource(R.drawable.vibration);
			}else{
				vib.setBackgroundResource(R.drawable.notvibration);
			}
			
		}

		//dialog info for button
		 @Override
		    protected Dialog onCreateDialog(int id) {
			     final Dialog dialog = new Dialog(this);
			     dialog.setContentView(R.layout.dialoginfo);
			     dialog.setTitle("Game info");
			     dialog.setCancelable(true);
			     TextView txt=(TextView)dialog.findViewById(R.id.info);
			     String info="Developer: Jane Doe\nSample Games\nExample Dev Group\n";
			     txt.setText(info);
			     Button okb=(Button)dialog.findViewById(R.id.ok);
			     okb.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				   return dialog;
			    }
		//when resume turn to transparent the overlay
		@Override
		protected void onResume() {
			
			super.onResume();
			// Makes the overlay fully transparent again, clearing the dim set by onBackPressed
			// when the exit dialog returns.
			fg.setBackgroundColor(Color.BLACK);
			fg.getBackground().setAlpha(0);
			
		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}
		//Action when press the back button on the device
		@Override
	    public void onBackPressed() {
			Button sound=(Button)findViewById(R.id.button1);
			Button vib=(Button)findViewById(R.id.button2);
			LinearLayout tmnu=(LinearLayout)findViewById(R.id.toolmenu);
			// super is not called, so back never closes the menu directly; it collapses the tool
			// menu, dims the screen and asks for confirmation first.
			tmnu.setBackgroundColor(Color.argb(0,0,0,0));
			sound.setVisibility(View.INVISIBLE);
			vib.setVisibility(View.INVISIBLE);
			fg.setBackgroundColor(Color.BLACK);
			fg.getBackground().setAlpha(60);
			setTheme(R.style.Theme_Background);
			Intent intent=new Intent(getApplicationContext(),DialogManager.class);
			Bundle bd=new Bundle();
			bd.putInt("dialog", DIALOG_EXIT);
			intent.putExtras(bd);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(intent, 1);
			

	    }
		//Catch the results of dialog when you go back from this activity
		@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if(requestCode== 1) {
	            // Result code 0 from the exit dialog closes the menu; any other code leaves it
	            // open.
	            if(resultCode == 0){
	                Log.v("entra","exit");
	                finish();
	            }
	        }
	    }
}
