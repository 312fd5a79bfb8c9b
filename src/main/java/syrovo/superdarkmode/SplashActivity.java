package syrovo.superdarkmode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import instant.superdarkmode.R;

/**
 * Launcher screen. Shows the app's name for a moment, then opens MainActivity and finishes.
 */
public class SplashActivity extends AppCompatActivity {
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_splash);
      (new Handler()).postDelayed(new Runnable() {
         public void run() {
            SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
            SplashActivity.this.finish();
         }
      }, 1500L);
   }
}
