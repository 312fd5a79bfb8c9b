package syrovo.superdarkmode;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;

/**
 * Copies push data into preferences as a notification arrives, before the user opens it.
 */
public class NotifiDataHandle extends NotificationExtenderService {
   /**
    * Optional keys are written only when present, so absent ones keep their earlier values. link
    * is saved as package_name.
    */
   protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
      try {
         // A plain push carries no additional data: nothing to store.
         if (receivedResult.payload.additionalData == null) {
            return false;
         }

         // This one variable carries each value in turn, whatever the key.
         String israte;
         if (receivedResult.payload.additionalData.has("israte")) {
            israte = receivedResult.payload.additionalData.getString("israte");
            ExtraHelp.setStringPref(this.getApplicationContext(), israte, "israte");
         }

         if (receivedResult.payload.additionalData.has("ad")) {
            israte = receivedResult.payload.additionalData.getString("ad");
            ExtraHelp.setStringPref(this.getApplicationContext(), israte, "ad");
         }

         if (receivedResult.payload.additionalData.has("coverimage")) {
            israte = receivedResult.payload.additionalData.getString("coverimage");
            ExtraHelp.setStringPref(this.getApplicationContext(), israte, "coverimage");
         }

         if (receivedResult.payload.additionalData.has("appicon")) {
            israte = receivedResult.payload.additionalData.getString("appicon");
            ExtraHelp.setStringPref(this.getApplicationContext(), israte, "appicon");
         }

         if (receivedResult.payload.additionalData.has("apptitle")) {
            israte = receivedResult.payload.additionalData.getString("apptitle");
            ExtraHelp.setStringPref(this.getApplicationContext(), israte, "apptitle");
         }

         if (receivedResult.payload.additionalData.has("appdescription")) {
            israte = receivedResult.payload.additionalData.getString("appdescription");
            ExtraHelp.setStringPref(this.getApplicationContext(), israte, "appdescription");
         }

         if (receivedResult.payload.additionalData.has("link")) {
            israte = receivedResult.payload.additionalData.getString("link");
            ExtraHelp.setStringPref(this.getApplicationContext(), israte, "package_name");
         }

         // update, version and msg are required. A missing one throws: earlier writes stay, later
         // ones are skipped. false lets the notification be shown either way.
         israte = receivedResult.payload.additionalData.getString("update");
         ExtraHelp.setStringPref(this.getApplicationContext(), israte, "update_type");
         israte = receivedResult.payload.additionalData.getString("version");
         ExtraHelp.setStringPref(this.getApplicationContext(), israte, "version");
         israte = receivedResult.payload.additionalData.getString("msg");
         ExtraHelp.setStringPref(this.getApplicationContext(), israte, "msg");
         return false;
      } catch (JSONException e) {
         e.printStackTrace();
         return false;
      }
   }
}
