/*
 * Reaches LevelSelector and Ranking through the menu's lvlb and rankb buttons, resolving each
 * started intent to check which screen it names. It then inspects the views their adapters build.
 * The ranking test rewrites rows 1 and 4 of database.txt after the menu has created the file and
 * before Ranking reads it, so the list shows those scores.
 */
package com.drabelia.dockey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectorAndRankingTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Taps a menu button and checks that its action reaches the screen. */
	private Intent fromMenu(int button, Class<?> screen) {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return intent;
	}

	private static int imageOf(View view) {
		// Images are compared by the resource id their drawable was loaded from.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void choosingALevelStartsGameOnIt() {
		Intent intent = fromMenu(R.id.lvlb, LevelSelector.class);
		LevelSelector selector = Robolectric.buildActivity(LevelSelector.class, intent).setup().get();
		Gallery gallery = selector.findViewById(R.id.gallery1);
		assertEquals(8, gallery.getCount());
		// Position 5 shows pic6 because pics is zero-based.
		assertEquals(R.drawable.pic6, imageOf(gallery.getAdapter().getView(5, null, gallery)));

		// Clicking position 5 starts Game on level 5, whose name reads KNEE.
		gallery.performItemClick(null, 5, 5);
		Game game = Robolectric.buildActivity(Game.class, shadowOf(selector).getNextStartedActivity()).setup().get();
		assertEquals("Extract: KNEE", ((TextView) game.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void rankingShowsARowForEachLevelAndTheBonusScore() {
		Intent intent = fromMenu(R.id.rankb, Ranking.class);
		String[] rows = Filemanager.readText("database.txt", app).split("\n");
		rows[1] = "1 612 2 450-700-1100 ";
		// Row 4 is a bonus row, so its label says "Bonus Level" and "Score", and the float score
		// shows as written. Its count of 1 maps to uns, while row 1's count of 2 maps to doss.
		rows[4] = "4 153.0 1 600-200-70 ";
		Filemanager.setFileValue("database.txt", String.join("\n", rows) + "\n", app);

		Ranking ranking = Robolectric.buildActivity(Ranking.class, intent).setup().get();
		ListView list = ranking.getListView();
		Adapter rowsShown = list.getAdapter();
		assertEquals(8, rowsShown.getCount());
		View row = rowsShown.getView(1, null, list);
		assertEquals("Level: 1  Time: 612", ((TextView) row.findViewById(R.id.rnktxt)).getText().toString());
		assertEquals(R.drawable.doss, imageOf(row.findViewById(R.id.imgrnk)));
		row = rowsShown.getView(4, null, list);
		assertEquals("Bonus Level: 1  Score: 153.0", ((TextView) row.findViewById(R.id.rnktxt)).getText().toString());
		assertEquals(R.drawable.uns, imageOf(row.findViewById(R.id.imgrnk)));
		// Row 7 keeps the menu's zeros and shows the zeros drawable.
		assertEquals(R.drawable.zeros, imageOf(rowsShown.getView(7, null, list).findViewById(R.id.imgrnk)));
	}
}
