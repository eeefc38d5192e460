/*
 * Serves eight drawable resource ids to an adapter view. Each position maps to one id, and the
 * position also serves as the item id. getView shows that id's image in a reused or new ImageView.
 */
package it.belvivo.xmas.mms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Icons of the other apps for the grid of the info dialog, in the order of MainActivity's marketPkg.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Position is the array index, so getCount is 8 and position 7 shows R.drawable.soccer.
	 */
	private Integer[] mThumbIds = { R.drawable.newyear, R.drawable.birthday,
			R.drawable.birthday2, R.drawable.halloween, R.drawable.love,
			R.drawable.matrimony, R.drawable.newarrival, R.drawable.soccer };

	public ImageAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the view the grid hands back, so it creates no new view then; the cast holds only
		// if every recycled view is an ImageView.
		ImageView imageView = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}
}
