/*
 * Share screen whose list rows map by view id to Facebook, Twitter, SMS, email, a QR code dialog
 * or the system share sheet. For Facebook, a saved session is restored first: without a valid one
 * the user is sent to authorize and the post starts when that completes; with one, an alert offers
 * logout or continuing to post. Logout runs on a worker thread and reports to mFBHandler, which
 * starts a fresh login on success. For Twitter, a new TwitterApp is built on each tap; a completed
 * login sets postToTwitter and posts at once. The post runs on a worker thread, and mHandler shows
 * the result, drops the access token, clears the flag and returns to the home tab. Both flows
 * share the single mProgress dialog.
 */
package com.torladex.yudiz.torladex.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torladex.R;
import com.torladex.yudiz.facebook.AsyncFacebookRunner;
import com.torladex.yudiz.facebook.BaseRequestListener;
import com.torladex.yudiz.facebook.DialogError;
import com.torladex.yudiz.facebook.Facebook;
import com.torladex.yudiz.facebook.FacebookError;
import com.torladex.yudiz.facebook.SessionStore;
import com.torladex.yudiz.torladex.adapter.ShareListAdapter;
import com.torladex.yudiz.torladex.interfaces.OnListClickListener;
import com.torladex.yudiz.torladex.util.Act;
import com.torladex.yudiz.torladex.util.Utility;
import com.torladex.yudiz.twitter.TwitterApp;

public class FragmentShare extends Fragment implements OnListClickListener {
   private View view;
   private ListView list;
   private ShareListAdapter adapter;
   // facbook share
   String[] APP_PERMISSION = { "publish_stream", "read_stream", "offline_access" };
   private ProgressDialog mProgress;
   private Facebook mFacebook;

   private static final int GOOGLE_REQUEST = 3;
   String TEXT_SHARE_FB_FAIL = "Facebook logout failed";
   String TEXT_SHARE_FB_LOGOUT = "Logout from Facebook";

