/*
 * Supplies the add-camera pages to the ViewPager from the activity's pageTags: the page count
 * follows that list, and the tag at each position selects the page class. A page is created on
 * first request, given the activity's flowCallback and cached by tag, so later requests for the
 * same tag return the same instance.
 */
package com.privarex.ipc.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.concurrent.ConcurrentHashMap;

class CameraPagerAdapter extends FragmentPagerAdapter {
    final AddCameraActivity activity;
    /**
     * Keyed by page tag; the activity also fetches the wire page through getItem, and this cache
     * returns the instance already created.
     */
    private ConcurrentHashMap<String,AddCameraBaseFragment> fragmentCache=new ConcurrentHashMap<String, AddCameraBaseFragment>();
    public CameraPagerAdapter(AddCameraActivity activity, FragmentManager fm) {
        super(fm);
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return activity.pageTags.size();
    }

    @Override
    public Fragment getItem(int position) {
        String tag=activity.pageTags.get(position);
        AddCameraBaseFragment fragment=fragmentCache.get(tag);
        if(fragment==null) {
            if ("prepare".equalsIgnoreCase(tag)) {
                fragment = new AddCameraPrepareFragment();
            } else if ("input_wifi".equalsIgnoreCase(tag)) {
                fragment = new WifiDiscoveryActivity();
            } else if ("qrcode".equalsIgnoreCase(tag)) {
                fragment = new AddCameraQrcodeFragment();
            } else if ("waiting".equalsIgnoreCase(tag)) {
                fragment = new AddCameraWaitingFragment();
            } else if ("result".equalsIgnoreCase(tag)) {
                fragment = new AddCameraResultFragment();
            } else if ("wire".equalsIgnoreCase(tag)) {
                fragment = new AddCameraSmartConfigFragment();
            }
            // An unrecognised tag yields null, which is returned without caching;
            // ConcurrentHashMap rejects null values, so this check also keeps put from throwing.
            if(fragment!=null) {
                fragment.setCallback(activity.flowCallback);
                fragmentCache.put(tag, fragment);
            }
        }
        return fragment;
    }

}
