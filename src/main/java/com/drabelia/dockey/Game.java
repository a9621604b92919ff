/*
 * Runs one level, picked by the "lvl" extra. Levels 4 and 7 are handed to bonus activities, and
 * levels past the last one reset level.txt to 0 and open an end screen. Other levels inflate their
 * own layout, and name[level] becomes llista, one entry per letter. Each letter-button tap goes to
 * isCorrect, which enforces word order. A wrong tap, or a tap on the level image, opens
 * DialogManager's failure screen. A completed word stops the chronometer, and saveToDatabase
 * compares the elapsed time with the level's line in database.txt and rewrites it. DialogManager
 * then gets the record or cleared screen with a star drawable. not2Click makes sure only the first
 * outcome of a run is reported.
 */
package com.drabelia.dockey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.appnext.appnextsdk.Appnext;

import java.util.ArrayList;
import java.util.Random;

public class Game extends Activity implements View.OnClickListener{
	

	private LinearLayout fons;
			
	private Chronometer crono; 
	/**
	 * Set only by saveToDatabase to the milliseconds since the chronometer base, so it stays 0
	 * until the word is finished.
	 */
	private long atme = 0;
	private LinearLayout levelLayout;
	
	/**
	 * True until the first letter tap, which is when the chronometer starts, so the time before
	 * the first tap is not counted.
	 */
	private boolean primer = true;
	private int level, MAXLEVEL = 8;
	/**
	 * The entries at index 4 and 7 are empty because startGame sends those levels elsewhere before
	 * the word would be read.
	 */
	private String [] name = { "ARM", "FOOT", "HAND","FINGER","","KNEE", "TEETH",""};
	
	/**
	 * DB holds one line of database.txt per level. lvllist is this level's line split on spaces:
	 * index 1 is the best time in ms (0 means none yet), index 2 is the star count, and index 3
	 * holds three thresholds joined by "-".
	 */
	private String[] DB;
	private String[] lvllist;
	/**
	 * Holds one entry per letter of the word. Its tapped field starts at 0 and is set to 1 once
	 * that letter has been tapped.
	 */
	ArrayList<Struct> llista = new ArrayList<Struct>();
	/**
	 * Received and passed on as the "admob" extra; the failure paths flip it between 0 and 1.
	 */
	private int contFail = 0;
	/**
	 * not2Click becomes true once a failure or a finish has been handled, and it blocks any later
	 * outcome. vibON and soundON come from the "VIB" and "SOUND" preferences; soundON is also
	 * cleared after the first sound.
	 */
	private boolean not2Click = false, vibON, soundON;
	
