package com.arcsoft.privarex.utils;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's activities that host support-library fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
