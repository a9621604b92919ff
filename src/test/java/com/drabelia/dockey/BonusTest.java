/*
 * Drives the bonus levels under Robolectric. Each test starts a level through the menu's start
 * button, feeds it synthetic touch strokes or button clicks, then checks the activity the level
 * launches and the row it leaves in database.txt. stroke, circle and zigzag build flat arrays of
 * alternating x and y, and draw replays each array as one gesture. The erase level runs against
 * BitmapHolder, which is put in the view's holder field so that the drawing thread paints into a
 * bitmap and counts frames the test can wait for.
 */
package com.drabelia.dockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BonusTest extends StartedFromMenu {

	/** Starts a level from the menu and follows Game to the screen it hands over to. */
	private <T extends Activity> T startLevel(int level, Class<T> screen) {
		// The started intent is resolved through the package manager, so the check holds whether
		// it names a class or only an action. That same intent, extras included, then builds the
		// bonus screen.
		Intent next = shadowOf(startGame(level)).getNextStartedActivity();
		assertEquals(screen.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Draws a stroke through the points with one finger on the gesture overlay, then lets it fade. */
	private static void draw(Activity activity, float[] xy) {
		View overlay = activity.findViewById(android.R.id.content);
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first point is ACTION_DOWN, the last is ACTION_UP and every point between is
			// ACTION_MOVE. A two-value array yields only ACTION_DOWN, because the first test wins.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times step 16 ms per array index, and the index steps by 2, so points are 32
			// ms apart. A 20-point stroke ends at index 38, which is 608 ms after the down.
			overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, action, xy[i], xy[i + 1], 0));
		}
		// Advancing the main looper one second runs whatever the overlay posted with a delay, so
		// one stroke is finished before the next begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static float[] stroke(double fromX, double fromY, double toX, double toY, double bow) {
		float[] xy = new float[40];
		for (int i = 0; i < 20; i++) {
			// t runs from 0 to 1 in 19 equal steps, so point 0 is exactly the start and point 19
			// exactly the end.
			double t = i / 19.0;
			xy[2 * i] = (float) (fromX + (toX - fromX) * t);
			// The sine term is 0 at both ends and equals bow at the midpoint. With bow 10 the
			// middle of the stroke sits 10 px lower on screen (y grows downward); with -10 it sits
			// 10 px higher.
			xy[2 * i + 1] = (float) (fromY + (toY - fromY) * t + bow * Math.sin(Math.PI * t));
		}
		return xy;
	}

	/** A circle drawn counter-clockwise from its left-hand point. */
	private static float[] circle() {
		float[] xy = new float[66];
		for (int i = 0; i <= 32; i++) {
			// Indexes 0 and 32 both give (75, 200), so the loop closes on its start. At i=8 the
			// point is (160, 270), below the centre on screen.
			xy[2 * i] = (float) (160 - 85 * Math.cos(2 * Math.PI * i / 32));
			xy[2 * i + 1] = (float) (200 + 70 * Math.sin(2 * Math.PI * i / 32));
		}
		return xy;
	}

	/** A zigzag of three strokes, the first going up. */
	private static float[] zigzag() {
		float[] corners = {60, 260, 127, 150, 193, 260, 260, 150};
		float[] xy = new float[26];
		for (int i = 0; i <= 12; i++) {
			// c is the corners index where the current segment starts. Points 0-3 use the first
			// segment and 4-7 the second; 8-12 use the third, because min caps i/4 at 2. That cap
			// lets point 12 reach t=1 and land on the last corner.
			int c = Math.min(i / 4, 2) * 2;
			float t = (i - c * 2) / 4f;
			// Example: i=6 gives c=2 and t=0.5, the point halfway from (127,150) to (193,260),
			// which is (160,205).
			xy[2 * i] = corners[c] + (corners[c + 2] - corners[c]) * t;
			xy[2 * i + 1] = corners[c + 1] + (corners[c + 3] - corners[c + 1]) * t;
		}
		return xy;
	}

	@Test
	public void fourRightGesturesStoreTheScoreAndOpenTheBonusResult() {
		GestureBonusLevel level = startLevel(4, GestureBonusLevel.class);
		// The level's help dialog is dismissed through okb before any stroke is drawn.
		ShadowDialog.getLatestDialog().findViewById(R.id.okb).performClick();
		// The winning order is a rightward line, a leftward line, the circle, then the zigzag.
		draw(level, stroke(50, 200, 270, 200, 10));
		draw(level, stroke(270, 200, 50, 200, -10));
		draw(level, circle());
		draw(level, zigzag());
		Bundle result = opened(level, DialogManager.class);
		assertEquals(4, result.getInt("dialog"));
		assertEquals(1, result.getInt("record"));
		long score = result.getLong("time");
		// The score is only required to exceed 20. It is stored in the row as a float, hence the
		// appended ".0".
		assertTrue(score > 20);
		assertTrue(row(4).startsWith("4 " + score + ".0 "));
		// Back on the won level, one more gesture leaves the stored score as it is.
		draw(level, stroke(50, 200, 270, 200, 10));
		assertTrue(row(4).startsWith("4 " + score + ".0 "));

		// The result extras are fed back into DialogManager. This checks that the bonus result
		// shows nrecord and that nextb moves level.txt from 4 to 5.
		Intent intent = new Intent(app, DialogManager.class).putExtras(result);
		DialogManager bonus = Robolectric.buildActivity(DialogManager.class, intent).setup().get();
		assertEquals(View.VISIBLE, bonus.findViewById(R.id.nrecord).getVisibility());
		bonus.findViewById(R.id.nextb).performClick();
		assertEquals("5\n", Filemanager.readText("level.txt", app));
	}

	@Test
	public void aGestureOutOfOrderFailsAndTheHelpCanBeHidden() {
		GestureBonusLevel level = startLevel(4, GestureBonusLevel.class);
		Dialog help = ShadowDialog.getLatestDialog();
		// Ticking checkBox1 before okb is what lets the second startLevel below show no dialog.
		help.findViewById(R.id.checkBox1).performClick();
		help.findViewById(R.id.okb).performClick();
		draw(level, circle());
		assertEquals(3, opened(level, DialogManager.class).getInt("dialog"));
		// A failed round leaves row 4 with 0 in both middle fields and no trailing space.
		assertEquals("4 0 0 600-200-70", row(4));

		// Resetting makes getLatestDialog return null unless the next start really shows a dialog.
		ShadowDialog.reset();
		// With the help hidden the buzzing starts at once; vibration off leaves no thread behind.
		GlobalPref.writeBoolean(app, "VIB", false);
		startLevel(4, GestureBonusLevel.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aScribbleFailsAfterTheHelpIsCancelled() {
		GestureBonusLevel level = startLevel(4, GestureBonusLevel.class);
		// Cancelling the help, instead of pressing okb, still leaves the level taking gestures.
		ShadowDialog.getLatestDialog().cancel();
		// Five points going down and back up match none of the expected shapes, so the first
		// gesture fails.
		draw(level, new float[] {50, 50, 105, 200, 160, 350, 215, 200, 270, 50});
		assertEquals(3, opened(level, DialogManager.class).getInt("dialog"));
	}

	@Test
	public void movingLettersStoreTheTimeWhenSpelledInOrder() {
		BonusMove level = startLevel(7, BonusMove.class);
		for (int id : new int[] {R.id.btL, R.id.btE, R.id.btG}) {
			// The clock moves 100 ms before each click, so the spelling takes a measurable time,
			// which becomes the row's second field.
			ShadowSystemClock.advanceBy(Duration.ofMillis(100));
			level.findViewById(id).performClick();
		}
		Bundle result = opened(level, DialogManager.class);
		assertEquals(2, result.getInt("dialog"));
		assertEquals(R.drawable.tress, result.getInt("stars"));
		// A win stores the time, a count of 3 and a trailing space, and pairs the count with the
		// tress drawable.
		assertEquals("7 " + result.getLong("time") + " 3 250-400-1000 ", row(7));
	}

	@Test
	public void aBadButtonOrTheBackgroundFailsTheMovingLetters() {
		BonusMove level = startLevel(7, BonusMove.class);
		level.findViewById(R.id.btL).performClick();
		// A bad button after a correct first letter fails the level, and so does a tap on the
		// imgbg background. Either way row 7 keeps its zeros.
		level.findViewById(R.id.Badbt2).performClick();
		assertEquals(3, opened(level, DialogManager.class).getInt("dialog"));
		level.findViewById(R.id.imgbg).performClick();
		assertEquals(3, opened(level, DialogManager.class).getInt("dialog"));
		assertEquals("7 0 0 250-400-1000", row(7));
	}

	/** Stands in for the device's drawing surface: every frame is drawn into one bitmap. */
	private static class BitmapHolder implements SurfaceHolder {
		/**
		 * The 100x120 size is the frame reported to the view, and the erase test's touch points (x
		 * 25-75, y 50-100) fall inside it.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
		/**
		 * volatile because the drawing thread increments frames while the test thread reads it in
		 * waitForFrames.
		 */
		volatile int frames;

		public Surface getSurface() {
			// isValid is overridden to return true, so the surface always reports itself usable.
			return new Surface() {
				@Override
				public boolean isValid() {
					return true;
				}
			};
		}

		public Canvas lockCanvas() {
			// Each lock counts one frame and returns a canvas on the same bitmap, so what was
			// drawn stays between frames.
			frames++;
			return new Canvas(bitmap);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		/**
		 * Posting does nothing, since the bitmap already holds the drawing.
		 */
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		/** Waits until the drawing thread has drawn count frames in all, or has stopped. */
		void waitForFrames(int count, Thread drawing) throws InterruptedException {
			// The 10-second limit stops a stalled thread from hanging the test; the loop also ends
			// early once the thread has stopped.
			long end = System.currentTimeMillis() + 10000;
			while (frames < count && drawing.isAlive() && System.currentTimeMillis() < end)
				Thread.sleep(5);
		}
	}

	@Test
	public void erasingEveryDotOpensTheBonusResult() throws InterruptedException {
		ActivityController<BonusClean> controller = Robolectric.buildActivity(BonusClean.class).create();
		BonusClean level = controller.get();
		BitmapHolder surface = new BitmapHolder();
		// The holder is replaced before start and resume, so every frame drawn afterwards goes to
		// this bitmap.
		level.cleanView.holder = surface;
		// A finger held down from the start wins nothing while the dots are still to come.
		level.cleanView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
		controller.start().resume();
		// Twenty frames with the finger down and the thread still alive show that holding on does
		// not finish the level.
		surface.waitForFrames(20, level.cleanView.thread);
		assertTrue(level.cleanView.thread.isAlive());
		level.cleanView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 60, 0));
		// The frames after it scatter the dots.
		surface.waitForFrames(surface.frames + 100, level.cleanView.thread);
		int action = MotionEvent.ACTION_DOWN;
		// The first point is sent as ACTION_DOWN and the rest as ACTION_MOVE, so one continuous
		// touch sweeps four spots spread over the bitmap.
		for (float[] at : new float[][] {{25, 50}, {75, 50}, {25, 100}, {75, 100}}) {
			level.cleanView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
			action = MotionEvent.ACTION_MOVE;
			surface.waitForFrames(surface.frames + 2, level.cleanView.thread);
			// After each of the two upper points the thread must still run, so the level is not
			// won until the lower points are covered too.
			if (at[1] == 50)
				assertTrue(level.cleanView.thread.isAlive());
		}
		// The frame that finds no dot left opens the result and ends the drawing thread.
		level.cleanView.thread.join(10000);
		controller.pause();
		Bundle result = opened(level, DialogManager.class);
		assertEquals(4, result.getInt("dialog"));
		// The erase level reports itself as level 7 in its result extras.
		assertEquals(7, result.getInt("level"));
	}
}
