// Stand-in for the OneSignal push SDK (com.onesignal): the service that the host starts when a push
// arrives, with the push's additional data as a JSON string in the extra EXTRA_DATA (absent for a
// plain push, whose additionalData is then null).
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
   public static final String EXTRA_DATA = "additionalData";

   protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

   public int onStartCommand(Intent intent, int flags, int startId) {
      OSNotificationReceivedResult result = new OSNotificationReceivedResult();
      try {
         String data = intent.getStringExtra(EXTRA_DATA);
         result.payload.additionalData = data == null ? null : new JSONObject(data);
         this.onNotificationProcessing(result);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      this.stopSelf(startId);
      return START_NOT_STICKY;
   }

   public IBinder onBind(Intent intent) {
      return null;
   }
}
