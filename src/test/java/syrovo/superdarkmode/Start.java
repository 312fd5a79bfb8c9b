/*
 * Runs the app the way a device starts it. It prints the application class, resolves the package's
 * launch intent, and builds that activity. It then waits for the splash delay and builds whichever
 * activity the launcher started. Each activity is found by reflection from its intent's class
 * name, and the final screen's text is printed by walking its views depth-first.
 */
package syrovo.superdarkmode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Android host's part, run by the README's start command: Robolectric creates the application
 * that the manifest names; this launches the manifest's launcher activity, follows it to the next
 * screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
   @Test
   public void start() throws Exception {
      System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
      Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("instant.superdarkmode");
      Activity launcher = launch(intent);
      // Two seconds passes the splash's 1500 ms delay, so its posted start of the next screen has
      // been recorded.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      // getNextStartedActivity returns null if the launcher started nothing, and launch would then
      // fail on the null intent.
      Activity main = launch(shadowOf(launcher).getNextStartedActivity());
      print(main.findViewById(android.R.id.content));
   }

   private static Activity launch(Intent intent) throws ClassNotFoundException {
      System.out.println("started: " + intent.getComponent().getClassName());
      // asSubclass throws ClassCastException if the named class is not an Activity.
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      return Robolectric.buildActivity(type, intent).setup().get();
   }

   /**
    * Walks depth-first and prints only TextViews, Button subclasses included; other leaf views
    * print nothing.
    */
   private static void print(View view) {
      if (view instanceof TextView) {
         System.out.println("  " + ((TextView) view).getText());
      } else if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
         }
      }
   }
}
