/*
 * Shows the settings list and routes row clicks through onClick, where the row's view id picks the
 * action: 0 opens the background tab, 1 the font tab and 2 the password dialog. The dialog fills
 * in the stored password, offers Remove only when a password is set, and limits input to 10
 * characters. Its OK button gets a listener only after the dialog is shown, so an empty entry
 * shakes the field and leaves the dialog open instead of closing it.
 */
package com.torladex.yudiz.torladex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torladex.R;
import com.torladex.view.FontFamily;
import com.torladex.yudiz.torladex.adapter.SettingListAdapter;
import com.torladex.yudiz.torladex.interfaces.OnListClickListener;
import com.torladex.yudiz.torladex.util.MyPrefs;
import com.torladex.yudiz.torladex.util.Utility;

public class FragmentSetting extends Fragment implements OnListClickListener {

   private View view;
   private ListView list;
   private SettingListAdapter adapter;
   private MyPrefs prefs;
   private EditText psw;
   private Animation shake;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      view = inflater.inflate(R.layout.activity_font, container, false);
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      TextView tv = (TextView) view.findViewById(R.id.tvMore_header);
      // The header text is entry 5 of the more_list string array.
      tv.setText(getResources().getStringArray(R.array.more_list)[5]);
      // Loaded once and played by CustomListener when OK is pressed with an empty field.
      shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
      prefs = new MyPrefs(getActivity());
      list = (ListView) view.findViewById(R.id.font_list);
      adapter = new SettingListAdapter(getActivity(), this);
      list.setAdapter(adapter);
   }

   @Override
   public void onClick(View v) {
      // The view id is read as the row position; any id other than 0, 1 or 2 does nothing.
      switch (v.getId()) {
      case 0:
         MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.BACKGOURND);
         break;
      case 1:
         MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.FONT);
         break;
      case 2:
         passwordDialog();
         break;

      default:
         break;
      }

   }

   private void passwordDialog() {
      AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
      psw = new EditText(getActivity());
      // The field uses the font the user chose, taken from FontFamily.font at the stored font
      // index.
      psw.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
            FontFamily.font[prefs.getFont()]));
      psw.setHint(getResources().getString(R.string.enterpassword));
      psw.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      // An existing password is filled in and selected, so typing replaces it at once.
      if (prefs.getPassword().length() > 0) {
         psw.setText(prefs.getPassword());
         psw.selectAll();
      }
      psw.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
      mBuilder.setView(psw);
      mBuilder.setTitle(getResources().getString(R.string.enter_password));
      mBuilder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      // Remove appears only when a password is stored; clearing it to "" makes the same length
      // test fail, so the next dialog has no Remove button.
      if (prefs.getPassword().length() > 0) {
         mBuilder.setNeutralButton("Remove", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               prefs.setPassword("");
               Utility.makeToast(getActivity(), "Password is been removed.");
               dialog.dismiss();
            }
         });
      }
      // A null listener here, because a builder-supplied button listener always dismisses the
      // dialog; the real listener is attached after show(), since getButton returns null before
      // the dialog is shown.
      mBuilder.setPositiveButton("OK", null);
      AlertDialog mAlertDialog = mBuilder.create();
      mAlertDialog.show();
      Button theButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
      theButton.setOnClickListener(new CustomListener(mAlertDialog));
   }

   /**
    * Keeps the dialog so it is dismissed only after a password is saved.
    */
   class CustomListener implements View.OnClickListener {
      private final Dialog dialog;

      public CustomListener(Dialog dialog) {
         this.dialog = dialog;
      }

      @Override
      public void onClick(View v) {
         // Any non-empty text is saved as typed, a single space included; empty text shakes the
         // field and the dialog stays open.
         if (psw.getText().length() > 0) {
            Utility.makeToast(getActivity(), "Password has been set.");
            prefs.setPassword(psw.getText().toString());
            dialog.dismiss();
         } else {
            psw.startAnimation(shake);
         }
      }
   }
}
