/*
 * Exercises Game and its result screen under Robolectric. Each game test writes level.txt, presses
 * the menu's start button and taps letter buttons with the system clock advanced between taps. It
 * then reads the extras of the started activity and the level's row of database.txt. tap walks the
 * ten letter buttons inside include1 and clicks the first clickable one with the wanted text, so a
 * repeated letter lands on its next button. The later tests open DialogManager directly with
 * hand-built extras to see where each of its buttons leads.
 */
package com.drabelia.dockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends StartedFromMenu {

	/** Taps the first letter button still clickable that shows the letter, ms after the last tap. */
	private static void tap(Activity game, String letter, long ms) {
		// The clock is advanced before the click, so ms is the gap since the previous tap. Only
		// gaps after the first tap count toward the time: three gaps of 200 give 600.
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		ViewGroup level = game.findViewById(R.id.include1);
		for (int id : new int[] {R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05,
				R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09, R.id.Button10}) {
			Button b = level.findViewById(id);
			if (b.isClickable() && b.getText().toString().equals(letter)) {
				b.performClick();
				return;
			}
		}
		// Failing here means no clickable button shows the letter, for example a repeat with no
		// spare button left.
		throw new AssertionError("no button " + letter);
	}

	@Test
	public void startButtonOpensTheLevelInLevelTxt() {
		Game game = startGame(3);
		assertEquals("Extract: FINGER", ((TextView) game.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void spellingTheWordStoresABestTimeOnlyWhenItIsBetter() {
		Game game = startGame(1);
		tap(game, "F", 0);
		tap(game, "O", 200);
		tap(game, "O", 200);
		tap(game, "T", 200);
		Bundle result = opened(game, DialogManager.class);
		assertEquals(2, result.getInt("dialog"));
		long best = result.getLong("time");
		// A range is checked because the time is read from the clock; its base is the three 200 ms
		// gaps.
		assertTrue(best >= 600 && best < 700);
		assertEquals(R.drawable.doss, result.getInt("stars"));
		// A winning row ends with a trailing space, unlike the rows the menu writes.
		assertEquals("1 " + best + " 2 450-700-1100 ", row(1));

		// This run has three 400 ms gaps, 1200 ms in all, which is slower than the stored best. It
		// gets dialog 1 and the zeros stars, and the row keeps the earlier time.
		Game slower = startGame(1);
		tap(slower, "F", 0);
		tap(slower, "O", 400);
		tap(slower, "O", 400);
		tap(slower, "T", 400);
		result = opened(slower, DialogManager.class);
		assertEquals(1, result.getInt("dialog"));
		assertEquals(R.drawable.zeros, result.getInt("stars"));
		assertEquals("1 " + best + " 2 450-700-1100 ", row(1));
	}

	@Test
	public void repeatedLettersEachNeedTheirOwnButton() {
		Game game = startGame(6);
		// TEETH has E and T twice, so each repeat needs its own button. Four 100 ms gaps after the
		// first tap give 400 ms, hence the 4xx pattern.
		for (String letter : new String[] {"T", "E", "E", "T", "H"})
			tap(game, letter, 100);
		assertEquals(2, opened(game, DialogManager.class).getInt("dialog"));
		assertTrue(row(6).matches("6 4\\d\\d 3 500-750-1000 "));
	}

	@Test
	public void aLetterOutOfOrderOrTheBodyPartFails() {
		Game game = startGame(2);
		tap(game, "H", 0);
		tap(game, "N", 100);
		assertEquals(3, opened(game, DialogManager.class).getInt("dialog"));
		// A failure also sets switchlay's background to the bad drawable.
		assertEquals(R.drawable.bad, shadowOf(game.findViewById(R.id.switchlay).getBackground()).getCreatedFromResId());

		Game again = startGame(2);
		// Tapping imageButton1 inside include1 fails the level as a wrong letter does.
		again.findViewById(R.id.include1).findViewById(R.id.imageButton1).performClick();
		Bundle fail = opened(again, DialogManager.class);
		assertEquals(3, fail.getInt("dialog"));
		assertEquals(2, fail.getInt("level"));
		// The fail extras carry the level, and row 2 keeps the zeros the menu wrote.
		assertEquals("2 0 0 370-600-1100", row(2));
	}

	@Test
	public void firstLevelShowsItsHelpUntilOk() {
		startGame(0);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(R.id.okb).performClick();
		assertFalse(help.isShowing());
		// Pressing okb stores HELP as true, which is why the second start on level 0 shows no
		// dialog.
		assertTrue(GlobalPref.readBoolean(app, "HELP", false));

		ShadowDialog.reset();
		startGame(0);
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	/**
	 * Builds the result screen with a chosen dialog code and level, a fixed time of 600 and the
	 * doss stars.
	 */
	private DialogManager result(int dialog, int level) {
		Intent intent = new Intent(app, DialogManager.class).putExtra("dialog", dialog).putExtra("level", level)
				.putExtra("time", 600L).putExtra("stars", R.drawable.doss);
		return Robolectric.buildActivity(DialogManager.class, intent).setup().get();
	}

	@Test
	public void resultScreenButtons() {
		DialogManager won = result(2, 1);
		assertEquals("Time = 600ms", ((TextView) won.findViewById(R.id.time)).getText().toString());
		// Dialog 2 shows nrecord, while dialog 1 below leaves it INVISIBLE.
		assertEquals(View.VISIBLE, won.findViewById(R.id.nrecord).getVisibility());
		won.findViewById(R.id.nextb).performClick();
		// nextb writes level plus one to level.txt, starts Game on that level and finishes the
		// result screen.
		assertEquals("2\n", Filemanager.readText("level.txt", app));
		assertEquals(2, opened(won, Game.class).getInt("lvl"));
		assertTrue(won.isFinishing());

		DialogManager cleared = result(1, 1);
		assertEquals(View.INVISIBLE, cleared.findViewById(R.id.nrecord).getVisibility());
		cleared.findViewById(R.id.repeatb).performClick();
		assertEquals(1, opened(cleared, Game.class).getInt("lvl"));

		cleared = result(1, 1);
		cleared.findViewById(R.id.menub).performClick();
		opened(cleared, LevelSelector.class);

		cleared = result(1, 1);
		cleared.findViewById(R.id.shareb).performClick();
		Intent chooser = shadowOf(cleared).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Sharing wraps an ACTION_SEND intent in a chooser, with a text naming the level and the
		// time.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Level1 Time: 600ms"));

		DialogManager failed = result(3, 1);
		failed.findViewById(R.id.exitb).performClick();
		opened(failed, Menu.class);
	}

	@Test
	public void levelButtonsLeadToTheSelectorTheSameLevelAndTheMenu() {
		Game game = startGame(5);
		// Found from the activity root rather than inside include1, this imageButton1 leads to
		// LevelSelector.
		game.findViewById(R.id.imageButton1).performClick();
		opened(game, LevelSelector.class);

		game = startGame(5);
		game.findViewById(R.id.retrybtt).performClick();
		assertEquals(5, opened(game, Game.class).getInt("lvl"));

		game = startGame(5);
		game.findViewById(R.id.exit).performClick();
		opened(game, Menu.class);
	}

	@Test
	public void pastTheLastLevelComesMoreLevelsSoon() {
		Game game = startGame(8);
		// Level 8 is one past the last row, so Game resets level.txt to 0 and starts
		// MoreLevelsSoon.
		assertEquals("0\n", Filemanager.readText("level.txt", app));
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(MoreLevelsSoon.class.getName(),
				app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
	}
}
