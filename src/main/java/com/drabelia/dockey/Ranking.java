package com.drabelia.dockey;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * Lists the rows of database.txt, one a level, through MyAdapter.
 */
public class Ranking extends ListActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewrank);
		String[] rows=Filemanager.readText("database.txt", this).split("[\r\n]+");
		setListAdapter(new MyAdapter(this, rows));
	}
}
