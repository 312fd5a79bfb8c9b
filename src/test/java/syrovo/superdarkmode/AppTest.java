/*
 * Robolectric tests for app start-up and push handling. They launch the manifest's launcher
 * activity and follow it to MainActivity. They deliver arriving pushes through NotifiDataHandle
 * and tapped pushes through OneSignal.handleNotificationOpened, which reaches the handler the
 * application registered with init(). Each push test then reads the stored values back through
 * ExtraHelp.getStrPref. The tests check which keys overwrite, keep or blank earlier values, and
 * which screen or store page opens.
 */
package syrovo.superdarkmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.OneSignal;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
   /**
    * Index i of KEYS (push field) pairs with index i of STORED (preference key): "link" is stored
    * as package_name and "update" as update_type, and the other keys keep their names.
    */
   private static final String[] KEYS = {"israte", "ad", "coverimage", "appicon", "apptitle", "appdescription", "link", "update", "version", "msg"};
   private static final String[] STORED = {"israte", "ad", "coverimage", "appicon", "apptitle", "appdescription", "package_name", "update_type", "version", "msg"};
   private final Application app = RuntimeEnvironment.getApplication();

   /**
    * Puts the first count keys with values "v0" to "v<count-1>", so push(1) is {"israte":"v0"} and
    * push(10) carries every key; index 6 is "link", which callers may overwrite with put.
    */
   private static JSONObject push(int count) throws Exception {
      JSONObject data = new JSONObject();
      for (int i = 0; i < count; i++) {
         data.put(KEYS[i], "v" + i);
      }
      return data;
   }

   @Test
   public void launcherSplashOpensMainScreen() {
      // The application class that the manifest names must be the one Robolectric created, or the
      // push handler it registers would be absent.
      assertTrue(app instanceof MyApplica);
      Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
      SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
      // Two seconds passes the splash screen's 1500 ms delay, so its posted runnable has started
      // MainActivity and finished the splash.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
      assertTrue(splash.isFinishing());
   }

   @Test
   public void arrivingPushStoresItsData() throws Exception {
      // The data travels as a JSON string in EXTRA_DATA; onStartCommand parses it and hands it to
      // onNotificationProcessing before stopping the service.
      Intent intent = new Intent(app, NotifiDataHandle.class).putExtra(NotificationExtenderService.EXTRA_DATA, push(10).toString());
      NotifiDataHandle service = Robolectric.buildService(NotifiDataHandle.class, intent).create().startCommand(0, 1).get();
      for (int i = 0; i < 10; i++) {
         assertEquals("v" + i, ExtraHelp.getStrPref(app, STORED[i]));
      }
      // stopSelf is reached after processing, whether or not the JSON parsed.
      assertTrue(shadowOf(service).isStoppedBySelf());
      // Calling onNotificationProcessing directly with the same payload checks its return value,
      // which onStartCommand discards.
      OSNotificationReceivedResult result = new OSNotificationReceivedResult();
      result.payload.additionalData = push(10);
      assertFalse(service.onNotificationProcessing(result));
   }

   /**
    * ad and version are seeded so the test can show that fields missing from the push leave
    * earlier values in place, while fields present (israte, update) overwrite them.
    */
   @Test
   public void arrivingPushKeepsAbsentOptionalValuesAndStopsAtMissingRequiredOne() throws Exception {
      ExtraHelp.setStringPref(app, "0", "ad");
      ExtraHelp.setStringPref(app, "old", "version");
      OSNotificationReceivedResult result = new OSNotificationReceivedResult();
      result.payload.additionalData = push(1).put("update", "u");
      assertFalse(Robolectric.setupService(NotifiDataHandle.class).onNotificationProcessing(result));
      assertEquals("v0", ExtraHelp.getStrPref(app, "israte"));
      assertEquals("0", ExtraHelp.getStrPref(app, "ad"));
      assertEquals("u", ExtraHelp.getStrPref(app, "update_type"));
      assertEquals("old", ExtraHelp.getStrPref(app, "version"));
      // msg was never set in this test, so its empty reading shows the push did not write it.
      assertEquals("", ExtraHelp.getStrPref(app, "msg"));

      // An intent without EXTRA_DATA gives a null additionalData; the service must still stop
      // itself and leave the stored values untouched.
      NotifiDataHandle plain = Robolectric.buildService(NotifiDataHandle.class, new Intent(app, NotifiDataHandle.class)).create().startCommand(0, 1).get();
      assertTrue(shadowOf(plain).isStoppedBySelf());
      assertEquals("v0", ExtraHelp.getStrPref(app, "israte"));
   }

   @Test
   public void tappedPushStoresAllValuesAndOpensStorePageOfLink() throws Exception {
      // The handler receives the data wrapped as notification.payload.additionalData, which is the
      // shape toJSONObject builds.
      OneSignal.handleNotificationOpened(push(10).put("link", "com.example.linked"));
      for (int i = 0; i < 10; i++) {
         // Slot 6 is package_name, so it holds the overridden link instead of "v6".
         assertEquals(i == 6 ? "com.example.linked" : "v" + i, ExtraHelp.getStrPref(app, STORED[i]));
      }
      Intent intent = shadowOf(app).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals("market://details?id=com.example.linked", intent.getDataString());

      // Once only a browser resolves this web address, the market intent fails to resolve and the
      // handler must fall back to the web store page.
      String web = "http://play.google.com/store/apps/details?id=com.example.linked";
      MainActivityTest.onlyBrowserHandles(web);
      OneSignal.handleNotificationOpened(push(10).put("link", "com.example.linked"));
      intent = shadowOf(app).getNextStartedActivity();
      assertEquals(web, intent.getDataString());
      // The start comes from the application context, not an activity, so Android requires
      // FLAG_ACTIVITY_NEW_TASK on the intent.
      assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
   }

   @Test
   public void tappedPushWithoutLinkWritesBlanksAndOpensSplash() throws Exception {
      // ad starts as "0" so the test can show that a tapped push overwrites it with a blank.
      ExtraHelp.setStringPref(app, "0", "ad");
      OneSignal.handleNotificationOpened(push(1));
      assertEquals("v0", ExtraHelp.getStrPref(app, "israte"));
      for (int i = 1; i < 10; i++) {
         // contains() proves each blank was really written, not just read back as empty for a
         // missing key.
         assertTrue(app.getSharedPreferences("SUPERDARKMODE", 0).contains(STORED[i]));
         assertEquals("", ExtraHelp.getStrPref(app, STORED[i]));
      }
      assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
   }
}
