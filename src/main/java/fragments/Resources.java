/*
 * Shows a list of resources read from the shared SQLite database, limited to rows whose parent_id
 * is '1', and opens a detail screen when one is tapped. onCreateView takes the database from
 * FlashActivity.MainsDb, fills two parallel lists with getList, attaches the adapter and then
 * sizes the ListView to its full content height. The adapter and the click handler both index into
 * al_Names by list position, so getList must run before the adapter is set. On a tap,
 * get_Resource_Desc loads the description into the data field, which is then passed with the title
 * to Description.
 */
package fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hospital.drshiilingford.Description;
import com.hospital.drshiilingford.FlashActivity;
import com.hospital.drshiilingford.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Resources extends Fragment {

	ListView lv;
	SQLiteDatabase DbObject;
	/**
	 * Static, so every instance shares it, and getList replaces it with a new list on each call.
	 * Each map holds resource_name, id and resource_name_inner for one row.
	 */
	public static ArrayList<HashMap<String, String>> al_Names;
	/**
	 * Decoded images, kept at the same index as the matching entry in al_Names; an entry may be
	 * null.
	 */
	ArrayList<Bitmap> al_Images;
	Bitmap bitmap;
	/**
	 * title and data carry the tapped row's values into the Intent; data is written by
	 * get_Resource_Desc.
	 */
	String id,title,data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.resources, container, false);
		TextView txt = (TextView) v.findViewById(R.id.textView2);
		txt.setText(Html.fromHtml("<font color='#51C9EC'>RESOURCES</font>"));

		lv = (ListView) v.findViewById(R.id.lv_resource);
		lv.setFocusable(false);
		DbObject = FlashActivity.MainsDb;
		getList();
		lv.setAdapter(new ListAdapter(getActivity()));
		updateListViewHeight(lv);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				title = al_Names.get(arg2).get("resource_name_inner");
				// Must run before data is read below, since the query writes its result into the
				// data field instead of returning it.
				get_Resource_Desc(al_Names.get(arg2).get("id"));
				Intent ia = new Intent(getActivity(), Description.class);
				ia.putExtra("title", title);
				ia.putExtra("data", data);
				startActivity(ia);
			}
		});

		return v;
	}

	/**
	 * Binds each list_item row to the name at the same position in al_Names and the bitmap at the
	 * same position in al_Images; the count comes from al_Names, so both lists must stay the same
	 * length.
	 */
	private class ListAdapter extends BaseAdapter {
		ImageView iv;
		LayoutInflater cslf;
		private Context ctx;

		public ListAdapter(Context ctx) {
			this.ctx = ctx;
			cslf = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return al_Names.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; its text and image are both overwritten, so nothing
			// from the earlier position stays.
			View view = convertView;
			if (view == null) {
				view = cslf.inflate(R.layout.list_item, null, true);
			}
			iv = (ImageView) view.findViewById(R.id.iv_spe);
			TextView nm = (TextView) view.findViewById(R.id.tv_Spe);
			// The name is rendered as HTML, so markup stored in resource_name shows as formatting.
			nm.setText(Html.fromHtml(al_Names.get(position).get("resource_name").toString()));
			iv.setImageBitmap(al_Images.get(position));

			return view;
		}

	}

	public void getList() {
		al_Names = new ArrayList<HashMap<String, String>>();
		al_Images = new ArrayList<Bitmap>();
		Cursor cr = DbObject.rawQuery(
				"Select resource_name ,id,resource_name_inner,resource_image from  Resources where parent_id = '1'",
				null);

		if (cr.getCount() > 0) {
			if (cr.moveToFirst()) {
				do {
					HashMap<String, String> mp = new HashMap<String, String>();
					mp.put("resource_name", cr.getString(0));
					mp.put("id", cr.getString(1));
					mp.put("resource_name_inner", cr.getString(2));

					byte[] imgbyte = cr.getBlob(cr
							.getColumnIndex("resource_image"));
					// A row whose image did not download has a NULL blob; it reads as no bytes.
					InputStream stream = new ByteArrayInputStream(imgbyte == null ? new byte[0] : imgbyte);
					// decodeStream returns null for bytes it cannot decode, the empty array
					// included, and that null is still added so the image list stays aligned with
					// al_Names.
					bitmap = BitmapFactory.decodeStream(stream);
					al_Images.add(bitmap);
					al_Names.add(mp);

				} while (cr.moveToNext());

			}
		}
		cr.close();
	}

	public void get_Resource_Desc(String Id) {
		String query = "Select resource_desc from Resources where id = ?";
		Cursor cr = DbObject.rawQuery(query, new String[] { String.valueOf(Id) });
		// Loops over all matches and keeps the last value; if no row matches, data keeps whatever
		// it held before.
		if (cr.getCount() > 0) {
			if (cr.moveToFirst()) {
				do {
				data = cr.getString(0);
				} while (cr.moveToNext());
			}
		}
		cr.close();
	}
	
	/**
	 * Measures every row with unspecified size specs, sums the heights, adds one divider between
	 * each pair of rows plus a fixed 100 pixels, and sets that as the ListView height. For
	 * example, 3 rows of 120 px with 2 px dividers give 360 + 4 + 100 = 464; with no rows the
	 * divider term turns negative, giving 98.
	 */
	public void updateListViewHeight(ListView myListView) {
	    ListAdapter myListAdapter = (ListAdapter) myListView.getAdapter();
	    // Returns early when no adapter is set, so it only has an effect when called after
	    // setAdapter.
	    if (myListAdapter == null) {
	        return;
	    }
	    //get listview height
	    int totalHeight = 0;
	    int adapterCount = myListAdapter.getCount();
	    for (int size = 0; size < adapterCount; size++) {
	        View listItem = myListAdapter.getView(size, null, myListView);            
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }
	        //set listview height to fit all items
	        ViewGroup.LayoutParams params = myListView.getLayoutParams();
	        params.height = totalHeight + (myListView.getDividerHeight() * (adapterCount - 1))+100;
	        
	        myListView.setLayoutParams(params);
	    }
}
