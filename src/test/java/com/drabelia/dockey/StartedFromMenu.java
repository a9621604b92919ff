package com.drabelia.dockey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the level tests share: the menu they start from, and how they read what a level left. */
abstract class StartedFromMenu {

	final Application app = RuntimeEnvironment.getApplication();
	Menu menu;

	@Before
	public void startMenu() {
		menu = Robolectric.buildActivity(Menu.class).setup().get();
	}

	/** Opens Game the way the menu's start button does, on the level that level.txt holds. */
	Game startGame(int level) {
		Filemanager.setFileValue("level.txt", "" + level, app);
		menu.findViewById(R.id.srtb).performClick();
		return Robolectric.buildActivity(Game.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	static Bundle opened(Activity activity, Class<?> screen) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next.getExtras();
	}

	String row(int level) {
		return Filemanager.readText("database.txt", app).split("\n")[level];
	}
}
