package com.belravel.common.android.ui.menu;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens. */
public class YinzMenuActivity extends AppCompatActivity {
}
