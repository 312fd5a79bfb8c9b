// Stand-in for the OneSignal push SDK (com.onesignal): a push as it arrives.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationReceivedResult {
   public final OSNotificationPayload payload = new OSNotificationPayload();

   public static class OSNotificationPayload {
      public JSONObject additionalData;
   }
}
