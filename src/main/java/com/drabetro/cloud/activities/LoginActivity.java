package com.drabetro.cloud.activities;

import android.app.Activity;

// The login screen (extra "loginType": LoginType); issue 10 fills it.
public class LoginActivity extends Activity {
}
