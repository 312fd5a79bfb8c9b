/*
 * Shows two cards that switch the system UiModeManager night mode on or off, and styles the screen
 * from the mode read in onCreate. On top of this sit two dialogs driven by preference keys that
 * the push handlers write. A rate prompt is reached either from the dark-mode card or from a
 * counter that isRate increments on back presses. A promotional dialog shows when "ad" is "0" and
 * the advertised package is not installed. Both dialogs are stored in the static alertDialog
 * field, which their button listeners dismiss through.
 */
package syrovo.superdarkmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import instant.superdarkmode.R;

public class MainActivity extends AppCompatActivity {
   /**
    * This is the threshold for "launch_rate". The counter rises once per back press that reaches
    * isRate, so with 3 the third such press opens the rate dialog instead of the exit toast.
    */
   private static int LAUNCHES_COUNT = 3;
   /**
    * showRate and showMyAd both assign this field, and every button in either dialog dismisses
    * whatever dialog the field holds at the moment of the click.
    */
   public static AlertDialog alertDialog;
   CardView cardViewDayMode;
   CardView cardViewInfo;
   CardView cardViewNightMode;
   ImageView imgDay;
   ImageView imgNight;
   LinearLayout linMain;
   /**
    * This flag is true for 2 s after a first back press, or once isRate has opened the rate
    * dialog. While it is set, the next back press finishes the activity.
    */
   boolean doubleBackToExitPressedOnce = false;
   TextView txtCurrentView;
   TextView txtDay;
   TextView txtNight;
   TextView txtPolicy;
   TextView txtRateus;
   TextView txtShare;

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_main);
      this.cardViewDayMode = (CardView)this.findViewById(R.id.card_view_on);
      this.cardViewNightMode = (CardView)this.findViewById(R.id.card_view_off);
      this.cardViewInfo = (CardView)this.findViewById(R.id.card_view_info);
      this.imgDay = (ImageView)this.findViewById(R.id.imgday);
      this.imgNight = (ImageView)this.findViewById(R.id.imgnight);
      this.txtDay = (TextView)this.findViewById(R.id.txtday);
      this.txtNight = (TextView)this.findViewById(R.id.txtnight);
      this.txtCurrentView = (TextView)this.findViewById(R.id.txtCurrentView);
      this.txtShare = (TextView)this.findViewById(R.id.txtShareApp);
      this.txtRateus = (TextView)this.findViewById(R.id.txtRateApp);
      this.txtPolicy = (TextView)this.findViewById(R.id.txt_policy);
      this.linMain = (LinearLayout)this.findViewById(R.id.main_lin);
      // The styling is chosen only here. The mode cards below change the system setting but do not
      // call setViewModeNight or setViewModeDay themselves.
      if (this.checkModeNight()) {
         this.setViewModeNight();
      } else {
         this.setViewModeDay();
      }

      this.cardViewNightMode.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            MainActivity.this.setDarkMode();
            // The prompt needs a push to have set "israte" to "true", and the user must not have
            // rated or chosen Already done. showRate resets "israte" to "false", so the prompt
            // appears at most once per such push.
            if (!ExtraHelp.getStrPref(MainActivity.this, "dontshowagain").equals("true") && ExtraHelp.getStrPref(MainActivity.this, "israte").equals("true")) {
               MainActivity.this.showRate(MainActivity.this, false);
            }

         }
      });
      this.cardViewDayMode.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            // "uimode" is the string value of Context.UI_MODE_SERVICE.
            UiModeManager uiManager = (UiModeManager)MainActivity.this.getSystemService("uimode");
            // Set only while night mode is currently on.
            if (uiManager != null && MainActivity.this.checkModeNight()) {
               uiManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
            }

         }
      });
      this.cardViewInfo.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, InformationActivity.class);
            MainActivity.this.startActivity(intent);
         }
      });
      this.txtRateus.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            MainActivity.rateApp(MainActivity.this.getPackageName(), MainActivity.this);
         }
      });
      this.txtShare.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            MainActivity.this.shareApp();
         }
      });
      this.txtPolicy.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            MainActivity.this.openPrivacyPolicy();
         }
      });
      // A push stores "0" under "ad" to arm the promo, and showMyAd overwrites it with "9" so it
      // shows once per push. If "package_name" is empty, getPackageInfo does not find it, so the
      // dialog still shows.
      boolean install = ExtraHelp.getStrPref(this, "ad").equalsIgnoreCase("0");
      if (install && !this.checkPresnce(ExtraHelp.getStrPref(this, "package_name"))) {
         showMyAd(this);
      }

   }

   /**
    * Returns true if the package manager knows the named package, and false on
    * NameNotFoundException. GET_ACTIVITIES only adds detail to the returned info, which is
    * discarded here.
    */
   private boolean checkPresnce(String packages) {
      PackageManager pm = this.getPackageManager();

      try {
         pm.getPackageInfo(packages, PackageManager.GET_ACTIVITIES);
         return true;
      } catch (NameNotFoundException e) {
         return false;
      }
   }

   /**
    * setViewModeDay and setViewModeNight restyle the same set of views. A view styled in one
    * should also get a value in the other, or it keeps the colour of the previous mode.
    */
   public void setViewModeDay() {
      this.txtDay.setTextColor(this.getResources().getColor(R.color.blackclr));
      this.imgDay.setImageDrawable(this.getResources().getDrawable(R.mipmap.ic_daymode));
      this.imgNight.setImageDrawable(this.getResources().getDrawable(R.mipmap.ic_nightmodegray));
      this.txtCurrentView.setText("Click On Night Mode To Enjoy Dark Mode");
      this.txtNight.setTextColor(this.getResources().getColor(R.color.gray));
      this.txtCurrentView.setTextColor(this.getResources().getColor(R.color.blackclr));
      this.txtShare.setTextColor(this.getResources().getColor(R.color.blackclr));
      this.txtRateus.setTextColor(this.getResources().getColor(R.color.blackclr));
      this.txtPolicy.setTextColor(this.getResources().getColor(R.color.blackclr));
   }

   public void setViewModeNight() {
      this.txtDay.setTextColor(this.getResources().getColor(R.color.gray));
      this.imgDay.setImageDrawable(this.getResources().getDrawable(R.mipmap.ic_daymodegray));
      this.txtNight.setTextColor(this.getResources().getColor(R.color.radiumgreen));
      this.imgNight.setImageDrawable(this.getResources().getDrawable(R.mipmap.ic_nightmode));
      this.txtCurrentView.setTextColor(this.getResources().getColor(R.color.nightgreen));
      this.txtCurrentView.setText(this.getString(R.string.darkmodeon));
      this.txtShare.setTextColor(this.getResources().getColor(R.color.nightgreen));
      this.txtRateus.setTextColor(this.getResources().getColor(R.color.nightgreen));
      this.txtPolicy.setTextColor(this.getResources().getColor(R.color.nightwhite));
   }

   /**
    * Auto or day modes return false, as does a missing service.
    */
   public final boolean checkModeNight() {
      UiModeManager uiManager = (UiModeManager)this.getSystemService("uimode");
      if (uiManager != null && uiManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Does nothing when the service is unavailable or night mode is already on. Otherwise it asks
    * the system for MODE_NIGHT_YES.
    */
   public final void setDarkMode() {
      UiModeManager uiManager = (UiModeManager)this.getSystemService("uimode");
      if (uiManager != null) {
         if (this.checkModeNight()) {
            return;
         }

         uiManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
      }

   }

   /**
    * Any exception while building or launching the chooser is swallowed, so a failed share leaves
    * the screen as it was.
    */
   public void shareApp() {
      try {
         Intent shareIntent = new Intent("android.intent.action.SEND");
         shareIntent.setType("text/plain");
         shareIntent.putExtra("android.intent.extra.SUBJECT", this.getString(R.string.app_name));
         shareIntent.putExtra("android.intent.extra.TEXT", "\nActivate The Night Mode On Instagram And Many Google Apps" + "\n\nhttps://play.google.com/store/apps/details?id=" + this.getPackageName());
         this.startActivity(Intent.createChooser(shareIntent, "Choose one"));
      } catch (Exception e) {
      }

   }

   /**
    * First tries the market: scheme handled by the store app. If no activity resolves it,
    * ActivityNotFoundException triggers the web page for the same package id. NO_HISTORY keeps the
    * store page off the back stack once the user leaves it, and NEW_DOCUMENT with MULTIPLE_TASK
    * opens it in its own task.
    */
   private static void rateApp(String packageName, Activity activity) {
      Uri uri = Uri.parse("market://details?id=" + packageName);
      Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
      goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

      try {
         activity.startActivity(goToMarket);
      } catch (ActivityNotFoundException e) {
         activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
      }

   }

   public void openPrivacyPolicy() {
      Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://privacy-policy.example/"));
      this.startActivity(browserIntent);
   }

   public void onBackPressed() {
      if (this.doubleBackToExitPressedOnce) {
         super.onBackPressed();
      } else if (this.isRate(this)) {
         this.doubleBackToExitPressedOnce = true;
         Toast.makeText(this, "Please click Back again to exit", Toast.LENGTH_SHORT).show();
         (new Handler()).postDelayed(new Runnable() {
            public void run() {
               MainActivity.this.doubleBackToExitPressedOnce = false;
            }
         }, 2000L);
      }

   }

   /**
    * Once "dontshowagain" is "true" nothing is counted and the method returns true. Otherwise the
    * counter is incremented and stored before the comparison. For example, a stored 2 becomes 3,
    * which reaches LAUNCHES_COUNT, so the dialog opens with doFinish true and the method returns
    * false.
    */
   public boolean isRate(Activity mContext) {
      if (ExtraHelp.getStrPref(mContext, "dontshowagain").equals("true")) {
         return true;
      } else {
         long launch_count = ExtraHelp.getLongPreference(mContext, "launch_rate");
         ++launch_count;
         ExtraHelp.setLongPreference(mContext, launch_count, "launch_rate");
         if (launch_count >= LAUNCHES_COUNT) {
            // This is set before the dialog opens, so the first back press after it closes exits
            // without a toast.
            this.doubleBackToExitPressedOnce = true;
            this.showRate(mContext, true);
            return false;
         } else {
            return true;
         }
      }
   }

   public void showRate(final Activity mContext, final boolean doFinish) {
      // Clearing "israte" first stops the dark-mode card from opening this dialog again until
      // another push sets it.
      ExtraHelp.setStringPref(mContext, "false", "israte");
      View v = LayoutInflater.from(mContext).inflate(R.layout.custom_rateus, null);
      AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
      mBuilder.setView(v);
      alertDialog = mBuilder.create();
      // The dialog is not cancelable, so only its four buttons close it.
      alertDialog.setCancelable(false);
      alertDialog.show();
      TextView btnNo = (TextView)v.findViewById(R.id.txtExit);
      TextView btnNoThanks = (TextView)v.findViewById(R.id.txtNoThanks);
      TextView btnAlreadyDone = (TextView)v.findViewById(R.id.txtAlreadyDone);
      TextView btnRate = (TextView)v.findViewById(R.id.txtRate);
      // Opened from the dark-mode card there is nothing to finish, so the exit button is hidden.
      if (!doFinish) {
         btnNo.setVisibility(View.GONE);
      }

      btnNo.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            // The counter is reset to 1, not 0. The next prompt therefore comes after two more
            // counted back presses, at 2 and then 3.
            ExtraHelp.setLongPreference(mContext, 1L, "launch_rate");
            MainActivity.alertDialog.dismiss();
            if (doFinish) {
               mContext.finish();
            }

         }
      });
      btnNoThanks.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            ExtraHelp.setLongPreference(mContext, 1L, "launch_rate");
            MainActivity.alertDialog.dismiss();
         }
      });
      btnAlreadyDone.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            // Already done and Rate both store "dontshowagain" as "true". This turns off both the
            // back-press counter and the dark-mode prompt permanently.
            ExtraHelp.setStringPref(mContext, "true", "dontshowagain");
            MainActivity.alertDialog.dismiss();
         }
      });
      btnRate.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            ExtraHelp.setStringPref(mContext, "true", "dontshowagain");
            String packageName = mContext.getPackageName();
            MainActivity.rateApp(packageName, mContext);
            MainActivity.alertDialog.dismiss();
         }
      });
   }

   /**
    * Stores "9" under "ad" before showing, so the "0" check in onCreate fails on later launches
    * until a push re-arms it. Glide loads the icon and cover image from URL strings held in
    * preferences, and the title and description come from the same store. The install button
    * reuses rateApp to open the store page for the stored package name.
    */
   public static void showMyAd(final Activity mContext) {
      ExtraHelp.setStringPref(mContext, "9", "ad");
      View v = LayoutInflater.from(mContext).inflate(R.layout.dailog_ad, null);
      AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
      mBuilder.setView(v);
      alertDialog = mBuilder.create();
      alertDialog.setCancelable(false);
      alertDialog.show();
      AppCompatTextView installButton = (AppCompatTextView)v.findViewById(R.id.install);
      AppCompatTextView closebtn = (AppCompatTextView)v.findViewById(R.id.btn_close);
      AppCompatImageView coverimage = (AppCompatImageView)v.findViewById(R.id.sticker_preview);
      AppCompatImageView appicon = (AppCompatImageView)v.findViewById(R.id.imgAppIcon);
      AppCompatTextView apptitle = (AppCompatTextView)v.findViewById(R.id.appTitle);
      AppCompatTextView appdescription = (AppCompatTextView)v.findViewById(R.id.appDesc);
      Glide.with(mContext).load(ExtraHelp.getStrPref(mContext, "appicon")).into(appicon);
      Glide.with(mContext).load(ExtraHelp.getStrPref(mContext, "coverimage")).into(coverimage);
      apptitle.setText(ExtraHelp.getStrPref(mContext, "apptitle"));
      appdescription.setText(ExtraHelp.getStrPref(mContext, "appdescription"));
      installButton.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            String packageName = ExtraHelp.getStrPref(mContext, "package_name");
            MainActivity.rateApp(packageName, mContext);
            MainActivity.alertDialog.dismiss();
         }
      });
      closebtn.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            MainActivity.alertDialog.dismiss();
         }
      });
   }
}
