/*
 * Turns each space-separated string into a list row: the first token picks a normal or bonus
 * label, the second fills time or score, and the third picks one of four images. Recycled rows
 * keep their looked-up views in a holder stored as the row's tag.
 */
package com.drabelia.dockey;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MyAdapter extends ArrayAdapter<String> {
	private Activity context;
	private String[]values;
	
	static class ViewHolder {
	    public TextView txt;
		public ImageView img;
	  }
	
	public MyAdapter(Activity context, String[] objects) {
		super(context, R.layout.ranking, objects);
		this.context=context;
		values=objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView=convertView;
		
		// A new row is inflated only when no recycled one is given, and its holder is stored as
		// the tag so reuse skips the view lookups.
		if(rowView==null){
		LayoutInflater inflater;
		inflater=context.getLayoutInflater();
		rowView=inflater.inflate(R.layout.ranking, null);
		ViewHolder vh=new ViewHolder();
		vh.txt=(TextView) rowView.findViewById(R.id.rnktxt);
		vh.img=(ImageView) rowView.findViewById(R.id.imgrnk);
		rowView.setTag(vh);
		
		}
		
		
		ViewHolder vh= (ViewHolder)rowView.getTag();
		
		String s="";
		// Each entry needs at least three tokens. For example, "2 35 1" shows "Level: 2  Time: 35"
		// with uns.
		String []tmp=(values[position].split(" "));
		
		if(tmp[0].equals("4")){
		s=("Bonus Level: 1  Score: "+tmp[1]);
		vh.txt.setBackgroundColor(Color.BLUE);
		}
		else{
		s=("Level: "+tmp[0]+"  Time: "+tmp[1]);
		// A recycled row may still be blue from a bonus entry, so this resets the background.
		vh.txt.setBackgroundColor(Color.TRANSPARENT);
		}
		
		vh.txt.setText(s);
		
		if(tmp[2].equals("0"))
	    vh.img.setImageResource(R.drawable.zeros);
		else
		if(tmp[2].equals("1"))
		vh.img.setImageResource(R.drawable.uns);
		else
		if(tmp[2].equals("2"))
		vh.img.setImageResource(R.drawable.doss);
		else
		vh.img.setImageResource(R.drawable.tress);
		
		return rowView;
	}

}
