/*
 * Installs multidex support and registers a OneSignal handler when the process starts; the handler
 * runs when the user opens a push. It copies fields from the push's additionalData into ExtraHelp
 * preferences, using the same keys NotifiDataHandle writes when a push is received. It then opens
 * the store page for the package named by "link", or starts SplashActivity when "link" is empty.
 */
package syrovo.superdarkmode;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplica extends MultiDexApplication {
   protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      MultiDex.install(this);
   }

   public void onCreate() {
      super.onCreate();
      this.initNotifications();
   }

   private void initNotifications() {
      // With Notification as the in-focus option, a push that arrives while the app is in front is
      // shown as a system notification rather than an in-app alert.
      OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).setNotificationOpenedHandler(new MyApplica.DarkNotiHandler()).init();
   }

   public class DarkNotiHandler implements OneSignal.NotificationOpenedHandler {
      public DarkNotiHandler() {
      }

      public void notificationOpened(OSNotificationOpenResult result) {
         // Every field starts as "" and all ten are written below. A key absent from the push
         // therefore overwrites its stored value with ""; for example, a push without "ad" clears
         // the "0" that would show the promo.
         String israte = "";
         String ad = "";
         String coverimage = "";
         String appicon = "";
         String apptitle = "";
         String appDescription = "";
         String link = "";
         String update = "";
         String version = "";
         String msg = "";

         try {
            // This throws if "notification", "payload" or "additionalData" is absent, and the
            // catch then leaves every field empty.
            JSONObject data = result.toJSONObject().getJSONObject("notification").getJSONObject("payload").getJSONObject("additionalData");
            if (data.has("israte")) {
               israte = data.getString("israte");
            }

            if (data.has("ad")) {
               ad = data.getString("ad");
            }

            if (data.has("coverimage")) {
               coverimage = data.getString("coverimage");
            }

            if (data.has("appicon")) {
               appicon = data.getString("appicon");
            }

            if (data.has("apptitle")) {
               apptitle = data.getString("apptitle");
            }

            if (data.has("appdescription")) {
               appDescription = data.getString("appdescription");
            }

            if (data.has("link")) {
               link = data.getString("link");
            }

            // These three use getString without a has check. If "update" is missing, the exception
            // skips "version" and "msg", and both are then stored as "".
            update = data.getString("update");
            version = data.getString("version");
            msg = data.getString("msg");
         } catch (JSONException e) {
            e.printStackTrace();
         }

         ExtraHelp.setStringPref(MyApplica.this.getApplicationContext(), israte, "israte");
         ExtraHelp.setStringPref(MyApplica.this.getApplicationContext(), ad, "ad");
         ExtraHelp.setStringPref(MyApplica.this.getApplicationContext(), coverimage, "coverimage");
         ExtraHelp.setStringPref(MyApplica.this.getApplicationContext(), appicon, "appicon");
         ExtraHelp.setStringPref(MyApplica.this.getApplicationContext(), apptitle, "apptitle");
         ExtraHelp.setStringPref(MyApplica.this.getApplicationContext(), appDescription, "appdescription");
         // "link" is stored under "package_name", which MainActivity uses both for its
         // installed-package check and for its install button.
         ExtraHelp.setStringPref(MyApplica.this.getApplicationContext(), link, "package_name");
         ExtraHelp.setStringPref(MyApplica.this.getApplicationContext(), update, "update_type");
         ExtraHelp.setStringPref(MyApplica.this.getApplicationContext(), version, "version");
         ExtraHelp.setStringPref(MyApplica.this.getApplicationContext(), msg, "msg");
         this.openLink(link);
      }

      private void openLink(String link) {
         // A non-empty link is treated as a package id and opened in the store, with a fallback to
         // the web page. NEW_TASK is needed because startActivity is called on the Application
         // rather than an Activity. REORDER_TO_FRONT brings an existing instance of the target
         // forward instead of stacking a new one.
         if (!link.equals("") && link != null) {
            Uri uri = Uri.parse("market://details?id=" + link);
            Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
            goToMarket.setFlags(flag);

            try {
               MyApplica.this.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
               MyApplica.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + link)).setFlags(flag));
            }

         } else {
            Intent i = new Intent(MyApplica.this.getApplicationContext(), SplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            MyApplica.this.startActivity(i);
         }
      }
   }
}
