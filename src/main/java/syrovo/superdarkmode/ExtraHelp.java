package syrovo.superdarkmode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor opens the same private "SUPERDARKMODE" file, which matches PREF_NAME, so all keys
 * share one namespace.
 */
public class ExtraHelp {
   public static final String PREF_NAME = "SUPERDARKMODE";

   /**
    * commit() writes synchronously and returns false when the write fails; the other setters
    * behave the same way.
    */
   public static boolean setBooleanPrefrnce(Context context, boolean value, String name) {
      SharedPreferences sp = context.getSharedPreferences("SUPERDARKMODE", 0);
      SharedPreferences.Editor editor = sp.edit();
      editor.putBoolean(name, value);
      return editor.commit();
   }

   public static boolean getBooleanPrefrnce(Context context, String name) {
      SharedPreferences sp = context.getSharedPreferences("SUPERDARKMODE", 0);
      return sp.getBoolean(name, false);
   }

   public static boolean setStringPref(Context context, String str, String name) {
      SharedPreferences sp = context.getSharedPreferences("SUPERDARKMODE", 0);
      SharedPreferences.Editor editor = sp.edit();
      editor.putString(name, str);
      return editor.commit();
   }

   /**
    * A missing key yields "", so callers comparing with "true" or "0" treat an unset key as a
    * mismatch.
    */
   public static String getStrPref(Context context, String name) {
      SharedPreferences pref = context.getSharedPreferences("SUPERDARKMODE", 0);
      return pref.getString(name, "");
   }

   public static boolean setLongPreference(Context context, long posi, String navigation) {
      SharedPreferences sharedPrefrence = context.getSharedPreferences("SUPERDARKMODE", 0);
      SharedPreferences.Editor sharedPrefrenceEditor = sharedPrefrence.edit();
      sharedPrefrenceEditor.putLong(navigation, posi);
      return sharedPrefrenceEditor.commit();
   }

   /**
    * A missing key yields 0, which isRate reads as no counted back presses yet.
    */
   public static long getLongPreference(Context context, String navigation) {
      SharedPreferences sharedPrefrence = context.getSharedPreferences("SUPERDARKMODE", 0);
      return sharedPrefrence.getLong(navigation, 0L);
   }
}
