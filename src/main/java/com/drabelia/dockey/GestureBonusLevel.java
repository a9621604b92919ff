/*
 * Runs a gesture-drawing bonus level: the player draws four gestures in a fixed order over the
 * level layout, and each drawn shape is matched against a gesture library loaded from a raw
 * resource. onGesturePerformed scores the best prediction, isCorrect advances the shared step
 * counter index and updates the prompt, and after the fourth correct step updateDB stores the
 * score and star rating before a win dialog opens. Any unrecognised, low-scoring or out-of-order
 * gesture stops the level and opens a fail dialog through showFail. While running is true, a
 * background thread vibrates once per second; the help dialog, onPause and both endings turn it
 * off.
 */
package com.drabelia.dockey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Iterator;

public class GestureBonusLevel extends Activity implements GestureOverlayView.OnGesturePerformedListener{

	//Atributes
    private int index=0;
    private String[] Tlist={"Make a right incision","Make a left incision","Open the injury doing a circle","stitch the wound (make a zigzag)"};
    /**
     * Expected gesture names in the library, one per prompt in Tlist at the same position.
     */
    private String[] gesList={"rightcut","leftcut","rotatecut","zigzag"};
    private GestureLibrary gestureLib;
    /**
     * Holds one more image than there are steps, but isCorrect only shows images 0 to 3.
     */
    private int ImgList[]={R.drawable.armback,R.drawable.armcut,R.drawable.armcut,R.drawable.armrot,R.drawable.armzigzag};
    private LinearLayout bgr;
    private ImageView bgr2;
    private TextView txt;
    private int MAXNUM=4;//Max number of actions
    /**
     * Shared with the vibration thread, which polls it once per second.
     */
    private boolean running=true; //While the level is running
    private double puntuacio = 0; //Your score
    private CheckBox cb;
    private static final int DIALOG_HELP= 12;
    private boolean vibON;
    private Vibrator vib;
    private TextView txtpunt;
    private double maxpunt;
    private String[] nstars;
    private String[] DB;
    private int ns;
    private boolean soON;
    private static final int DIALOG_ALERT=3;
    private static final int DIALOG_WIN=4;
    /**
     * Set to 1 by updateDB only when the score beats the stored best, then sent to the win dialog.
     */
    private int isRecord=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibON=GlobalPref.readBoolean(this.getApplicationContext(), "VIB", true);
        soON=GlobalPref.readBoolean(this.getApplicationContext(), "SOUND", true);
        //Create the layout
        GestureOverlayView gestureOverlayView = new GestureOverlayView(this);
        View inflate = getLayoutInflater().inflate(R.layout.lvl5, null);
        gestureOverlayView.addView(inflate);
        gestureOverlayView.addOnGesturePerformedListener(this);
        //Gestures library
        gestureLib = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!gestureLib.load()) {
            // Without a loaded library recognize has nothing to match against, so the activity
            // ends.
            finish();
        }
        //Set the layout
        setContentView(gestureOverlayView);
        //Get the objects
        bgr = (LinearLayout)inflate.findViewById(R.id.bgrlvl5);
        bgr2= (ImageView)inflate.findViewById(R.id.imgslide);
        bgr2.setBackgroundResource(ImgList[0]);
        txt=(TextView)inflate.findViewById(R.id.cuttxt);
        txt.setText(Tlist[index]);
        //Show dialog with instructions
        if(GlobalPref.readBoolean(this.getApplicationContext(), "SHOW", true))
        	showDialog(DIALOG_HELP);
        else
        	setThreadVib();
        // These views are found through the activity because the inflated layout is now inside the
        // content view.
        txtpunt=(TextView)findViewById(R.id.txtpunt);
        ImageView lvl=(ImageView)findViewById(R.id.lvls);
        ImageView exit=(ImageView)findViewById(R.id.exit);
        ImageView retry=(ImageView)findViewById(R.id.retrybtt);
        //Events of dialog buttons
        lvl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	        	// Returns to the level selector and finishes this level.
	        	Intent intent = new Intent(GestureBonusLevel.this, LevelSelector.class);
	            overridePendingTransition(0,0);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            finish();
	            overridePendingTransition(0,0);
	            startActivity(intent);
				
			}
		});
        retry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restarts the level from step 0 with a fresh score.
				reload();
				
			}
		});
        
        exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GestureBonusLevel.this, Menu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
			}
		});
	}

	//Vibrates every second while the level is running
	private void setThreadVib() {
        // vib is only assigned here, so it stays null until this method runs, which is why the
        // fail paths check it.
        vib = (Vibrator)getSystemService(this.VIBRATOR_SERVICE);
		Thread vibthread = new Thread() {
			public void run() {
				try {
					// running is checked once per second, so the buzzing can continue for up
					// to a second after it turns false.
					while (running){
						sleep(1000);
						vib.vibrate(150);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		// When vibration is off the thread is built but never started.
		if(vibON)vibthread.start();
		
	}
    
  //Read and store the DB on the file
     private void updateDB(){
     	
     	DB=Filemanager.readText("database.txt",this).split("[\r\n]+");
     	String []lin=DB[4].split(" ");
     	nstars=lin[3].split("-");
     	puntuacio=(int)puntuacio; //truncate the score
     	maxpunt=Double.parseDouble(lin[1]);
     	// Stars come from the thresholds in reverse order: with 600-200-70, a score of 50 gives 0
     	// stars, 150 gives 1, 500 gives 2 and 650 gives 3.
     	if(Integer.parseInt(nstars[2])>puntuacio){
     		lin[2]="0";
     		ns=R.drawable.zeros;
     	}else if(Integer.parseInt(nstars[1])>puntuacio){
     		lin[2]="1";
     		ns=R.drawable.uns;
     	}else if(Integer.parseInt(nstars[0])>=puntuacio){
     		lin[2]="2";
     		ns=R.drawable.doss;
     	}else{
     		lin[2]="3";
     		ns=R.drawable.tress;
     	}
     	//Replace old value if new was higher
     	if(puntuacio>Double.parseDouble(lin[1])){
     		lin[1]=""+puntuacio;
     		isRecord=1;
     		DB[4]="";
     		// Rebuilds the line with a trailing space after each field; split(" ") drops that
     		// space again on the next read.
     		for(int i=0;i<lin.length;i++)DB[4]+=lin[i]+" ";
     		String upD="";
     		for(int i=0;i<DB.length;i++){
     			upD+=DB[i]+"\n";
     		}
     		Filemanager.setFileValue("database.txt",upD, this);
     	}
     }
     
    //Handles a drawn gesture
   	@Override
   	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
   		ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
   		if(predictions.equals("")){
   			if(vibON)vib.vibrate(400);
   			bgr.setBackgroundResource(R.drawable.bad);
   			running=false;
   			showFail();
   		}else{
   		Iterator<Prediction> iterator = predictions.iterator();
   		if (iterator.hasNext()) {
   			Prediction prediction = iterator.next();
   			//If the score is too low (a zigzag accepts a lower score)
   			if(!(prediction.score>5) && !(prediction.name.equals("zigzag") && prediction.score>2)){
   				if(vibON)if(vib!=null) vib.vibrate(400);
   				bgr.setBackgroundResource(R.drawable.bad);
   				running=false;
   				showFail();
   			}else{
   				if(isCorrect(prediction.name)){
   					// Each accepted score is added, so the total depends on how well each shape
   					// matched.
   					this.puntuacio+=prediction.score;
   					txtpunt.setText("Score: "+(int)puntuacio);
   					// index reaches MAXNUM only after the fourth correct gesture.
   					if(index>=MAXNUM){
                		//When wins
                		running=false;
                		if(soON){
                        	PlaySound pl=new PlaySound(this,R.raw.gdjob);
                        	if(pl!=null)pl.play();
                		}
                		updateDB();
                		setTheme(R.style.Theme_Background);
                		Intent in= new Intent(GestureBonusLevel.this, DialogManager.class);
                		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                		Bundle bd=new Bundle();
                		bd.putInt("level", 4);
                		bd.putInt("record", isRecord);
                		bd.putInt("dialog", DIALOG_WIN);
                		bd.putInt("stars",ns);
                		// The score is sent under the "time" key, cut to a whole number.
                		bd.putLong("time", (long)this.puntuacio);
                		in.putExtras(bd);
                		startActivity(in);
   					}
   				}else{
   					if(vibON)if(vib!=null) vib.vibrate(400);
   	   				bgr.setBackgroundResource(R.drawable.bad);
   	   				running=false;
   	   				showFail();
   				}
   			}
   		}
   	}
   	}
	private void showFail(){
		if(soON){
        	PlaySound pl=new PlaySound(this,R.raw.scream);
        	if(pl!=null)pl.play();
		}
		setTheme(R.style.Theme_Background);
		Intent in= new Intent(GestureBonusLevel.this, DialogManager.class);
		Bundle bd=new Bundle();
		bd.putInt("level", 4);
		// Same level number as the win dialog, but with the alert dialog id and no record or
		// stars.
		bd.putInt("dialog", DIALOG_ALERT);
		in.putExtras(bd);
		startActivity(in);
		
	}
  //Check if the action is correct
	private boolean isCorrect(String name) {
		// A gesture counts only if it matches the current step; a correct shape drawn out of order
		// is rejected.
		if(index<MAXNUM && name.equals(gesList[index])){
			index++;
			// After the last step there is no next prompt to show, so the view stays on step 3.
			if(index<MAXNUM){
				bgr2.setBackgroundResource(ImgList[index]);
				txt.setText(Tlist[index]);
			}
			return true;
		}else return false;
	}
	
   @Override
    protected Dialog onCreateDialog(int id) {
        
        Dialog dialog = null;
         
        switch(id) {
       
        case DIALOG_HELP:
            dialog = getInstanceHelp();
            break;
       default:
            // Any id other than DIALOG_HELP creates no dialog.
            dialog = null;
        }
        return dialog;
    }
   
   //Create the dialog
    private Dialog getInstanceHelp(){
    	final Dialog dialog = new Dialog(this);
    	dialog.setContentView(R.layout.dialoghelp);
    	dialog.setTitle("BONUES LEVEL INFO!");
    	dialog.setCancelable(true);
    	
    	final ViewFlipper flipp=(ViewFlipper)dialog.findViewById(R.id.viewFlipper1);
    	// The pictures change every 2.5 seconds, each fading in and out over 1 second.
    	flipp.setFlipInterval(2500);
    	Animation inAnim = new AlphaAnimation(0.0f, 2.0f);
    	inAnim.setDuration(1000);
    	Animation outAnim = new AlphaAnimation(1.0f, 0.0f);
    	outAnim.setDuration(1000);
     
    	flipp.setInAnimation(inAnim);
    	flipp.setOutAnimation(outAnim);
    	flipp.startFlipping();
    	TextView txt=(TextView)dialog.findViewById(R.id.infotxt);
    	txt.setText("In this level you will interactue with some gestures\nDoctorKey will tell you what to do, \nsee the following pictures\n");
    	txt.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    	Button okb=(Button)dialog.findViewById(R.id.okb);
    	cb=(CheckBox)dialog.findViewById(R.id.checkBox1);
    	okb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ticking the box stores SHOW as false, so onCreate skips the help on the next
				// start.
				GlobalPref.writeBoolean(GestureBonusLevel.this, "SHOW", !cb.isChecked());
				// The vibration timer starts only once the player has closed the help.
				setThreadVib();
		        dialog.dismiss();
		        
			}
		});
    	return dialog;
    }
    public void reload() {
		Intent intent = getIntent();
        overridePendingTransition(0, 0);
        // Starting the same intent again, with no transition, restarts the level from scratch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
	}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the vibration loop within a second when the level leaves the screen.
        running=false;
    }
    @Override
    public void onBackPressed() {
        // super finishes this level, then the menu is brought forward with CLEAR_TOP.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Menu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
}
