/*
 * Shows the scheduled items held in MainFragmentActivity.data as a list and lets the user delete
 * one, either from a long-press context menu or from the click listener handed to the list
 * adapter. Both paths pick the entry, remove it according to its "name" (a database row for call,
 * message and battery, a preference flag for balance), then start a ScheduleCounter with this
 * fragment as its OnDbListener. onDb replaces the shared list and refreshes the adapter, and it
 * switches to the home tab when the list comes back empty. An interstitial ad is requested when
 * the view is created and shown when the view is destroyed, if it has loaded by then.
 */
package com.torladex.yudiz.torladex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torladex.R;
import com.torladex.yudiz.torladex.adapter.DataBaseAdapter;
import com.torladex.yudiz.torladex.adapter.ScheduleListAdapter;
import com.torladex.yudiz.torladex.interfaces.OnDbListener;
import com.torladex.yudiz.torladex.model.ScheduleCounter;
import com.torladex.yudiz.torladex.util.MyPrefs;
import com.torladex.yudiz.torladex.util.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentSchedule extends Fragment implements
      OnDbListener {

   private View view;
   private ListView list;
   private DataBaseAdapter myDB;
   private MyPrefs prefs;
   private ScheduleListAdapter adapter;
   ScheduleListener listener;
   private InterstitialAd interstitial;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      // Kept in a field because onActivityCreated looks the list up in it; getAds runs here,
      // before onActivityCreated.
      view = inflater.inflate(R.layout.activity_schedule, container, false);
      getAds();
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      prefs = new MyPrefs(getActivity());

      myDB = new DataBaseAdapter(getActivity());
      // Opened once here and used by both delete paths below.
      myDB.open();

      list = (ListView) view.findViewById(R.id.schedule_list);
      listener = new ScheduleListener();
      // The adapter receives the listener, so clicks on its row views reach
      // ScheduleListener.onClick.
      adapter = new ScheduleListAdapter(getActivity(), listener);
      list.setAdapter(adapter);
      // Registering makes a long-press on a row call onCreateContextMenu and then
      // onContextItemSelected.
      registerForContextMenu(list);
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v,
         ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      MenuInflater inflater = getActivity().getMenuInflater();
      inflater.inflate(R.menu.mycontextmenu, menu);
   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

      switch (item.getItemId()) {
      case R.id.menuItemDelete:
         // info.position is the row's index in the list and is used directly as the index into the
         // shared data, so the rows must be in the same order as that list; the "name" check
         // ignores case, and a name that matches none of the four branches still triggers the
         // recount below.
         HashMap<String, String> mydata = MainFragmentActivity.data.get(info.position);
         if (mydata.get("name").equalsIgnoreCase("call")) {
            myDB.deleteRowById("Call",
                  MainFragmentActivity.data.get(info.position).get("rowId"));
         } else if (mydata.get("name").equalsIgnoreCase("message")) {
            myDB.deleteRowById("Message",
                  MainFragmentActivity.data.get(info.position).get("rowId"));
         } else if (mydata.get("name").equalsIgnoreCase("balance")) {
            // Balance entries have no row to delete; they are removed by switching the balance
            // preference off.
            prefs.setBalanceEnable(false);
         } else if (mydata.get("name").equalsIgnoreCase("battery")) {
            myDB.deleteRowById("Battery",
                  MainFragmentActivity.data.get(info.position).get("rowId"));
         }
         // The recount runs after every delete, whichever branch matched.
         new ScheduleCounter(getActivity(), this).execute();
         break;
      }
      return super.onContextItemSelected(item);
   }

   public class ScheduleListener implements View.OnClickListener {

      @Override
      public void onClick(View v) {

         // The clicked view's id is read as the row index, so the adapter must give each view its
         // position as id; for example, id 2 deletes the third entry.
         HashMap<String, String> mydata = MainFragmentActivity.data.get(v.getId());

         if (mydata.get("name").equalsIgnoreCase("call")) {
            myDB.deleteRowById("Call",
                  MainFragmentActivity.data.get(v.getId()).get("rowId"));
         } else if (mydata.get("name").equalsIgnoreCase("message")) {
            myDB.deleteRowById("Message",
                  MainFragmentActivity.data.get(v.getId()).get("rowId"));
         } else if (mydata.get("name").equalsIgnoreCase("balance")) {
            prefs.setBalanceEnable(false);
         } else if (mydata.get("name").equalsIgnoreCase("battery")) {
            myDB.deleteRowById("Battery",
                  MainFragmentActivity.data.get(v.getId()).get("rowId"));
         }
         new ScheduleCounter(getActivity(), FragmentSchedule.this).execute();
      }

   }

   @Override
   public void onDb(ArrayList<HashMap<String, String>> data) {
		// An empty result sends the user to the home tab before the list is replaced.
		if (data.size() == 0) {
			MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.HOME);
		}
      // The shared list is replaced rather than merged, and the adapter is then told to redraw.
      MainFragmentActivity.data = data;
      adapter.notifyDataSetChanged();
   }
   
   public void getAds() {
		// Offline, no ad is created and interstitial stays null, which onDestroyView checks.
		if (Utility.isOnline(getContext())) {
			interstitial = new InterstitialAd(getContext());
			interstitial.setAdUnitId(getString(R.string.Ins));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}	
   @Override
	public void onDestroyView() {
		super.onDestroyView();
		if (Utility.isOnline(getContext())) {
			// The null check covers a view created while offline; isLoaded keeps an ad that is
			// still loading from being shown.
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			}
		}
	}
}
