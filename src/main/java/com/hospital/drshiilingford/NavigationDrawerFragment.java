package com.hospital.drshiilingford;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The section drawer of MainHome. Positions follow HomeActivity's numbering.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    static final String[] SECTIONS = {"Home", "About Us", "Surgical Procedures", "Appointment",
            "Patient Information", "Resources", "Videos", "Contact Us"};

    /**
     * The section MainHome opens at and shows; HomeActivity and Description set it before
     * starting MainHome.
     */
    public static int mCurrentSelectedPosition = 0;

    /** The drawer of the live MainHome, or null when none is attached. */
    private static NavigationDrawerFragment sDrawer;

    private ListView mDrawerListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = new ListView(getActivity());
        mDrawerListView.setBackgroundResource(R.color.bar);
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_activated_1, SECTIONS));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        mDrawerListView.setVisibility(View.GONE);
        sDrawer = this;
        return mDrawerListView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sDrawer == this) {
            sDrawer = null;
        }
    }

    /** Opens the drawer of the live MainHome, or closes it when it is open. */
    public static void toggleDrawer() {
        if (sDrawer != null) {
            ListView list = sDrawer.mDrawerListView;
            list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Marks the position, closes the drawer and has the live MainHome show that section.
     */
    public static void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (sDrawer == null) {
            return;
        }
        sDrawer.mDrawerListView.setItemChecked(position, true);
        sDrawer.mDrawerListView.setVisibility(View.GONE);
        Activity activity = sDrawer.getActivity();
        if (activity instanceof NavigationDrawerCallbacks) {
            ((NavigationDrawerCallbacks) activity).onNavigationDrawerItemSelected(position);
        }
    }
}
