package com.selrozo.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the app's activities. Subclasses only use framework members.
 */
public class BaseActivity extends AppCompatActivity {
}
