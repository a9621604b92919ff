/*
 * Shows the screen that follows a level, chosen by the integer "dialog" extra: level cleared (1),
 * new best time (2), failure (3), bonus level won (4) or exit confirmation (5). onCreate copies
 * the extras into fields, then one show method sets a layout. Each show method tags its buttons
 * with a BUTTON_ constant and routes their clicks to onClick, which switches on that tag. Next and
 * Repeat go through reload, which restarts Game with the current level and the "admob" counter.
 * Menu and Exit open other activities, Yes and No finish with a result, and Share sends plain
 * text.
 */
package com.drabelia.dockey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogManager extends Activity implements View.OnClickListener {

	private static final int BUTTON_NEXT = 1;
	private static final int BUTTON_MENU = 2;
	private static final int BUTTON_REPEAT = 3;
	private static final int BUTTON_EXIT = 4;
	private static final int BUTTON_YES = 5;
	private static final int BUTTON_NO = 6;
	private static final int BUTTON_SHARE = 7;
	/**
	 * nstars holds a drawable resource id, not a count, and goes straight into setImageResource;
	 * time is in milliseconds, or a score for the bonus screen; isRecord equal to 1 shows the
	 * rotating badge on the bonus screen; cont is passed back to Game unchanged as "admob".
	 */
	private int nstars;
	private long time;
	private int isRecord;
	private int level, cont = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keys the sender left out read as 0, so the failure path in Game, which sends no "time"
		// or "stars", leaves both fields at 0. A "dialog" value outside 1 to 5 matches no branch,
		// and then no layout is set.
		Bundle bundle = getIntent().getExtras();// buscamos el datos del nivel
		int ndialog = bundle.getInt("dialog"); // 1 = not record, 2= record, 3=fail, 4=bonus, 5 = exit
		time = bundle.getLong("time");
		nstars = bundle.getInt("stars");
		level = bundle.getInt("level");
		cont = bundle.getInt("admob");
		isRecord = bundle.getInt("record");
		
		
		
		if(ndialog == 1){ 
			showNotRecord();
		}else if(ndialog == 2){
			showRecord();
		}else if(ndialog == 3){
			showFail();
		}else if(ndialog == 4){
			showBonusWin();
		}else if(ndialog == 5){
			showExit();
			
		}
	}

	private void showExit() {
		setContentView(R.layout.dialogexit);
		
		Button yes = (Button) this.findViewById(R.id.yesb);
		Button no = (Button) this.findViewById(R.id.nob);
				
		yes.setTag(BUTTON_YES);
		yes.setOnClickListener(this);
		no.setTag(BUTTON_NO);
		no.setOnClickListener(this);
		
	}
	private void showBonusWin() {
		setContentView(R.layout.dialogok);

		TextView title =  (TextView)findViewById(R.id.title);
		TextView tme =  (TextView)findViewById(R.id.time);

		Button nx = (Button) this.findViewById(R.id.nextb);
		Button mnu = (Button) this.findViewById(R.id.menub);
		Button rty = (Button) this.findViewById(R.id.repeatb);
		Button shr = (Button) this.findViewById(R.id.shareb);
		
		ImageView st = (ImageView)findViewById(R.id.stars);
		ImageView nrecord = (ImageView)findViewById(R.id.nrecord);
		
		if(isRecord == 1){ // si es un nou record activamos la animacion
			// Uses pivot coordinates in absolute pixels, 25,25. Each 1700 ms cycle sweeps linearly
			// from 10 to 350 degrees and then starts over, with no end.
			RotateAnimation anim = new RotateAnimation(10.0f, 350.0f, 25.0f, 25.0f);// creamos l'animacio
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(1700);
			nrecord.startAnimation(anim);// inicialitzem l'animacio en el imatgeView
			nrecord.setVisibility(View.VISIBLE);
		}else{
			nrecord.setVisibility(View.INVISIBLE);
		}
		
		
		title.setText("Bonus Level Cleread"); 
		// The bonus screen labels the value as a score and adds no "ms" unit, unlike the time
		// screens.
		tme.setText("Score = "+time); 		
		st.setImageResource(nstars);
		
		nx.setTag(BUTTON_NEXT);
		nx.setOnClickListener(this);
		mnu.setTag(BUTTON_MENU);
		mnu.setOnClickListener(this);
		rty.setTag(BUTTON_REPEAT);
		rty.setOnClickListener(this);
		shr.setTag(BUTTON_SHARE);
		shr.setOnClickListener(this);
	}

	private void showNotRecord(){
		setContentView(R.layout.dialogok);

		TextView title =  (TextView)findViewById(R.id.title);
		TextView tme =  (TextView)findViewById(R.id.time);

		Button nx = (Button) this.findViewById(R.id.nextb);
		Button mnu = (Button) this.findViewById(R.id.menub);
		Button rty = (Button) this.findViewById(R.id.repeatb);
		Button shr = (Button) this.findViewById(R.id.shareb);
		
		ImageView st = (ImageView)findViewById(R.id.stars);
		ImageView nrecord = (ImageView)findViewById(R.id.nrecord);
		nrecord.setVisibility(View.INVISIBLE);

		title.setText("Level Cleread"); 
		tme.setText("Time = "+time+"ms"); 		
		st.setImageResource(nstars);

		nx.setTag(BUTTON_NEXT);
		nx.setOnClickListener(this);
		mnu.setTag(BUTTON_MENU);
		mnu.setOnClickListener(this);
		rty.setTag(BUTTON_REPEAT);
		rty.setOnClickListener(this);
		shr.setTag(BUTTON_SHARE);
		shr.setOnClickListener(this);
	}
	private void showRecord() {
		setContentView(R.layout.dialogok);

		TextView title =  (TextView)findViewById(R.id.title);
		TextView tme =  (TextView)findViewById(R.id.time);

		Button nx = (Button) this.findViewById(R.id.nextb);
		Button mnu = (Button) this.findViewById(R.id.menub);
		Button rty = (Button) this.findViewById(R.id.repeatb);
		Button shr = (Button) this.findViewById(R.id.shareb);
		
		ImageView st = (ImageView)findViewById(R.id.stars);
		ImageView nrecord = (ImageView)findViewById(R.id.nrecord);
		
		// The record screen always runs the badge animation, while showBonusWin runs it only when
		// isRecord is 1.
		RotateAnimation anim = new RotateAnimation(10.0f, 350.0f, 25.0f, 25.0f);// creamos l'animacio
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1700);
		nrecord.startAnimation(anim);// inicialitzem l'animacio en el imatgeView
		
		nrecord.setVisibility(View.VISIBLE);

		title.setText("New HighScore"); 
		tme.setText("Time = "+time+"ms"); 		
		st.setImageResource(nstars);

		nx.setTag(BUTTON_NEXT);
		nx.setOnClickListener(this);
		mnu.setTag(BUTTON_MENU);
		mnu.setOnClickListener(this);
		rty.setTag(BUTTON_REPEAT);
		rty.setOnClickListener(this);
		shr.setTag(BUTTON_SHARE);
		shr.setOnClickListener(this);

	}

	/**
	 * The failure layout has no Next or Share button, so only the Repeat, Menu and Exit tags can
	 * reach onClick from it.
	 */
	private void showFail(){
		setContentView(R.layout.dialogfail);

		Button rp = (Button) this.findViewById(R.id.repeatb);
		Button mnu = (Button) this.findViewById(R.id.menub);
		Button exit = (Button) this.findViewById(R.id.exitb);


		rp.setTag(BUTTON_REPEAT);
		rp.setOnClickListener(this);
		mnu.setTag(BUTTON_MENU);
		mnu.setOnClickListener(this);
		exit.setTag(BUTTON_EXIT);
		exit.setOnClickListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		//en funcio del boto apretat
		int tag = (Integer)v.getTag();
		// Casting the tag unboxes the Integer stored by setTag. Any view given this listener must
		// carry one of the BUTTON_ tags, or the cast throws.
		switch (tag) {
		case BUTTON_NEXT:
			// The next level is saved to level.txt before reload, so the stored progress already
			// points to the level Game is about to open.
			level++;
			Filemanager.setFileValue("level.txt", ""+level, this);
			overridePendingTransition(1,1);
			reload();
			break;
		case BUTTON_MENU:
			Intent intent=  new Intent(getApplicationContext(),LevelSelector.class);
			// With CLEAR_TOP, if a LevelSelector is already on the stack, the activities above it
			// are removed rather than a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			overridePendingTransition(0,0);// desactivam la transicio entre layouts.	
			startActivity(intent);
			finish();
			break;
		case BUTTON_REPEAT:
			overridePendingTransition(0,0);// desactivam la transicio entre layouts.
			reload();
			break;
		case BUTTON_EXIT:
			Intent in =  new Intent(getApplicationContext(),Menu.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			overridePendingTransition(0,0);// desactivam la transicio entre layouts.
			startActivity(in);
			finish();
			
			
			break;
		case BUTTON_YES:
			Log.v("entra?", "si");
			Intent inn =  new Intent(getApplicationContext(),Menu.class);
			inn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			inn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// The exit screen does not navigate by itself: Yes returns RESULT_CANCELED and No
			// returns RESULT_OK, and the activity that opened it acts on that code.
			setResult(RESULT_CANCELED, 
					inn);
			finish();
			break;
		case BUTTON_NO:
			  
			Intent innt =  new Intent(getApplicationContext(),Menu.class);
			setResult(RESULT_OK, 
					innt);
			finish();
			break;
		case BUTTON_SHARE:
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "DoctorKey, new score!");
			// Builds the message from the level and time fields. For example, level 2 and time
			// 4200 give "Level2 Time: 4200ms".
			String shareMessage = "Hey look, I've achieved a new score playing DoctorKey\n" +
					"Level"+level+" Time: "+time+"ms\n" +
					"https://play.google.com/store/apps/details?id=com.drabelia.dockey"; 
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(shareIntent, "Share your score"));
			
			break;
		default:
			break;
		}
	}

	/**
	 * Starts Game at the current level field, which Next has already incremented and Repeat leaves
	 * as it was. It sets "isFirst" to true and carries cont back as "admob", then finishes this
	 * screen so it does not stay under the new game.
	 */
	public void reload() {
		Intent intent = new Intent(this, Game.class);
		Bundle bundle  = new Bundle();
		bundle.putInt("lvl", level);
		bundle.putInt("admob", cont);
		bundle.putBoolean("isFirst", true);
				
		intent.putExtras(bundle);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		overridePendingTransition(0,0);// desactivam la transicio entre layouts.		
									
		startActivity(intent);
		finish();
	}
}
