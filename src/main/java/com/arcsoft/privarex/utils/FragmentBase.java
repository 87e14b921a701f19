package com.arcsoft.privarex.utils;

import android.support.v4.app.FragmentActivity;

import com.arcsoft.privarex.fragment.FragmentListener;

/**
 * An activity that hosts the drawer's pages: each page's open and close calls come back to it as
 * onFragmentOpened and onFragmentClosed.
 */
public abstract class FragmentBase extends FragmentActivity implements FragmentListener {
}
