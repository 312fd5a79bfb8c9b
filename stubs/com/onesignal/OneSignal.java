// Stand-in for the OneSignal push SDK (com.onesignal), which can't be had here: only what the app
// calls, plus the host's side of a tapped push.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {
   private static NotificationOpenedHandler openedHandler;

   public static Builder startInit(Context context) {
      return new Builder();
   }

   /** A user taps a push that carries this additional data: the handler given to init() gets it. */
   public static void handleNotificationOpened(JSONObject additionalData) {
      openedHandler.notificationOpened(new OSNotificationOpenResult(additionalData));
   }

   public enum OSInFocusDisplayOption {
      Notification
   }

   public interface NotificationOpenedHandler {
      void notificationOpened(OSNotificationOpenResult result);
   }

   public static class Builder {
      private NotificationOpenedHandler handler;

      public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
         return this;
      }

      public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
         this.handler = handler;
         return this;
      }

      public void init() {
         openedHandler = this.handler;
      }
   }
}
