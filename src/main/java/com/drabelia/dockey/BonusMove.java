package com.drabelia.dockey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Random;

public class BonusMove extends Activity implements View.OnClickListener {

	private Button firstLetterButton;
	private Button secondLetterButton;
	private Button thirdLetterButton;

	private Chronometer crono;
	
	//Word
	private String gword="LEG";

	/**
	 * True until the first tagged button is tapped, so the timer starts on that tap rather than
	 * when the screen opens.
	 */
	private boolean primer=true;
	
	//AccidentButtons
	private static final int BT1=1;
	private static final int BT2=2;
	private static final int BT3=3;
	/**
	 * All three decoy buttons share this tag, so onClick treats any of them as a miss.
	 */
	private static final int BBAD=4;
	
	//Constants
	private static final int DIALOG_MOVE_WIN_NR=1;
	/**
	 * Sent when saveToDatabase stored a better time; DIALOG_MOVE_WIN_NR is sent when the time did
	 * not beat the record.
	 */
	private static final int DIALOG_MOVE_WIN=2;
	private static final int DIALOG_MOVE_FAIL=3;
	
	private Vibrator vib;
	private boolean vibON;
	
	/**
	 * Non-empty lines of database.txt; index 7 holds this level's space-separated record, and 7 is
	 * also the "level" value sent to DialogManager.
	 */
	private String[] DB;
	/**
	 * Fields of DB[7]: index 1 is the best time in ms with 0 meaning none, index 2 is the star
	 * count, and index 3 holds three dash-separated time thresholds.
	 */
	private String[] lvllist;
	
	private Thread MoveR;
	
	/**
	 * Elapsed milliseconds of the finished run, set in correctType and set again in
	 * saveToDatabase.
	 */
	long atme;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		super.onBackPressed();

