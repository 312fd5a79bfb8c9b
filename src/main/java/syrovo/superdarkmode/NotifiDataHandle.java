/*
 * Runs when a push is received, before it is opened, and copies fields from the push's
 * additionalData into ExtraHelp preferences. Unlike the open handler in MyApplica, it writes an
 * optional key only when the push carries it, so keys absent from a push keep their stored values.
 * The three required keys go through getString without a has check.
 */
package syrovo.superdarkmode;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;

public class NotifiDataHandle extends NotificationExtenderService {
   protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
      try {
         // A plain push carries no additional data: nothing to store.
         if (receivedResult.payload.additionalData == null) {
            return false;
         }

         // One variable is reused for every key in turn.
         String value;
         if (receivedResult.payload.additionalData.has("israte")) {
            value = receivedResult.payload.additionalData.getString("israte");
            ExtraHelp.setStringPref(this.getApplicationContext(), value, "israte");
         }

         if (receivedResult.payload.additionalData.has("ad")) {
            // Android's JSONObject.getString converts non-string values to text, so an "ad" sent
            // as the number 0 is stored as "0" and still matches MainActivity's check.
            value = receivedResult.payload.additionalData.getString("ad");
            ExtraHelp.setStringPref(this.getApplicationContext(), value, "ad");
         }

         if (receivedResult.payload.additionalData.has("coverimage")) {
            value = receivedResult.payload.additionalData.getString("coverimage");
            ExtraHelp.setStringPref(this.getApplicationContext(), value, "coverimage");
         }

         if (receivedResult.payload.additionalData.has("appicon")) {
            value = receivedResult.payload.additionalData.getString("appicon");
            ExtraHelp.setStringPref(this.getApplicationContext(), value, "appicon");
         }

         if (receivedResult.payload.additionalData.has("apptitle")) {
            value = receivedResult.payload.additionalData.getString("apptitle");
            ExtraHelp.setStringPref(this.getApplicationContext(), value, "apptitle");
         }

         if (receivedResult.payload.additionalData.has("appdescription")) {
            value = receivedResult.payload.additionalData.getString("appdescription");
            ExtraHelp.setStringPref(this.getApplicationContext(), value, "appdescription");
         }

         // Stored under "package_name", the same key that MyApplica's open handler writes from
         // "link".
         if (receivedResult.payload.additionalData.has("link")) {
            value = receivedResult.payload.additionalData.getString("link");
            ExtraHelp.setStringPref(this.getApplicationContext(), value, "package_name");
         }

         // update, version and msg are required. A missing one throws: earlier writes stay, later
         // ones are skipped. false lets the notification be shown either way.
         value = receivedResult.payload.additionalData.getString("update");
         ExtraHelp.setStringPref(this.getApplicationContext(), value, "update_type");
         value = receivedResult.payload.additionalData.getString("version");
         ExtraHelp.setStringPref(this.getApplicationContext(), value, "version");
         value = receivedResult.payload.additionalData.getString("msg");
         ExtraHelp.setStringPref(this.getApplicationContext(), value, "msg");
         return false;
      } catch (JSONException e) {
         e.printStackTrace();
         return false;
      }
   }
}
