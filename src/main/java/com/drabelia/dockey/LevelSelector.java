/*
 * Fills a Gallery with one ImageView per drawable in pics and, on a tap, starts Game with a Bundle
 * holding isFirst set to true and the tapped position as lvl. The Gallery reaches the images only
 * through the anonymous adapter, so the length of pics fixes how many levels can be picked.
 */
package com.drabelia.dockey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows one picture a level; choosing one starts Game on that level.
 */
public class LevelSelector extends Activity{

	/**
	 * Order matters: index i is shown at gallery position i, and that position becomes level i, so
	 * these eight entries give levels 0 through 7.
	 */
	private int[] pics={R.drawable.pic1,R.drawable.pic2,R.drawable.pic3,R.drawable.pic4,R.drawable.pic5,R.drawable.pic6,R.drawable.pic7,R.drawable.pic8};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelselect);
		Gallery gallery=(Gallery)findViewById(R.id.gallery1);
		gallery.setAdapter(new BaseAdapter() {

			public int getCount() {
				return pics.length;
			}

			public Object getItem(int position) {
				return pics[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new ImageView is built on every call; convertView is never reused.
				ImageView img=new ImageView(LevelSelector.this);
				img.setImageResource(pics[position]);
				return img;
			}
		});
		// The position is the level index that Game reads under "lvl".
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent=new Intent(LevelSelector.this, Game.class);
				Bundle bundle=new Bundle();
				bundle.putBoolean("isFirst",true);
				bundle.putInt("lvl",position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