		// CLEAR_TOP removes activities stacked above an existing Menu before it is shown, and this
		// screen is then finished.
		Intent menu = new Intent(this.getApplicationContext(), Menu.class);
		menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(menu);
        this.finish();	
        
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lvl8);

		// Vibration follows the "VIB" preference and is on when the preference is unset.
		vibON=GlobalPref.readBoolean(this.getApplicationContext(), "VIB", true);
		vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE); 
		
		initButtons();
		
	}
	
	private void initButtons(){

		// Runs of CR and LF count as one separator, so CRLF and LF files give the same line
		// indexes.
		DB = Filemanager.readText("database.txt", this).split("[\r\n]+");
		lvllist = DB[7].split(" "); 

		
		crono = (Chronometer)findViewById(R.id.chronometer1);
		// Resetting the text shows 00:00 again after reload, before the first tap restarts the
		// timer.
		crono.setText("00:00");

		ImageView imgb=(ImageView)findViewById(R.id.imgbg);
		
		ImageButton mnu=(ImageButton)findViewById(R.id.imageButton1);
		ImageButton rty=(ImageButton)findViewById(R.id.retrybtt); 
		ImageButton exitb=(ImageButton)findViewById(R.id.exit); 
		
		
		// checkCorrectness compares each button's text, so the tags set below only decide which
		// button is animated next.
		firstLetterButton=(Button) findViewById(R.id.btL);
		secondLetterButton=(Button) findViewById(R.id.btE);
		thirdLetterButton=(Button) findViewById(R.id.btG);
		
		Button bad1=(Button) findViewById(R.id.Badbt1);
		Button bad2=(Button) findViewById(R.id.Badbt2);
		Button bad3=(Button) findViewById(R.id.Badbt3);
		
		firstLetterButton.setTag(BT1);
		secondLetterButton.setTag(BT2);
		thirdLetterButton.setTag(BT3);
		
		bad1.setTag(BBAD);
		bad2.setTag(BBAD);
		bad3.setTag(BBAD);
		
		firstLetterButton.setOnClickListener(this);
		secondLetterButton.setOnClickListener(this);
		thirdLetterButton.setOnClickListener(this);

		bad1.setOnClickListener(this);
		bad2.setOnClickListener(this);
		bad3.setOnClickListener(this);
		
		mnu.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent mvE = new Intent(BonusMove.this,LevelSelector.class);
				// The pending-transition override and NO_ANIMATION suppress the slide effect
				// around finishing this screen and opening LevelSelector.
				BonusMove.this.overridePendingTransition(0, 0);
				mvE.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mvE.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				BonusMove.this.overridePendingTransition(0, 0);
				startActivity(mvE);
			}
		});
		
		rty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reload();
			}
		});
		
		exitb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent mvM = new Intent(BonusMove.this,Menu.class);
				BonusMove.this.overridePendingTransition(0, 0);
				mvM.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				mvM.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				BonusMove.this.overridePendingTransition(0, 0);
				startActivity(mvM);
			}
		});
		
        // ImageView For FailType
        imgb.setOnClickListener(new View.OnClickListener() {
			
			// A tap on the background, outside every button, is treated as a wrong answer.
			public void onClick(View v) {
				failType();
				
				
			}
		});

		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public void onClick(View v) {
		
		if(primer){
			primer=false;
			// The base is taken at the first tap, so the time measured in correctType runs from
			// that tap to the last correct letter.
			crono.setBase(SystemClock.elapsedRealtime());
			crono.start();
		}
		
		// Every view registered with this listener got an Integer tag in initButtons, so the cast
		// holds.
		int tag=(Integer)v.getTag();
		Button b=(Button)v;
		
		switch(tag){
			case BT1:
				checkCorrectness(b.getText().toString());
				// The next letter button moves whatever the check above decided, even when
				// failType was already called.
				animateButton(secondLetterButton);
			break;
			case BT2:
				checkCorrectness(b.getText().toString());
				animateButton(thirdLetterButton);
			break;
			case BT3:
				checkCorrectness(b.getText().toString());
			break;
			
			case BBAD:
				failType();
			break;
			
		}
		
	}
	
	/**
	 * gword loses its first letter on each correct tap: "LEG" with "L" leaves "EG", then "E"
	 * leaves "G", and "G" leaves "", which stops the timer and wins. Tapping "E" first fails,
	 * because "LEG" does not start with "E".
	 */
	private void checkCorrectness(String letter){
		if(gword.startsWith(letter)){
			gword=gword.substring(1);
			if(gword.equals("")){
				crono.stop();
				correctType();
			}
		}else{

			failType();
			
		}
	}
	
	/**
	 * Stops the timer, vibrates for 500 ms when enabled, and opens the level 7 fail dialog with an
	 * extra "admob" value of 1.
	 */
	private void failType(){
		crono.stop();
		if(vibON)
			vib.vibrate(500);
		Intent intent = new Intent(this, DialogManager.class);
		Bundle b1 = new Bundle();
		b1.putInt("level", 7);
		b1.putInt("dialog", DIALOG_MOVE_FAIL);
		b1.putInt("admob",1);
		intent.putExtras(b1);
		BonusMove.this.startActivity(intent);
	}
	
	private void correctType(){
		
		atme = SystemClock.elapsedRealtime() - crono.getBase();
		if(vibON)
			vib.vibrate(300);
		
		// saveToDatabase returns true only when this run set a new best time, which selects the
		// WIN dialog over WIN_NR.
		if(saveToDatabase()){
			Intent intent = new Intent(this, DialogManager.class);
			Bundle b1 = new Bundle();
			b1.putInt("level", 7);
			b1.putInt("dialog", DIALOG_MOVE_WIN);
			b1.putInt("stars",getStars());
			b1.putLong("time",atme);
			intent.putExtras(b1);
			BonusMove.this.startActivity(intent);
		}else{

			Intent intent = new Intent(this, DialogManager.class);
			Bundle b1 = new Bundle();
			b1.putInt("level", 7);
			b1.putInt("dialog", DIALOG_MOVE_WIN_NR);
			b1.putInt("stars",getStars());
			b1.putLong("time",atme);
			intent.putExtras(b1);
			BonusMove.this.startActivity(intent);
		}
			
	}
	
	/**
	 * Returns a drawable resource id, not a count. With thresholds "20000-40000-60000", a time of
	 * 30000 fails the first test and passes the second, giving doss. A time equal to a threshold
	 * falls to the next tier because the comparison is strict.
	 */
	private int getStars(){
        String trios[]=lvllist[3].split("-");
		if(Integer.parseInt(trios[0])>atme){
			return R.drawable.tress;
		}
		if(Integer.parseInt(trios[1])>atme){
			return R.drawable.doss;
		}
		if(Integer.parseInt(trios[2])>atme){
			return R.drawable.uns;
		}
		return R.drawable.zeros;
	}
	
	/**
	 * A stored time of 0 means no record yet, so any finish is saved. For example, a stored 45000
	 * against a run of 30000 stores "30000" and recomputes the stars. If no threshold is beaten,
	 * field 2 keeps its earlier value.
	 */
	private boolean saveToDatabase(){
		boolean saved=false;
		int time=Integer.parseInt(lvllist[1]);
		atme = SystemClock.elapsedRealtime() - crono.getBase();
		if(time>atme || time==0){
			lvllist[1]=atme+"";
			String trios[]=lvllist[3].split("-");
			if(Integer.parseInt(trios[0])>atme){
				lvllist[2]="3";
			}else if(Integer.parseInt(trios[1])>atme){
				lvllist[2]="2";
			}else if(Integer.parseInt(trios[2])>atme){
				lvllist[2]="1";
			}
			upDateDB();
			saved=true;
		}
		return saved;
	}
	
	/**
	 * Each field is joined with a trailing space; split(" ") drops the trailing empty string on
	 * the next read, so the record reads back with the same fields. The whole file is rewritten
	 * with "\n" after every line.
	 */
	private void upDateDB(){
		String upD="";
		for(int i=0;i<lvllist.length;i++){
    		upD += lvllist[i]+" ";
    		
    	}
    	DB[7]=upD;
		upD="";
		for(int i=0;i<DB.length;i++){
			upD += DB[i]+"\n";
		}
		Filemanager.setFileValue("database.txt", upD, this);
	}
		
	/**
	 * Moves the button by a random 0 to 399 pixels on each axis over 700 ms, and fill-after holds
	 * it at the offset. Only the drawing moves, so the touch area stays at the button's layout
	 * position. When the move ends, a zero translation snaps it back.
	 */
	private void animateButton(final Button b){
		Random r= new Random();
		Animation moveLefttoRight = new TranslateAnimation(0, r.nextInt(400),
                0, r.nextInt(400));
        moveLefttoRight.setDuration(700);  // animation duration
        moveLefttoRight.setFillAfter(true);
        moveLefttoRight.setFillEnabled(true);
        moveLefttoRight.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
				
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			public void onAnimationEnd(Animation animation) {
				Animation moveLefttoRight = new TranslateAnimation(0, 0,
		                0,0);
				b.setAnimation(moveLefttoRight);
				b.startAnimation(moveLefttoRight);
			}
		});
        // The animation is set rather than started, so the view runs it on its next draw.
        b.setAnimation(moveLefttoRight);
		
        
	}
    
	/**
	 * Re-inflating the layout gives fresh buttons at their layout positions, and initButtons
	 * re-reads the database and reattaches every listener.
	 */
	private void reload(){
		setContentView(R.layout.lvl8); 
		gword="LEG";
		primer=true;
		initButtons();
		
	}
	
	//Configuration change
	public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
  
    } 
	

}
