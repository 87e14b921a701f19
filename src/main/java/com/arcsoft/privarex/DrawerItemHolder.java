/*
 * Fills one drawer-menu row from a string key. bindItem matches the key against fixed names and
 * sets the title text, a left compound icon and an optional badge background on iconView. It then
 * picks the row background by comparing the key with the page name of the activity's current
 * fragment. The package-private view fields must be assigned before bindItem runs, as
 * DrawerMenuAdapter.createHolder does. The holder reads flags from the owning DrawerMainActivity
 * and calls back into it for the add-device action. A key that matches no name leaves the text and
 * icons as they were.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmera.aws.R;

public class DrawerItemHolder {
    View rootView;
    TextView titleView;
    ImageView iconView;
    View dividerView;
    /**
     * Only assigned when AppConfig.showBetaTag is on, and bindItem only touches it under the same
     * flag.
     */
    View betaView;

    final DrawerMainActivity activity;

    public DrawerItemHolder(DrawerMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each key chooses its title and icon. Most keys also clear the badge by passing 0, which
     * removes iconView's background.
     */
    public void bindItem(String key) {
        if (key.equals("mycameras")) {
            titleView.setText(R.string.my_cameras);
            setIcon(R.drawable.home_home);
            setIconBackground(0);
            // The add button is built in code and appended to rootView, which is cast to
            // RelativeLayout, so the row layout's root must be one. The button is created GONE, so
            // it takes no space in the row.
            ImageButton ibtn = new ImageButton(activity);
            ibtn.setVisibility(View.GONE);
            Resources r = activity.getResources();
            Drawable d = r.getDrawable(R.drawable.btn_add_schedule_style);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            ibtn.setImageDrawable(d);
            ibtn.setBackgroundDrawable(null);
            ibtn.setPadding(0, 0, 0, 0);
            ibtn.setClickable(true);
            // Keeping the child button unfocusable lets the ListView still receive clicks on the
            // row itself.
            ibtn.setFocusable(false);
            ibtn.setFocusableInTouchMode(false);
            ibtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openAddDevice();
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pins the button to the right edge of the row.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout) rootView).addView(ibtn, layoutParams);
        } else if (key.equals("myfavorites")) {
            titleView.setText(R.string.my_favorites);
            setIcon(R.drawable.home_favorite);
            setIconBackground(0);
        } else if (key.equals("mydownloads")) {
            titleView.setText(R.string.downing_title);
            setIcon(R.drawable.home_favorite);
            setIconBackground(0);
        } else if (key.equals("generalsetting")) {
            titleView.setText(R.string.setting_block_general);
            setIcon(R.drawable.home_setting);
            setIconBackground(0);
        } else if (key.equals("account")) {
            titleView.setText(R.string.account);
            setIcon(R.drawable.home_account);
            setIconBackground(0);
        } else if (key.equals("promotions")) {
            titleView.setText(R.string.promotions);
            setIcon(R.drawable.home_promotions);
            setIconBackground(0);
        } else if (key.equals("xiao_mi_mi")) {
            titleView.setText(R.string.xiao_mi_mi);
            setIcon(R.drawable.xiaomimi);
            setIconBackground(0);
        } else if (key.equals("socialnetwork")) {
            titleView.setText(R.string.setting_social_network);
            setIcon(R.drawable.mark_social);
            setIconBackground(0);
        } else if (key.equals("latestnews")) {
            titleView.setText(R.string.latest_news);
            setIcon(R.drawable.home_news);
            // latestnews is the only key whose new-mark badge is shown whatever the activity's
            // flags.
            setIconBackground(R.drawable.home_mark_new);
        } else if (key.equals("welcome")) {
            titleView.setText(R.string.welcome);
            setIcon(R.drawable.home_welcome);
            setIconBackground(0);
        } else if (key.equals("about")) {
            titleView.setText(R.string.about);
            setIcon(R.drawable.home_about);
            // about and scanqrcode show the badge only while activity.showNewMark is true.
            setIconBackground(activity.showNewMark ? R.drawable.home_mark_new : 0);
        } else if (key.equals("scanqrcode")) {
            titleView.setText(R.string.tv_scan_qrcode);
            setIcon(R.drawable.home_about);
            setIconBackground(activity.showNewMark ? R.drawable.home_mark_new : 0);
        } else if (key.equals("facerecognitionmanager")) {
            titleView.setText(R.string.face_recognition_manager);
            // betaView is only non-null when this flag is on, which is why the same flag guards
            // this call.
            if (AppConfig.showBetaTag) {
                betaView.setVisibility(View.VISIBLE);
            }
            // The icon variant follows activity.active. No badge call is made here, so iconView
            // keeps the background it already had.
            if (activity.active) {
                setIcon(R.drawable.home_fr_n);
            } else {
                setIcon(R.drawable.home_fr);
            }
        } else if (key.equals("") || key.equals("line")) {

            // Spacer and divider keys get empty text and no badge. They get no icon either, so the
            // title's drawables stay as the layout set them.
            titleView.setText("");
            setIconBackground(0);

        } else if (key.equals("simplicam_store")) {
            titleView.setText(R.string.simplicam_store);
            setIcon(R.drawable.ico_store);
            setIconBackground(0);
        } else if (key.equals("vip_section")) {
            titleView.setText(R.string.vip);
            // activity.pendingUpdate switches to the marked VIP icon. The badge background is not
            // touched.
            setIcon(activity.pendingUpdate ? R.drawable.mark_vip_n : R.drawable.mark_vip);
        } else if (key.equals("publiccamera")) {
            titleView.setText(R.string.home_public_camera);
            setIcon(R.drawable.home_public);
            setIconBackground(0);
        } else if (key.equals("hemu_system_notice")) {
            titleView.setText(R.string.system_notice);
            setIcon(R.drawable.home_new);
            setIconBackground(0);
        } else if (key.equals("feedback")) {
            titleView.setText(R.string.feedback);
            setIcon(R.drawable.home_feedback);
            setIconBackground(0);
        } else if (key.equals("myPlace")) {
            // These menu keys use a black title and setLeftIcon, which applies the drawer padding
            // dimensions, unlike setIcon, which zeroes the padding.
            titleView.setTextColor(activity.getResources().getColor(R.color.clr_black));
            titleView.setText(R.string.menu_my_place);
            setLeftIcon(R.drawable.menu_add_n);
            setIconBackground(0);
        } else if (key.equals("deviceManage")) {
            titleView.setTextColor(activity.getResources().getColor(R.color.clr_black));
            titleView.setText(R.string.menu_device_manage);
            setLeftIcon(R.drawable.menu_man_n);
            setIconBackground(0);
        } else if (key.equals("myService")) {
            titleView.setTextColor(activity.getResources().getColor(R.color.clr_black));
            titleView.setText(R.string.menu_my_service);
            setLeftIcon(R.drawable.menu_ser_n);
            setIconBackground(0);
        } else if (key.equals("privarexMarket")) {
            titleView.setTextColor(activity.getResources().getColor(R.color.clr_black));
            titleView.setText(R.string.menu_privarex_market);
            setLeftIcon(R.drawable.menu_city_n);
            setIconBackground(0);
        } else if (key.equals("myLinkage")) {
            titleView.setTextColor(activity.getResources().getColor(R.color.clr_black));
            titleView.setText(R.string.menu_my_linkage);
            setLeftIcon(R.drawable.menu_share_n);
            setIconBackground(0);
        } else if (key.equals("placeShare")) {
            titleView.setTextColor(activity.getResources().getColor(R.color.clr_black));
            titleView.setText(R.string.menu_place_share);
            setLeftIcon(R.drawable.menu_ad_n);
            setIconBackground(0);
        } else if (key.equals("personalSettings")) {
            titleView.setTextColor(activity.getResources().getColor(R.color.clr_black));
            titleView.setText(R.string.menu_personal_settings);
            setLeftIcon(R.drawable.menu_set_n);
            setIconBackground(0);
        }

        // The match ignores case, so a page name of "MyCameras" highlights the "mycameras" row.
        if (activity.currentFragment != null && key.equalsIgnoreCase(activity.currentFragment.getPageName())) {
            rootView.setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_24));
        } else if (key.equals("")) {
            rootView.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));
        } else if (key.equals("line")) {
            rootView.setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_24));
        } else {
            rootView.setBackgroundResource(R.drawable.drawer_item_bg_style);
        }
        // The row keeps the background chosen here: grey for the current page, otherwise the
        // drawer item style drawable.
        if (activity.currentFragment != null && key.equalsIgnoreCase(activity.currentFragment.getPageName())) {
            rootView.setBackgroundColor(activity.getResources().getColor(R.color.clr_grey_24));
        } else {
            rootView.setBackgroundResource(R.drawable.drawer_item_bg_style);
        }

    }

    /**
     * setCompoundDrawables draws with the bounds already on the drawable, so bounds are set to its
     * minimum size first; without them the icon would have zero size.
     */
    private void setIcon(int icon) {
        Resources ress = activity.getResources();
        Drawable d = ress.getDrawable(icon);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        titleView.setCompoundDrawables(d, null, null, null);
        titleView.setPadding(0, 0, 0, 0);
    }

    /**
     * Same icon setup as setIcon, with padding taken from dimension resources.
     * getDimensionPixelSize rounds to whole pixels, while getDimensionPixelOffset truncates, for
     * the icon-to-text gap.
     */
    private void setLeftIcon(int icon) {
        Resources ress = activity.getResources();
        Drawable d = ress.getDrawable(icon);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        titleView.setCompoundDrawables(d, null, null, null);
        Context context = activity.getApplicationContext();
        Resources res = context.getResources();
        titleView.setPadding(res.getDimensionPixelSize(R.dimen.drawer_left_icon_padding_left), res.getDimensionPixelSize(R.dimen.drawer_left_icon_padding_top), 0, res
                .getDimensionPixelSize(R.dimen.drawer_left_icon_padding_bottom));
        titleView.setCompoundDrawablePadding(res.getDimensionPixelOffset(R.dimen.drawer_left_icon_padding_right));
    }

    /**
     * Passing 0 removes the background, which is how callers hide the badge.
     */
    private void setIconBackground(int resId) {
        iconView.setBackgroundResource(resId);
    }
}
