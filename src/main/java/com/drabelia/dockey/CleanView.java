/*
 * A SurfaceView that runs the same dot-scattering and wiping loop as the view nested in
 * BonusClean. Clearing every dot only ends the loop, and the last frame stays on screen. It
 * registers itself as its holder's callback, but the callbacks do nothing, so the owner must call
 * resume and pause to start and stop drawing.
 */
package com.drabelia.dockey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class CleanView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	
	Thread thread=null;
	SurfaceHolder holder;
	volatile boolean running=false;
	Random random;
	private Bitmap scaled;
	/**
	 * Frame counter: it reaches 1 after the grid is allocated and 100 after 99 dots are placed,
	 * which opens the clear check.
	 */
	private int cont=0;
	private Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Indexed [x][y] and true where a dot is still unwiped.
	 */
	private boolean[][] matrix;
	
	volatile boolean touched=false;
	volatile float touched_x;
	volatile float touched_y;
	
	public CleanView(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(this);
		random= new Random();
	}
	
	public void run() {
		while(running){
			if(holder.getSurface().isValid()){
				Canvas canvas=holder.lockCanvas();
				// Allocated on the first locked canvas, once its width and height are known.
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
					setCleanZone(x,y,canvas);
					canvas.drawPoint(touched_x, touched_y, paint);
					
					// Checks the grid only after all dots are placed; a clear grid stops the loop
					// after this frame is posted.
					if(cont>=100 && isClear(canvas)){
						running = false;
						synchronized(holder){
						}
					}
					
				}else{
					if(cont<100){
						paint.setStrokeWidth(5);
						cont++;
						int w=canvas.getWidth();
						int h=canvas.getHeight();
						// A dot lands between 0 and w-11, and small x or y values are shifted away
						// from the left and top edges, so x=0 becomes 1 to 10.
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
	 * Touching at (10,10) clears x and y from 1 to 34; indexes at or below 0 and at or past the
	 * canvas size are skipped.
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
	 * resume must have run first, because the join uses the thread field directly; the field is
	 * nulled afterwards so the next resume builds a new thread.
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
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		
	}

	public void surfaceCreated(SurfaceHolder holder) {

		
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
			
	}

	/**
	 * DOWN and MOVE turn wiping on, and CANCEL, OUTSIDE and UP turn it off. Returning true keeps
	 * the rest of the gesture coming to this view.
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
