/*
 * Displays a fixed information screen by inflating activity_information in onCreate; it keeps no
 * state and handles no input.
 */
package syrovo.superdarkmode;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import instant.superdarkmode.R;

/**
 * Tells how the app is used.
 */
public class InformationActivity extends AppCompatActivity {
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_information);
   }
}
