/*
 * Covers the Menu activity under Robolectric: the files it writes when created, the SOUND and VIB
 * settings it keeps through GlobalPref, and the screens and dialogs its buttons open. Each test
 * builds a fresh Menu with setup, so it sees what creation leaves in database.txt and level.txt.
 * The tests that build a second Menu rely on settings and files outliving the first one. The back
 * test plays both sides of a result exchange by hand, feeding DialogManager's result code and
 * intent back to Menu.
 */
package com.drabelia.dockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Menu startMenu() {
		return Robolectric.buildActivity(Menu.class).setup().get();
	}

	/**
	 * Icons are compared by the resource id their background drawable was loaded from.
	 */
	private static int backgroundOf(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void launcherStartWritesEightRowsAndLevelZero() {
		// Resolving the MAIN/LAUNCHER intent checks that Menu is the launcher entry, and the same
		// intent then starts it as a launcher would.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		assertEquals(Menu.class.getName(), launcher);
		Activity menu = Robolectric.buildActivity(Menu.class, main).setup().get();
		// A first start writes eight rows, one for each level 0-7, with 0 in both middle fields,
		// and puts 0 in level.txt.
		String[] rows = Filemanager.readText("database.txt", app).split("\n");
		assertEquals(8, rows.length);
		assertEquals("0 0 0 300-550-1000", rows[0]);
		assertEquals("7 0 0 250-400-1000", rows[7]);
		assertEquals("0\n", Filemanager.readText("level.txt", app));
		assertEquals("Start Game", ((TextView) menu.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void laterStartKeepsScoresAddsMissingRowsAndShowsContinue() {
		// Only rows 0 and 1 exist, and row 0 has a score. The menu keeps that row and appends rows
		// 2-7 with zeros.
		Filemanager.setFileValue("database.txt", "0 1200 2 300-550-1000\n1 0 0 450-700-1100\n", app);
		Filemanager.setFileValue("level.txt", "3", app);
		Menu menu = startMenu();
		String[] rows = Filemanager.readText("database.txt", app).split("\n");
		assertEquals(8, rows.length);
		assertEquals("0 1200 2 300-550-1000", rows[0]);
		assertEquals("2 0 0 370-600-1100", rows[2]);
		// With level.txt at 3, the start text becomes stbutton2 instead of "Start Game".
		assertEquals(app.getString(R.string.stbutton2),
				((TextView) menu.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void settingsToggleSoundAndVibrationWithTheirIcons() {
		Menu menu = startMenu();
		View sound = menu.findViewById(R.id.button1);
		View vib = menu.findViewById(R.id.button2);
		menu.findViewById(R.id.toolb).performClick();
		assertEquals(View.VISIBLE, sound.getVisibility());
		assertEquals(View.VISIBLE, vib.getVisibility());

		sound.performClick();
		// Reading with the opposite default proves that false was actually written.
		assertFalse(GlobalPref.readBoolean(app, "SOUND", true));
		assertEquals(R.drawable.notsound, backgroundOf(menu, R.id.button1));
		vib.performClick();
		// Reading through the activity instead of the application shows that both contexts share
		// one store.
		assertFalse(GlobalPref.readBoolean(menu, "VIB", true));
		assertEquals(R.drawable.notvibration, backgroundOf(menu, R.id.button2));

		// A new menu shows the stored settings; a second tap turns each back on.
		Menu again = startMenu();
		// The second menu reads the stored SOUND=false and shows notsound before any tap.
		assertEquals(R.drawable.notsound, backgroundOf(again, R.id.button1));
		again.findViewById(R.id.button1).performClick();
		again.findViewById(R.id.button2).performClick();
		// The default is false here, so getting true proves the second tap wrote it.
		assertTrue(GlobalPref.readBoolean(app, "SOUND", false));
		assertEquals(R.drawable.vibration, backgroundOf(again, R.id.button2));

		// A second toolb tap on the first menu hides both switches again.
		menu.findViewById(R.id.toolb).performClick();
		assertEquals(View.INVISIBLE, sound.getVisibility());
		assertEquals(View.INVISIBLE, vib.getVisibility());
	}

	@Test
	public void infoImageOpensTheGameInfoDialog() {
		Menu menu = startMenu();
		menu.findViewById(R.id.imageView1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.info)).getText().toString().startsWith("Developer"));
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void followButtonOpensTheAddress() {
		Menu menu = startMenu();
		menu.findViewById(R.id.twtb).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The follow button starts ACTION_VIEW on a fixed web address.
		assertEquals(Uri.parse("https://mobile.twitter.com/samplegames"), started.getData());
	}

	@Test
	public void backAsksBeforeClosingTheMenu() {
		Menu menu = startMenu();
		menu.onBackPressed();
		// Back does not finish the menu at once; it starts DialogManager for a result.
		Intent ask = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(DialogManager.class.getName(), ask.getComponent().getClassName());

		DialogManager no = Robolectric.buildActivity(DialogManager.class, ask).setup().get();
		no.findViewById(R.id.nob).performClick();
		// receiveResult delivers nob's result code and data to the menu, which then stays open.
		shadowOf(menu).receiveResult(ask, shadowOf(no).getResultCode(), shadowOf(no).getResultIntent());
		assertFalse(menu.isFinishing());

		DialogManager yes = Robolectric.buildActivity(DialogManager.class, ask).setup().get();
		yes.findViewById(R.id.yesb).performClick();
		// yesb finishes the dialog, and its result makes the menu finish as well.
		assertTrue(yes.isFinishing());
		shadowOf(menu).receiveResult(ask, shadowOf(yes).getResultCode(), shadowOf(yes).getResultIntent());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void helpOpensByItsActionAndShowsItsTexts() {
		// Help is reached by an action string rather than by class, so resolving the action checks
		// that it maps to Help.
		Intent intent = new Intent("com.drabelia.dockey.HELP");
		Menu menu = startMenu();
		menu.findViewById(R.id.helpb).performClick();
		assertEquals(intent.getAction(), shadowOf(menu).getNextStartedActivity().getAction());
		assertEquals(Help.class.getName(),
				app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
		assertTrue(((TextView) help.findViewById(R.id.textView1)).getText().toString().startsWith("DoctorKey"));
		assertTrue(((TextView) help.findViewById(R.id.textView9)).getText().toString().contains("About"));
	}

	@Test
	public void moreLevelsSoonGoesBackToTheMenu() {
		MoreLevelsSoon soon = Robolectric.buildActivity(MoreLevelsSoon.class).setup().get();
		soon.findViewById(R.id.exitb).performClick();
		// exitb on MoreLevelsSoon starts Menu.
		assertEquals(Menu.class.getName(), shadowOf(soon).getNextStartedActivity().getComponent().getClassName());
	}
}