	private Button closeAD;
	Appnext appnext;
	private MediaPlayer mp;
	/**
	 * Calls mp.start, reading the mp field when it runs, so a MediaPlayer swapped in just before
	 * start() is the one that plays.
	 */
	private Thread plays;
	private static final int DIALOG_NOTRECORD = 1;
	private static final int DIALOG_WIN = 2;
	private static final int DIALOG_ALERT = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startGame();
	}
	/**
	 * Only id 0, the help dialog, is built here; every other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case 0:
			dialog = getInstanceHelp();
			break;

		default:
			dialog = null;
		}
		return dialog;
	}
	private Dialog getInstanceHelp() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialoghelp);
		dialog.setTitle("HELP");
		dialog.setCancelable(true);
		
		ViewFlipper flipper = (ViewFlipper) dialog.findViewById(R.id.viewFlipper1);
		
		TextView txt = (TextView) dialog.findViewById(R.id.infotxt);
		txt.setText("Doctor Key tips!\nPress the orange circles in the correct order as fast as you can without tocuhing the red ones!");
		txt.setGravity(Gravity.CENTER);
		Button okb = (Button) dialog.findViewById(R.id.okb);

		okb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing HELP as true stops startGame from showing this dialog on level 0 again.
				GlobalPref.writeBoolean(getApplicationContext(),"HELP",true);
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private void startGame() {
		setContentView(R.layout.lvlswitch);
		Bundle bundle = getIntent().getExtras();
		
		Random r = new Random();

		level = bundle.getInt("lvl");
		contFail = bundle.getInt("admob");
		if(!bundle.getBoolean("isFirst")){
			r.nextInt(5);
		}
		Log.v("Continue", "yes");
		
		vibON = GlobalPref.readBoolean(this.getApplicationContext(), "VIB", true);
		soundON = GlobalPref.readBoolean(this.getApplicationContext(), "SOUND", true);

		// Level 0 shows the help dialog until its OK button has stored HELP as true.
		if (level == 0 &&
				GlobalPref.readBoolean(getApplicationContext(), "HELP", false)== false)
		{
			showDialog(0);
		}
		
		if(level == 4){
			startActivity(new Intent("com.drabelia.dockey.GestureBonusLevel"));
			finish();
		}else if(level == 7){
			startActivity(new Intent(this, BonusMove.class));
			finish();
		}else if (level < MAXLEVEL && level != 8) {

			// Any views from a previous level are removed before the current level's layout is
			// added.
			levelLayout = (LinearLayout) findViewById(R.id.include1);
			levelLayout.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();

			// Level layouts must have consecutive resource ids starting at lvl1, one per
			// level index.
			levelLayout.addView(inflater.inflate(R.layout.lvl1 +level, null));

			TextView nm = (TextView)findViewById(R.id.name); 
			nm.setText("Extract: "+name[level]);
			setVector(name[level]);

			// Splitting on runs of CR and LF drops blank lines, so DB[level] is the level-th
			// non-empty line. The file must therefore hold at least level+1 lines.
			DB = Filemanager.readText("database.txt", this).split("[\r\n]+"); 
			lvllist = DB[level].split(" ");

			conflevel();
			confSound();
			
			closeAD = (Button) findViewById(R.id.closeb);
			closeAD.setVisibility(View.INVISIBLE);	
			
			appnext = new Appnext(this);
			
			appnext.addMoreGamesLeft("YOUR_APPNEXT_PLACEMENT_ID");
			
			
		}
		else {
			Filemanager.setFileValue("level.txt",""+0, this);
			Intent i = new Intent(this, MoreLevelsSoon.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}

	}

	/**
	 * MediaPlayer.create may return null, so plays checks mp before it starts. A Thread object can
	 * be start()ed only once, which is why callers clear soundON after using it.
	 */
	private void confSound() {
	
			mp = MediaPlayer.create(getApplicationContext(), R.raw.scream);
		
		plays = new Thread() {
			@Override
			public void run() {
				if (mp != null)
					mp.start();
			}
		};
	}
		

	/**
	 * Appends one untapped Struct per character; an empty name leaves llista empty.
	 */
	private void setVector(String name) {
		for (int i = 0; i < name.length(); i++) {
			Struct s = new Struct();
			s.letter = name.charAt(i);
			s.tapped = 0;
			llista.add(s);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	private void conflevel() {
		crono = (Chronometer)findViewById(R.id.chronometer1);
		crono.setText("00:00");

		fons = (LinearLayout) findViewById(R.id.switchlay);

		ImageButton mnu = (ImageButton)findViewById(R.id.imageButton1);
		ImageButton rty = (ImageButton)findViewById(R.id.retrybtt);
		ImageButton exitb = (ImageButton)findViewById(R.id.exit);

		// This is the level image, looked up inside the level layout, not the menu button with the
		// same id in the outer layout. Tapping it counts as a failure.
		ImageButton img = (ImageButton)levelLayout.findViewById(R.id.imageButton1);
		
		Button b1 = (Button)levelLayout.findViewById(R.id.Button01);
		Button b2 = (Button)levelLayout.findViewById(R.id.Button02);
		Button b3 = (Button)levelLayout.findViewById(R.id.Button03);
		Button b4 = (Button)levelLayout.findViewById(R.id.Button04);
		Button b5 = (Button)levelLayout.findViewById(R.id.Button05);
		Button b6 = (Button)levelLayout.findViewById(R.id.Button06);
		Button b7 = (Button)levelLayout.findViewById(R.id.Button07);
		Button b8 = (Button)levelLayout.findViewById(R.id.Button08);
		Button b9 = (Button)levelLayout.findViewById(R.id.Button09);
		Button b10 = (Button)levelLayout.findViewById(R.id.Button10);
		
		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		b3.setOnClickListener(this);
		b4.setOnClickListener(this);
		b5.setOnClickListener(this);
		b6.setOnClickListener(this);
		b7.setOnClickListener(this);
		b8.setOnClickListener(this);
		b9.setOnClickListener(this);
		b10.setOnClickListener(this);
		
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				if(not2Click == false){ 
					Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					crono.stop();

					not2Click = true;
					
					fons.setBackgroundResource(R.drawable.bad);
					if(vibON)vib.vibrate(500);

					if (soundON){
						// run() plays the sound on the UI thread and does not start plays, so a
						// later plays.start() is still allowed.
						plays.run();
						soundON = false;
					}


					// Unlike the letter-button failure path, this one flips contFail whatever the
					// sound setting: 1 becomes 0, and 0 becomes 1.
					if(contFail > 0){ 
						contFail = 0;
					}else{
						contFail = 1;
					}

					setTheme(R.style.Theme_Background);
					Intent in = new Intent(Game.this,DialogManager.class);
					Bundle bd = new Bundle();
					bd.putInt("level", level);
					bd.putInt("dialog", DIALOG_ALERT);
					bd.putInt("admob", contFail);
					in.putExtras(bd);
					startActivity(in);

				}
			}
		});
		
		mnu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=  new Intent(Game.this, LevelSelector.class);
				overridePendingTransition(0,0);// desactivam la transicio entre layouts.

				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				
				
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The Game is finished before the new activity starts, and CLEAR_TOP reuses a
				// LevelSelector already on the stack.
				Game.this.finish();
				overridePendingTransition(0, 0);
				startActivity(intent);
			}			
		});
		rty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reload();				
			}
		});
		exitb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=  new Intent(Game.this, Menu.class);
				overridePendingTransition(0,0);// desactivam la transicio entre layouts.

				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Game.this.finish();
				overridePendingTransition(0, 0);
				startActivity(intent);
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		// The first letter tap sets the chronometer base to now. saveToDatabase later measures the
		// elapsed time from that same base.
		if (primer == true){
			primer = false;
			crono.setBase(SystemClock.elapsedRealtime());
			crono.start();
		}
		
		Button b = (Button) v;
		String txt = b.getText().toString();
	
		Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// isCorrect marks the matching letter as tapped as a side effect, so it is called exactly
		// once per tap. Once not2Click is set, wrong taps are ignored. contFail ends at 0 when
		// sound is on, and at 1 when sound is off. For example, with contFail 1 and sound off, it
		// goes to 0 and then back to 1.
		if ((isCorrect(txt) == false) && (not2Click == false)) {
			crono.stop();

			not2Click = true;

			fons.setBackgroundResource(R.drawable.bad);

			if(vibON) vib.vibrate(500);
			if(contFail > 0){ 
				contFail = 0;
			}
			if (soundON) {
				
				plays.start();
				
				soundON = false; 
			} else {
				contFail = 1;
			}

						
			setTheme(R.style.Theme_Background);
			Intent in = new Intent(Game.this,DialogManager.class);
			Bundle bd = new Bundle();
			bd.putInt("level", level);
			bd.putInt("dialog", DIALOG_ALERT);
			bd.putInt("admob", contFail);
			in.putExtras(bd);
			startActivity(in);			
		} else { // el boto deixa de ser clicable
			// This branch also runs for wrong taps made after the run has ended, since not2Click
			// then skips the failure block.
			b.setClickable(false);
		}

		
		
		// Checked after every tap, so the tap that marks the last letter ends the run. A failure
		// earlier in the same tap has already set not2Click.
		if(isFinish() && not2Click == false){ 
			crono.stop();
			
			not2Click = true;

			if(vibON) vib.vibrate(300);
			if (soundON){
				// The click sound is released and replaced before plays.start(), so the thread
				// plays the new clip.
				if (mp != null) mp.release();
				mp = MediaPlayer.create(getApplicationContext(), (R.raw.gdjob));
				plays.start();
				soundON = false;
				
			}

			// saveToDatabase must run first, because it sets atme, which getStars and the "time"
			// extra read.
			if (saveToDatabase()) {
				
				setTheme(R.style.Theme_Background);
				Intent in = new Intent(Game.this,DialogManager.class);
				Bundle bd = new Bundle();
				bd.putInt("level", level);
				bd.putInt("dialog", DIALOG_WIN);
				bd.putInt("stars", getStars());
				bd.putLong("time", atme);
				in.putExtras(bd);
				startActivity(in);
			} else {
				LinearLayout l = (LinearLayout) findViewById (R.id.switchlay);
	    		l.setVisibility(1);
	    		
				setTheme(R.style.Theme_Background);
				Intent in = new Intent(Game.this,DialogManager.class);
				Bundle bd = new Bundle();
				bd.putInt("level", level);
				bd.putInt("dialog", DIALOG_NOTRECORD);
				bd.putInt("stars", getStars());
				bd.putLong("time", atme);
				in.putExtras(bd);
				startActivity(in);
			
				
			}
			
		}
	}
	/**
	 * Returns the drawable for the first threshold that is larger than atme. For example, with
	 * "3000-5000-8000" and atme 4200, 3000 fails and 5000 passes, which gives R.drawable.doss, the
	 * same tier as the "2" branch in saveToDatabase. If atme reaches the third threshold, the
	 * result is R.drawable.zeros.
	 */
	private int getStars() {

		String[] tmp = lvllist[3].split("-");

		if (Integer.parseInt(tmp[0]) > atme) {
			return R.drawable.tress;

		} else if (Integer.parseInt(tmp[1]) > atme) {
			return R.drawable.doss;

		} else if (Integer.parseInt(tmp[2]) > atme) {
			return R.drawable.uns;
		} 
		return R.drawable.zeros;

	}
	private boolean saveToDatabase() {
		
		boolean isNewRecord = false;
		int time = Integer.parseInt(lvllist[1]);
		atme = SystemClock.elapsedRealtime() - crono.getBase();

		// A stored time of 0 means no best yet, so any finish counts as a record. For example, a
		// stored 6000 against 4200 gives a record, but a stored 4000 does not.
		if (time > atme || time == 0) {

			// time
			lvllist[1] = atme + "";
			// stars

			String[] tmp = lvllist[3].split("-");

			if (Integer.parseInt(tmp[0]) > atme) {
				lvllist[2] = "3";

			} else if (Integer.parseInt(tmp[1]) > atme) {
				lvllist[2] = "2";

			} else if (Integer.parseInt(tmp[2]) > atme) {
				// If atme is at or above all three thresholds, no branch matches and the stored
				// star count is left as it was.
				lvllist[2] = "1";

			} 


			upDateDB();
			isNewRecord= true;
		}
		return isNewRecord;
	}

	/**
	 * Joins the fields with a trailing space after each one; the trailing empty string is dropped
	 * again by the next split(" "). Every line is then joined with "\n", and the whole
	 * database.txt is overwritten.
	 */
	private void upDateDB() { //crea un string per actualitzar el arxiu

		String upD = "";

		for (int i = 0; i < lvllist.length; i++) {

			upD += lvllist[i] + " ";

		}
		DB[level] = upD;

		upD = "";
		for (int i = 0; i < DB.length; i++) {
			upD += DB[i] + "\n";
		}
		Filemanager.setFileValue("database.txt", upD, this);
	}

	/**
	 * Returns true only when every letter is tapped, so an empty llista also counts as finished.
	 */
	private boolean isFinish() { 

		boolean res = true;
		for (int i = 0; i < llista.size(); i++)
			if (llista.get(i).tapped == 0) {
				res = false;
				break;
			}


		return res;
	}

	/**
	 * Only the first untapped entry decides the result: a match marks it tapped and returns true,
	 * and a different letter returns false. Letters must therefore be tapped in word order. For
	 * "ARM", tapping R first fails on 'A'. For "TEETH", the second E matches the entry after the
	 * first E once that one is tapped. Empty text, or a list with everything tapped, returns
	 * false.
	 */
	private boolean isCorrect(String txt) {
		if (txt.equals("")) return false;
		char ll = txt.charAt(0);

		for (int i = 0; i < llista.size(); i++)
			if (llista.get(i).letter == ll && llista.get(i).tapped == 0) {
				Struct nou = llista.get(i);
				nou.tapped = 1;
				llista.set(i, nou);

				return true;
			} else if (llista.get(i).letter != ll && llista.get(i).tapped == 0) {
				return false;

			}
		return false;
	}

	/**
	 * Reuses this activity's own intent and overwrites only "lvl" and "admob", so "isFirst" keeps
	 * the value it arrived with. The Game finishes before the same intent is started again.
	 */
	public void reload() {
		
		Intent intent = getIntent();
		Bundle bundle  = new Bundle();
		bundle.putInt("lvl", level);
		bundle.putInt("admob", contFail);
		intent.putExtras(bundle);
		
		overridePendingTransition(0,0);// desactivam la transicio entre layouts.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {		
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases whichever MediaPlayer is current, including the one swapped in when the level
		// was finished.
		if (mp != null) mp.release();
	}

}
