// Stand-in for the OneSignal push SDK (com.onesignal): what a tapped push hands to the app.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationOpenResult {
   private final JSONObject additionalData;

   OSNotificationOpenResult(JSONObject additionalData) {
      this.additionalData = additionalData;
   }

   /** {"notification":{"payload":{"additionalData":{...}}}} */
   public JSONObject toJSONObject() {
      try {
         JSONObject payload = new JSONObject().put("additionalData", this.additionalData);
         return new JSONObject().put("notification", new JSONObject().put("payload", payload));
      } catch (JSONException e) {
         throw new IllegalStateException(e);
      }
   }
}