   @SuppressLint("HandlerLeak")
   private Handler mFBHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         mProgress.dismiss();
         if (msg.what == 1) {
            Toast.makeText(getActivity(), TEXT_SHARE_FB_FAIL, Toast.LENGTH_SHORT)
                  .show();
         } else {
            Toast.makeText(getActivity(), TEXT_SHARE_FB_LOGOUT, Toast.LENGTH_SHORT)
                  .show();
            loginToFacebook();
         }
      }
   };

   /**
    * Used to move WallPostListener's completion back onto the thread that created the fragment
    * before it touches the dialog and toasts.
    */
   private Handler mRunOnUi = new Handler();
   private TwitterApp mTwitter;
   private boolean postToTwitter = false;
   @SuppressLint("HandlerLeak")
   private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         mProgress.cancel();
         String title;
         if (msg.what == 0)
            title = "Posted to Twitter";
         else
            title = "Post to Twitter failed";

         Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
         Log.d("CALL", "Call Before Finish");
         mTwitter.resetAccessToken();
         postToTwitter = false;

         MainFragmentActivity.getCurrentTab().setCurrentTab(Fragments.HOME);
      }
   };

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      view = inflater.inflate(R.layout.activity_more, container, false);
      return view;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      TextView tvHeader = (TextView) view.findViewById(R.id.tvMore_header);
      tvHeader.setText(getResources().getString(R.string.header_share));
      list = (ListView) view.findViewById(R.id.more_list);
      list.setVisibility(View.VISIBLE);
      adapter = new ShareListAdapter(getActivity(), this);
      list.setAdapter(adapter);
   }

   @Override
   public void onClick(View v) {
      Log.d("tag", "---" + v.getId());
      // Row ids 0, 1 and 3 to 6 are handled; id 2 and any other value fall to default and do
      // nothing.
      switch (v.getId()) {
      case 0:
         shareFacebook();
         break;
      case 1:
         shareTwitter();
         break;
      case 3:
         shareMessage();
         break;
      case 4:
         shareEmail();
         break;
      case 5:
         showQRCode();
         break;
      case 6:
         shareOnOtherNetwork();
         break;
      default:
         break;
      }
   }

   private void shareFacebook() {
      // A new ProgressDialog and Facebook object are made on every tap, so isConnected must
      // restore the saved session into the new object.
      mProgress = new ProgressDialog(getActivity());
      mFacebook = new Facebook(getResources().getString(R.string.fb_id));
      // Without a connection, only a toast is shown and no login or post is attempted.
      if (Utility.hasConnection(getActivity())) {
         if (!isConnected()) {
            loginToFacebook();
         } else {
            fbLogoutAlert();
         }
      } else {
         Utility.toast(getActivity(), getResources().getString(R.string.noInternet));
      }
   }

   private boolean isConnected() {
      // Restore session
      SessionStore.restore(mFacebook, getActivity());
      return mFacebook.isSessionValid();
   }

   private void loginToFacebook() {
      // The result arrives at FbLoginDialogListener, which saves the session and posts on success.
      mFacebook.authorize(getActivity(), APP_PERMISSION, -1,
            new FbLoginDialogListener());
   }

   private void fbLogout() {
      mProgress.setMessage(TEXT_SHARE_FB_LOGOUT);
      mProgress.show();

      new Thread() {
         @Override
         public void run() {

            // The stored session is cleared before the logout call, so it is gone even when logout
            // throws; what stays 1 unless logout returns normally.
            SessionStore.clear(getActivity());
            int what = 1;
            try {
               mFacebook.logout(getActivity());
               what = 0;
            } catch (Exception ex) {
               ex.printStackTrace();
            }
            // The result goes through the handler so the dialog and toast run on its thread, not
            // on this worker.
            mFBHandler.sendMessage(mFBHandler.obtainMessage(what));
         }
      }.start();
   }

   private void postToFacebook() {
      mProgress.setMessage("Posting on Facebook");
      mProgress.show();

      // The request runs asynchronously, and WallPostListener.onComplete is handed back to the UI
      // thread through mRunOnUi.
      AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(mFacebook);
      Bundle params = new Bundle();
      params.putString("message", getResources().getString(R.string.awesome));
      params.putString("name", getActivity().getResources().getString(R.string.app_name));
      params.putString("caption", "www.appmaker.example");
      params.putString("link", getResources().getString(R.string.app_link));
      params.putString("description", getResources().getString(R.string.awesome));
      // Posts the message, name, caption, link and description to the user's own feed.
      mAsyncFbRunner.request("me/feed", params, "POST", new WallPostListener());
   }

   private final class FbLoginDialogListener implements Facebook.DialogListener {
      public void onComplete(Bundle values) {
         // Saving the session first means the next tap finds a valid session and shows the
         // logout-or-continue alert.
         SessionStore.save(mFacebook, getActivity());
         postToFacebook();
      }

      public void onFacebookError(FacebookError error) {
         Toast.makeText(getActivity(), TEXT_SHARE_FB_FAIL, Toast.LENGTH_SHORT)
               .show();
      }

      public void onError(DialogError error) {
         Toast.makeText(getActivity(), TEXT_SHARE_FB_FAIL, Toast.LENGTH_SHORT)
               .show();
      }

      /**
       * Cancelling the login does nothing; no progress dialog has been shown yet.
       */
      public void onCancel() {}
   }

   /**
    * Only success is handled here; the other request callbacks are BaseRequestListener's own.
    */
   private final class WallPostListener extends BaseRequestListener {

      public void onComplete(final String response) {
         mRunOnUi.post(new Runnable() {
            public void run() {

               mProgress.cancel();
               Toast.makeText(getActivity(), "Posted to Facebook",
                     Toast.LENGTH_SHORT).show();
               // After a successful post, MainFragmentActivity is started with a left-to-right
               // transition.
               Utility.startAct(getActivity(), MainFragmentActivity.class,
                     Act.LEFT_TO_RIGHT);
            }
         });
      }
   }

   public void fbLogoutAlert() {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage("Logout from your Facebook Account?");
      // Not cancelable, so the user must choose Logout or continue posting.
      builder.setCancelable(false);
      builder.setPositiveButton("Logout",
            new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                  fbLogout();
               }
            });
      builder.setNegativeButton("Countinue",
            new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                  postToFacebook();
               }
            });
      AlertDialog alert = builder.create();
      alert.show();
   }

   private void shareTwitter() {
      // Reuses the dialog if the Facebook flow already created one.
      if (mProgress == null) {
         mProgress = new ProgressDialog(getActivity());
      }
      // The listener is set before anything can call authorize, so a completed login always
      // reaches mTwLoginDialogListener.
      mTwitter = new TwitterApp(getActivity(), getResources().getString(R.string.twitter_cunsumer), getResources().getString(R.string.twitter_secret));
      mTwitter.setListener(mTwLoginDialogListener);
      // The flag is set by a completed Twitter login and cleared when a post drops the token.
      // Until then every tap asks for login.
      if (postToTwitter)
         postToTwitter(getResources().getString(R.string.awesome) + "\n" + getResources().getString(R.string.app_link));
      else {
         Utility.toast(getActivity(), getResources().getString(R.string.plzlogin));
         // Either offers to delete a stored token or starts authorization.
         onTwitterClick();
      }

   }

   private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

      public void onError(String value) {
         Toast.makeText(getActivity(), "Twitter connection failed",
               Toast.LENGTH_LONG).show();
      }

      // Login success sets the flag and posts the share text straight away.
      public void onComplete(String value) {
         postToTwitter = true;
         postToTwitter(getResources().getString(R.string.awesome) + "\n" + getResources().getString(R.string.app_link));
      }

   };

   private void shareMessage() {
      try {
         // A VIEW intent with the SMS MIME type opens a messaging app with the text filled in; if
         // no app can take it, the exception is caught and the unsupported toast is shown.
         Intent sharingIntent = new Intent("android.intent.action.VIEW");

         sharingIntent.setType("vnd.android-dir/mms-sms");
         sharingIntent.putExtra("sms_body", getResources().getString(R.string.awesome) + " " + getResources().getString(R.string.app_link));
         startActivity(sharingIntent);
      } catch (Exception e) {
         Utility.toast(getActivity(), getResources().getString(R.string.unsupport));
      }
   }

   private void shareEmail() {
      try {
         Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
         emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
         emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.awesome) + " " + getResources().getString(R.string.app_link));
         emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
         // The message/rfc822 type limits the handlers to apps that accept email.
         emailIntent.setType("message/rfc822");
         startActivity(emailIntent);
      } catch (Exception e) {
         Utility.toast(getActivity(), getResources().getString(R.string.unsupport));
      }
   }

   private void showQRCode() {
      try {
         AlertDialog.Builder qrDialog = new AlertDialog.Builder(getActivity());

         qrDialog.setTitle(getActivity().getResources().getString(R.string.app_name));
         qrDialog.setIcon(R.drawable.qr_dailog_icon);
         ImageView qrImage = new ImageView(getActivity());
         // The QR code is a fixed drawable resource.
         qrImage.setImageResource(R.drawable.qrcode_pro);
         qrDialog.setView(qrImage);

         qrDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
            }
         });

         AlertDialog alert = qrDialog.create();
         alert.show();

      } catch (Exception e) {
         Utility.toast(getActivity(), getResources().getString(R.string.unsupport));
      }
   }

   private void shareOnOtherNetwork() {
      try {
         Intent intent = new Intent(android.content.Intent.ACTION_SEND);
         intent.setType("text/plain");
         intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.awesome) + " " + getResources().getString(R.string.app_link));
         intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.awesome));
         // The chooser lists every app that accepts plain text; the subject is the same share
         // string as the text's first part.
         startActivity(Intent.createChooser(intent, "Share"));
      } catch (Exception e) {
         Utility.toast(getActivity(), getResources().getString(R.string.unsupport));
      }
   }

   /**
    * Shows the progress dialog, then calls updateStatus on a worker thread; what starts at 0 and
    * becomes 1 only if that call throws.
    */
   public void postToTwitter(final String review) {
      mProgress.setMessage("Posting on Wall...");
      mProgress.show();
      new Thread() {
         public void run() {
            int what = 0;
            try {
               mTwitter.updateStatus(review);
            } catch (Exception e) {
               what = 1;
            }
            mHandler.sendMessage(mHandler.obtainMessage(what));
         }
      }.start();
   }

   public void onTwitterClick() {
      // With a stored token, the alert's Yes only clears the token and posts nothing, and No just
      // closes it; without a token, authorize starts a login, whose success comes back to
      // mTwLoginDialogListener.
      if (mTwitter.hasAccessToken()) {
         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
         builder.setMessage("Delete current Twitter connection?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                     mTwitter.resetAccessToken();
                  }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                  }
               });
         AlertDialog alert = builder.create();
         alert.show();
      } else {
         mTwitter.authorize();
      }
   }

}
