/*
 * Shows the help screen: it fills the help layout's text views with fixed instructions on the main
 * menu buttons, how to play, scoring by speed, and an about line.
 */
package com.drabelia.dockey;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

public class Help extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		TextView  txt1=(TextView)findViewById(R.id.textView1);
		TextView  txt2=(TextView)findViewById(R.id.textView2);
		TextView  txt3=(TextView)findViewById(R.id.textView3);
		TextView  txt4=(TextView)findViewById(R.id.textView4);
		String t1="DoctorKey\nIs a funny game based on the Kids game Operation\nBut a little modified, in this game apart of don't\nhurt the pacient you must go as faster as you can\nIn the main menu you will find those buttons:\n";
		String t2="Start Game/Continue:\nPress this button to start playing";
		String t3="Press the Stethoscope icon to \nChoose a level to play";
		String t4="Press the start to view your\nstatistics in all the levels";
		// textView2 receives the statistics text, textView3 the start-game text and textView4 the
		// level-choice text.
		txt1.setText(t1);
		txt2.setText(t4);
		txt3.setText(t2);
		txt4.setText(t3);
		TextView  txt5=(TextView)findViewById(R.id.textView5);
		TextView  txt6=(TextView)findViewById(R.id.textView6);
		TextView  txt7=(TextView)findViewById(R.id.textView7);
		String t5="Instructions to play:\nIn each level the doctorkey will tell you a word\nType that word pressing the good buttons in order\n";
		String t6="Good letters to press  ";
		String t7="Bad button, if you tocuh you lose  ";
		txt5.setText(t5);
		txt6.setText(t6);
		txt7.setText(t7);
		TextView  txt8=(TextView)findViewById(R.id.TextView03);
		String t8="The most fast you go more stars you get\nBut be carrfully to don't hurt the pacient\nEnjoy your self and bet your own HighScore\n";
		txt8.setText(t8);
		TextView  txt9=(TextView)findViewById(R.id.textView9);
		String t9="About:\nSample Games";
		txt9.setText(t9);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
}
