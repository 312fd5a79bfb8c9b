/*
 * Reads and writes boolean, string and long values in one private SharedPreferences file, keyed by
 * names the caller passes in. Each setter opens the file, writes through an editor and returns the
 * result of commit. Each getter returns a fixed default when the key is absent: false, the empty
 * string or 0.
 */
package syrovo.superdarkmode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor opens the same private PREF_NAME file, so all keys share one namespace.
 */
public class ExtraHelp {
   public static final String PREF_NAME = "SUPERDARKMODE";

   /**
    * commit writes synchronously on the calling thread and returns false if the write fails. The
    * string setter is called from click handlers and push callbacks, and none of those callers
    * check the result.
    */
   public static boolean setBooleanPrefrnce(Context context, boolean value, String name) {
      SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putBoolean(name, value);
      return editor.commit();
   }

   public static boolean getBooleanPrefrnce(Context context, String name) {
      SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      return sp.getBoolean(name, false);
   }

   public static boolean setStringPref(Context context, String str, String name) {
      SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putString(name, str);
      return editor.commit();
   }

   /**
    * An absent key yields "", which lets MainActivity call equals on the result directly, for
    * example comparing "dontshowagain" with "true".
    */
   public static String getStrPref(Context context, String name) {
      SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      return pref.getString(name, "");
   }

   public static boolean setLongPreference(Context context, long value, String name) {
      SharedPreferences sharedPrefrence = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor sharedPrefrenceEditor = sharedPrefrence.edit();
      sharedPrefrenceEditor.putLong(name, value);
      return sharedPrefrenceEditor.commit();
   }

   /**
    * The default of 0 means the "launch_rate" counter in MainActivity starts from zero on first
    * use.
    */
   public static long getLongPreference(Context context, String name) {
      SharedPreferences sharedPrefrence = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      return sharedPrefrence.getLong(name, 0L);
   }
}
