/*
 * Lists every row of the Surgical_Procedure table from the shared SQLite database with its image
 * and opens a detail screen for the tapped entry. onCreateView takes the database from
 * FlashActivity.MainsDb, fills the name and image lists with getSurgicalProcedureList, sets the
 * adapter and then stretches the ListView to the total height of its rows. The adapter and the
 * click handler both read al_surgical_procedure by position, so the list must be loaded before the
 * adapter is attached. A tap runs get_Surgical_Procedure_Desc, which stores the description in the
 * data field, and then sends title and data to Description.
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

public class Surgical_Procedure extends Fragment
{
	ListView lv;
	SQLiteDatabase DbObject; 
	/**
	 * Static and shared by all instances. getSurgicalProcedureList replaces it on each call.
	 */
	public static ArrayList<HashMap<String, String>> al_surgical_procedure;

	/**
	 * Bitmaps at the same index as their row in al_surgical_procedure; a row whose image cannot be
	 * decoded holds null here.
	 */
	ArrayList<Bitmap> al_surgical_procedure_images;
	Bitmap bitmap;
	/**
	 * Filled on each tap: title from sur_inner, data from the description query.
	 */
	String id,title,data;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.surgical_procedure, container, false);
		TextView txt = (TextView) v.findViewById(R.id.textView2);
		txt.setText(Html.fromHtml("<font color='#51C9EC'>SURGICAL PROCEDURES</font>"));
		lv = (ListView) v.findViewById(R.id.lv_surgical_procedure);
		lv.setFocusable(false);
		DbObject = FlashActivity.MainsDb;
		getSurgicalProcedureList();
		lv.setAdapter(new SurgicalProcedureAdapter(getActivity()));
		updateListViewHeight(lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				title = al_surgical_procedure.get(arg2).get("sur_inner");
				// Has to come before the Intent is built, because the description reaches data
				// only through this call's side effect.
				get_Surgical_Procedure_Desc(al_surgical_procedure.get(arg2).get("id"));
				Intent ia = new Intent(getActivity(),Description.class);
				ia.putExtra("title", title);
				ia.putExtra("data", data);
				startActivity(ia);
			}
		});
		return v;
	}

	public void getSurgicalProcedureList() 
	{
		al_surgical_procedure = new ArrayList<HashMap<String, String>>();
		al_surgical_procedure_images = new ArrayList<Bitmap>();
		// No filter, so every row of the table is listed, in whatever order the query returns
		// them.
		Cursor cr = DbObject.rawQuery("Select sur_name ,sur_inner,id,sur_image from  Surgical_Procedure",null);
		if (cr.getCount() > 0) 
		{
			if (cr.moveToFirst()) 
			{
				do {
					HashMap<String, String> mp = new HashMap<String, String>();
					mp.put("sur_name", cr.getString(0));
					mp.put("sur_inner", cr.getString(1));
					mp.put("id", cr.getString(2));
					byte[] imgbyte = cr.getBlob(cr.getColumnIndex("sur_image"));
					// A row whose image did not download has a NULL blob; it reads as no bytes.
					InputStream stream = new ByteArrayInputStream(imgbyte == null ? new byte[0] : imgbyte);
					// Yields null when the bytes cannot be decoded, an empty array included;
					// adding it anyway keeps both lists the same length so positions match in the
					// adapter.
					bitmap = BitmapFactory.decodeStream(stream);
					al_surgical_procedure_images.add(bitmap);
					al_surgical_procedure.add(mp);
				} while (cr.moveToNext());
			}
		}
		cr.close();
	}

	public void get_Surgical_Procedure_Desc(String Id) 
	{
		String query = "Select sur_desc from Surgical_Procedure where id = ?";
		Cursor cr = DbObject.rawQuery(query, new String[] { String.valueOf(Id) });
		// With several matching rows the last one wins; with none, data is left unchanged from the
		// previous tap.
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
	 * Builds each row through the adapter, measures it with unspecified size specs and adds up the
	 * heights, then adds a divider per gap between rows and a fixed 100 pixels. For instance, 4
	 * rows of 100 px with 1 px dividers give 400 + 3 + 100 = 503. If no adapter is set it returns
	 * without changing anything.
	 */
	public void updateListViewHeight(ListView myListView) 
	{
	    SurgicalProcedureAdapter myListAdapter = (SurgicalProcedureAdapter) myListView.getAdapter();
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

	/**
	 * The item count comes from al_surgical_procedure, and each position pulls its name from that
	 * list and its bitmap from al_surgical_procedure_images, so the two lists must be the same
	 * length.
	 */
	private class SurgicalProcedureAdapter extends BaseAdapter 
	{
		ImageView iv;
		LayoutInflater cslf;
		private Context ctx;

		public SurgicalProcedureAdapter(Context ctx) 
		{
			this.ctx = ctx;
			cslf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return al_surgical_procedure.size();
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
			// Reused rows keep their views; text and image are reset below for the new position.
			View view = convertView;
			if (view == null) 
			{
				view = cslf.inflate(R.layout.list_item, null, true);
			}

			iv = (ImageView) view.findViewById(R.id.iv_spe);
			TextView nm = (TextView) view.findViewById(R.id.tv_Spe);
			// Set as plain text, unlike the resources list, so markup in sur_name is shown
			// literally.
			nm.setText((al_surgical_procedure.get(position).get("sur_name").toString()));
			iv.setImageBitmap(al_surgical_procedure_images.get(position));

			return view;
		}

	}
}
