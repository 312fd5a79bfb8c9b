/*
 * Robolectric tests for MainActivity's visible behaviour. They cover the day/night cards, which
 * switch UiModeManager between 1 (MODE_NIGHT_NO) and 2 (MODE_NIGHT_YES). They also cover the rate
 * prompt, which is driven by the israte, dontshowagain and launch_rate preferences, and the
 * double-press back exit. Store links fall back to the web page when no app handles market:
 * addresses. The promotion dialog is built from stored push values and loads its images from a
 * local HTTP server. Preferences and night mode must be set before main() builds the activity,
 * because its setup reads them then.
 */
package syrovo.superdarkmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import instant.superdarkmode.R;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   private final Application app = RuntimeEnvironment.getApplication();
   /**
    * "uimode" is the UI_MODE_SERVICE name; the tests set and read the night mode through this
    * manager.
    */
   private final UiModeManager uiMode = (UiModeManager) app.getSystemService("uimode");

   /**
    * setup() runs create, start and resume, so any promotion or mode display is already decided
    * when this returns.
    */
   private MainActivity main() {
      return Robolectric.buildActivity(MainActivity.class).setup().get();
   }

   private static void click(MainActivity activity, int id) {
      activity.findViewById(id).performClick();
   }

   /**
    * Each call removes the next recorded start, so successive calls see successive intents, and it
    * yields null once none are left.
    */
   private static Intent started(MainActivity activity) {
      return shadowOf(activity).getNextStartedActivity();
   }

   /** Only a browser opens web; an intent that nothing handles throws ActivityNotFoundException. */
   static void onlyBrowserHandles(String web) {
      Application app = RuntimeEnvironment.getApplication();
      ResolveInfo browser = new ResolveInfo();
      browser.activityInfo = new ActivityInfo();
      browser.activityInfo.packageName = "browser";
      browser.activityInfo.name = "Browser";
      // Only an intent with this exact action and URI resolves, so the market: intent for the same
      // app still finds no handler.
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
      shadowOf(app).checkActivities(true);
   }

   private static AlertDialog dialog() {
      // Returns the most recent dialog even after it is dismissed, so later isShowing checks still
      // reach it; null means none was shown.
      return ShadowAlertDialog.getLatestAlertDialog();
   }

   @Test
   public void mainScreenShowsTheCurrentMode() {
      // Mode 1 gives the plain hint text; mode 2 gives the darkmodeon string and colors the night
      // label radiumgreen.
      uiMode.setNightMode(1);
      TextView current = main().findViewById(R.id.txtCurrentView);
      assertEquals("Click On Night Mode To Enjoy Dark Mode", current.getText().toString());
      uiMode.setNightMode(2);
      MainActivity night = main();
      current = night.findViewById(R.id.txtCurrentView);
      assertEquals(night.getString(R.string.darkmodeon), current.getText().toString());
      assertEquals(night.getResources().getColor(R.color.radiumgreen), ((TextView) night.findViewById(R.id.txtnight)).getCurrentTextColor());
   }

   @Test
   public void nightModeCardTurnsNightModeOn() {
      uiMode.setNightMode(1);
      click(main(), R.id.card_view_off);
      assertEquals(2, uiMode.getNightMode());
      // With no rate push stored, switching on night mode must not prompt.
      assertNull(dialog());
   }

   @Test
   public void nightModeCardOpensRateDialogWithoutExitOnlyAfterRatePush() {
      ExtraHelp.setStringPref(app, "true", "israte");
      // With both israte and dontshowagain set, the prompt stays suppressed.
      ExtraHelp.setStringPref(app, "true", "dontshowagain");
      click(main(), R.id.card_view_off);
      assertNull(dialog());

      ExtraHelp.setStringPref(app, "", "dontshowagain");
      MainActivity activity = main();
      click(activity, R.id.card_view_off);
      assertTrue(dialog().isShowing());
      assertEquals(View.GONE, dialog().findViewById(R.id.txtExit).getVisibility());
      // The prompt flips israte to "false", so one rate push prompts only once.
      assertEquals("false", ExtraHelp.getStrPref(app, "israte"));
      // performClick still runs on a GONE view, so this proves the hidden exit does not finish the
      // activity.
      dialog().findViewById(R.id.txtExit).performClick();
      assertFalse(activity.isFinishing());
   }

   @Test
   public void dayModeCardTurnsNightModeOff() {
      uiMode.setNightMode(2);
      click(main(), R.id.card_view_on);
      assertEquals(1, uiMode.getNightMode());
   }

   @Test
   public void infoCardOpensInformationScreen() {
      MainActivity activity = main();
      click(activity, R.id.card_view_info);
      Intent intent = started(activity);
      assertEquals(InformationActivity.class.getName(), intent.getComponent().getClassName());
      InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
      ViewGroup content = info.findViewById(android.R.id.content);
      // The information layout's first child of the content view is expected to be the usage text.
      assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Night Mode turns on"));
   }

   @Test
   public void rateUsOpensStorePageOrWebPageWhenNothingHandlesMarket() {
      MainActivity activity = main();
      // The same activity is clicked twice: first market: resolves freely, then the browser-only
      // setup makes it throw and the web address is used.
      click(activity, R.id.txtRateApp);
      Intent market = started(activity);
      assertEquals(Intent.ACTION_VIEW, market.getAction());
      assertEquals("market://details?id=instant.superdarkmode", market.getDataString());

      String web = "http://play.google.com/store/apps/details?id=instant.superdarkmode";
      onlyBrowserHandles(web);
      click(activity, R.id.txtRateApp);
      assertEquals(web, started(activity).getDataString());
   }

   @Test
   public void shareOpensChooserWithNameAndStoreLink() {
      MainActivity activity = main();
      click(activity, R.id.txtShareApp);
      Intent chooser = started(activity);
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      // The chooser wraps the real share intent in EXTRA_INTENT; its text ends with the store
      // link.
      Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
      assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=instant.superdarkmode"));
   }

   @Test
   public void privacyPolicyOpensBrowser() {
      MainActivity activity = main();
      click(activity, R.id.txt_policy);
      Intent intent = started(activity);
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals("https://privacy-policy.example/", intent.getDataString());
   }

   @Test
   public void backToastsThenSecondPressWithinTwoSecondsExits() {
      MainActivity activity = main();
      // The first press shows a toast and raises launch_rate from 0 to 1 without finishing.
      activity.onBackPressed();
      assertEquals("Please click Back again to exit", ShadowToast.getTextOfLatestToast());
      assertEquals(1L, ExtraHelp.getLongPreference(app, "launch_rate"));
      assertFalse(activity.isFinishing());
      activity.onBackPressed();
      assertTrue(activity.isFinishing());
   }

   @Test
   public void backPressAfterTwoSecondsIsCountedAgain() {
      MainActivity activity = main();
      activity.onBackPressed();
      // 2001 ms is just past the two-second window, so the second press counts as a new first
      // press: launch_rate becomes 2 and a second toast appears.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
      activity.onBackPressed();
      assertFalse(activity.isFinishing());
      assertEquals(2L, ExtraHelp.getLongPreference(app, "launch_rate"));
      assertEquals(2, ShadowToast.shownToastCount());
   }

   @Test
   public void backPressIsNotCountedOnceRated() {
      // Once dontshowagain is "true", back presses leave launch_rate at 0 and never prompt.
      ExtraHelp.setStringPref(app, "true", "dontshowagain");
      main().onBackPressed();
      assertEquals(0L, ExtraHelp.getLongPreference(app, "launch_rate"));
      assertNull(dialog());
   }

   @Test
   public void thirdCountedBackPressOpensRateDialogWhoseExitResetsCountAndFinishes() {
      // With the count preset to 2, the next counted press opens the rate dialog instead of a
      // toast, with its exit visible.
      ExtraHelp.setLongPreference(app, 2L, "launch_rate");
      MainActivity activity = main();
      activity.onBackPressed();
      assertTrue(dialog().isShowing());
      assertEquals(0, ShadowToast.shownToastCount());
      assertEquals(View.VISIBLE, dialog().findViewById(R.id.txtExit).getVisibility());
      dialog().findViewById(R.id.txtExit).performClick();
      // Exit sets launch_rate back to 1, dismisses the dialog and finishes the activity.
      assertEquals(1L, ExtraHelp.getLongPreference(app, "launch_rate"));
      assertFalse(dialog().isShowing());
      assertTrue(activity.isFinishing());
   }

   @Test
   public void rateDialogNoThanksResetsCountAndAlreadyDoneAndRateStopThePrompt() {
      MainActivity activity = main();
      activity.showRate(activity, true);
      // The count is raised to 3 after the dialog opens, so the 1 read later comes from No Thanks
      // resetting it.
      ExtraHelp.setLongPreference(app, 3L, "launch_rate");
      dialog().findViewById(R.id.txtNoThanks).performClick();
      assertEquals(1L, ExtraHelp.getLongPreference(app, "launch_rate"));
      assertFalse(dialog().isShowing());
      assertFalse(activity.isFinishing());

      activity.showRate(activity, true);
      // Already Done stores dontshowagain "true" and opens nothing, so started() returns null.
      dialog().findViewById(R.id.txtAlreadyDone).performClick();
      assertEquals("true", ExtraHelp.getStrPref(app, "dontshowagain"));
      assertFalse(dialog().isShowing());
      assertNull(started(activity));

      // Clearing dontshowagain lets the Rate click's own write be observed.
      ExtraHelp.setStringPref(app, "", "dontshowagain");
      activity.showRate(activity, true);
      dialog().findViewById(R.id.txtRate).performClick();
      assertEquals("true", ExtraHelp.getStrPref(app, "dontshowagain"));
      assertEquals("market://details?id=instant.superdarkmode", started(activity).getDataString());
      assertFalse(dialog().isShowing());
   }

   @Test
   public void promotionShowsStoredAppOnceAndInstallOpensItsStorePage() throws Exception {
      List<String> requested = new ArrayList<>();
      // The path is relative, so the test must run from the module directory.
      byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_daymode.png"));
      // Port 0 lets the system pick a free port, which is read back below to build the image
      // addresses.
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      // Every path gets the same PNG, and each path is recorded to prove both the icon and the
      // cover were fetched.
      server.createContext("/", exchange -> {
         requested.add(exchange.getRequestURI().getPath());
         exchange.sendResponseHeaders(200, png.length);
         exchange.getResponseBody().write(png);
         exchange.close();
      });
      server.start();
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      ExtraHelp.setStringPref(app, "0", "ad");
      ExtraHelp.setStringPref(app, "com.example.promoted", "package_name");
      ExtraHelp.setStringPref(app, base + "/icon.png", "appicon");
      ExtraHelp.setStringPref(app, base + "/cover.png", "coverimage");
      ExtraHelp.setStringPref(app, "Promoted", "apptitle");
      ExtraHelp.setStringPref(app, "Its description", "appdescription");
      MainActivity activity = main();
      AlertDialog ad = dialog();
      assertTrue(ad.isShowing());
      // Showing the promotion changes ad from "0" to "9".
      assertEquals("9", ExtraHelp.getStrPref(app, "ad"));
      assertEquals("Promoted", ((TextView) ad.findViewById(R.id.appTitle)).getText().toString());
      assertEquals("Its description", ((TextView) ad.findViewById(R.id.appDesc)).getText().toString());
      android.widget.ImageView icon = ad.findViewById(R.id.imgAppIcon);
      android.widget.ImageView cover = ad.findViewById(R.id.sticker_preview);
      // The images arrive off the main thread; this polls up to 100 times at 50 ms, about 5 s,
      // idling the main looper so posted results reach the views.
      for (int i = 0; i < 100 && (icon.getDrawable() == null || cover.getDrawable() == null); i++) {
         Thread.sleep(50);
         shadowOf(Looper.getMainLooper()).idle();
      }
      server.stop(0);
      assertTrue(requested.contains("/icon.png") && requested.contains("/cover.png"));
      assertTrue(icon.getDrawable() != null && cover.getDrawable() != null);
      ad.findViewById(R.id.install).performClick();
      assertEquals("market://details?id=com.example.promoted", started(activity).getDataString());
      assertFalse(ad.isShowing());

      // ad now holds "9", and a second launch shows no new dialog, so the latest dialog is still
      // the first.
      main();
      assertEquals(ad, dialog());
   }

   @Test
   public void promotionNotShownWhenInstalledAndCloseDismissesIt() {
      ExtraHelp.setStringPref(app, "0", "ad");
      ExtraHelp.setStringPref(app, "com.example.promoted", "package_name");
      PackageInfo installed = new PackageInfo();
      installed.packageName = "com.example.promoted";
      // An installed package with the promoted name suppresses the dialog.
      shadowOf(app.getPackageManager()).installPackage(installed);
      main();
      assertNull(dialog());

      // After removal, the same stored values show the dialog on the next launch, and its close
      // button dismisses it.
      shadowOf(app.getPackageManager()).deletePackage("com.example.promoted");
      main();
      dialog().findViewById(R.id.btn_close).performClick();
      assertFalse(dialog().isShowing());
   }
}
