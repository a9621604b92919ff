/*
 * A full-screen game in which a background thread scatters red dots on a SurfaceView and the
 * player wipes them away with a finger, and clearing every dot opens DialogManager with level 7
 * and dialog 4. The activity starts the drawing thread in onResume and joins it in onPause. The
 * UI-thread touch handler writes volatile coordinates and a touched flag, and the render loop
 * reads them once per frame. A boolean grid the size of the canvas records which pixels still hold
 * an unwiped dot.
 */
package com.drabelia.dockey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class BonusClean extends Activity {

	CleanView cleanView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cleanView = new CleanView(this);
		this.setContentView(cleanView);
	}

	protected void onPause() {
		super.onPause();
		cleanView.pause();
	}

	protected void onResume() {
		super.onResume();
		cleanView.resume();
	}

	public class CleanView extends SurfaceView implements Runnable{
		
		Thread thread=null;
		volatile boolean running=false;
		private Bitmap scaled;
		/**
		 * Frame counter that also gates the game: the first frame moves it from 0 to 1, and each
		 * untouched frame then adds one dot while it is below 100, so at most 99 dots are placed
		 * and a value of 100 means placement is finished.
		 */
		private int cont=0;
		private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Indexed [x][y] in canvas pixels, and true where a red dot was drawn and not yet wiped.
		 */
		private boolean[][] matrix;
		
		volatile boolean touched=false;
		volatile float touched_x;
		volatile float touched_y;
		
		SurfaceHolder holder=getHolder();
		
		Random random= new Random();
		
		public CleanView(Context context) {
			super(context);
			
		}

		@Override
		public void run() {
			while(running){
				if(holder.getSurface().isValid()){
					Canvas canvas=holder.lockCanvas();
					// The grid is allocated on the first locked canvas because the canvas size is
					// only known once a canvas is locked.
					if(cont==0){
						matrix=new boolean[canvas.getWidth()][canvas.getHeight()];
						cont++;
					}
					
					paint.setStyle(Paint.Style.STROKE);
					if(touched){
						paint.setStrokeWidth(50);
						paint.setColor(Color.BLACK);
						int x=(int)touched_x;
						int y=(int)touched_y;
						// Clears the flags under the finger, while the 50-pixel black stroke below
						// paints over the same area on screen.
						setCleanZone(x,y,canvas);
						canvas.drawPoint(touched_x, touched_y, paint);
						
						// The clear check waits until all dots are placed, so an early touch on a
						// nearly empty grid cannot end the round; once running is cleared, the
						// loop stops after this frame is posted.
						if(cont>=100 && isClear(canvas)){
							running = false;
							
							synchronized(holder){
								Intent intent = new Intent(BonusClean.this, DialogManager.class);
								Bundle b1 = new Bundle();
								b1.putInt("level", 7);
								b1.putInt("dialog", 4);
								intent.putExtras(b1);
								BonusClean.this.startActivity(intent);
							}
						}
						
					}else{
						if(cont<100){
							paint.setStrokeWidth(5);
							cont++;
							int w=canvas.getWidth();
							int h=canvas.getHeight();
							// nextInt(w-10) yields 0 to w-11, then the dot is pushed away from the
							// edges: x below 10 gains 1 to 10, and y below 50 gains 30 to 39, so
							// y=5 becomes 35 to 44.
							int x=random.nextInt(w-10);
							int y=random.nextInt(h-10);
							if(x<10)
								x+=1+random.nextInt(10);
							
							if(y<50)
								y+=30+random.nextInt(10);
							
							matrix[x][y]=true;
							paint.setColor(Color.RED);
							canvas.drawPoint(x,y,paint);
						}
					}
						
					
					holder.unlockCanvasAndPost(canvas);
				}
			}
			
		}
		
		/**
		 * Clears a 50x50 square from x-25 to x+24 and from y-25 to y+24; row 0 and column 0 are
		 * skipped, but the shift in run keeps every dot at x of at least 1 and y of at least 30.
		 */
		private void setCleanZone(int x,int y,Canvas canvas){
			for(int i=-25;i<25;i++){
				for(int j=-25;j<25;j++){
					if(x+i>0 && x+i<canvas.getWidth()
						&& y+j >0 && y+j<canvas.getHeight()){
						matrix[x+i][y+j]=false;
					}
				}
			}
		}
		
		/**
		 * Scans every pixel on each touched frame once all dots are placed. Returns true as soon as
		 * no flag is set.
		 */
		private boolean isClear(Canvas canvas){
			for(int i=0;i<canvas.getWidth();i++){
				for(int j=0;j<canvas.getHeight();j++){
					if(matrix[i][j])
						return false;
				}
			}
			return true;
		}
		
		/**
		 * Joining makes the render thread finish its current frame before the activity stops; the
		 * field is then nulled so resume builds a new thread, because a Thread cannot be started
		 * twice.
		 */
		public void pause(){
			running=false;
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread=null;
		}

		public void resume(){
			running=true;
			thread=new Thread(this);
		    thread.start();
			
		}
		
		/**
		 * Coordinates are stored on every event, including UP. DOWN and MOVE keep wiping, and
		 * CANCEL, OUTSIDE and UP stop it. Returning true keeps the MOVE events of the gesture
		 * coming.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			touched_x=event.getX();
			touched_y=event.getY();
			
	        switch (event.getAction()) {

	        case MotionEvent.ACTION_CANCEL:
                touched=false;
                break;
                
	        case MotionEvent.ACTION_DOWN:
	            touched=true;
	            break;
	            
	        case MotionEvent.ACTION_MOVE:
	        	touched=true;
                break;

	        case MotionEvent.ACTION_OUTSIDE:
                touched=false;
	            break;
	            
	        case MotionEvent.ACTION_UP:
                touched=false;
	            break;
	        }
	        return true;

		}
		
		

	}
}
