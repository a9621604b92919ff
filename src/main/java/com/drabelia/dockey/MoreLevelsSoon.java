/*
 * Shows the end screen after the last level; its button goes back to the main menu, and the screen
 * finishes itself whenever it is paused, so it never stays in the back stack.
 */
package com.drabelia.dockey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MoreLevelsSoon extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelfinish);
		Button b=(Button)findViewById(R.id.exitb);
		
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MoreLevelsSoon.this, Menu.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Starts the menu on a cleared task, then closes this screen.
                startActivity(i);
                finish();
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Any move away from this screen, even to another app, closes it.
		finish();
	}

}
