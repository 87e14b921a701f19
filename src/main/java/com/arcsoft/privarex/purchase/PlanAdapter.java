/*
 * Feeds prebuilt plan views from DVRPlanActivity.planViews into a Gallery, sizing each fetched
 * view to the gallery and filling in its plan details. Each view's tag holds an integer service
 * id, and its yearly and monthly subscribe buttons carry ServicePurInfo tags, either of which may
 * be null. getView sets the title, review days, stored clips, current and struck-through original
 * prices and button state. It then asks the activity to resize the background for the rows left
 * visible. Prices prefer the activity's servicePlans text and otherwise fall back to the purchase
 * info's own currency and amount.
 */
package com.arcsoft.privarex.purchase;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.AppMode;
import com.arcsoft.privarex.ServicePlan;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PurchaseHelper;
import com.arcsoft.esd.ServicePurInfo;

class PlanAdapter extends BaseAdapter {

    /**
     * The owning activity supplies the views, cached sizes, plan prices, click listener and resize
     * logic used below.
     */
    final DVRPlanActivity activity;

    PlanAdapter(DVRPlanActivity planActivity) {
        super();
        activity = planActivity;
    }

    @Override
    public int getCount() {
        // The count is the number of prebuilt views, so positions index planViews directly.
        return activity.planViews.size();
    }

    @Override
    public Object getItem(int position) {
        if (position > activity.planViews.size()) {
            return null;
        }
        return activity.planViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Item height and width are cached in the activity's selectedPosition and purchaseState
        // fields. While either is still 0, as before the gallery has been laid out, both are read
        // again from the gallery on each call.
        if (activity.selectedPosition == 0 || activity.purchaseState == 0) {
            activity.selectedPosition = activity.planGallery.getHeight();
            activity.purchaseState = activity.planGallery.getWidth();
        }

        // A non-null convertView is returned unchanged; only a call with convertView null fetches
        // and configures the view for this position.
        View view = convertView;
        if (view == null) {
            view = activity.planViews.get(position);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.height = activity.selectedPosition;
                // The subtracted term is 0.0f times density, so the width equals purchaseState;
                // for example, a 720-pixel-wide gallery gives 720-pixel-wide items.
                lp.width = (int) (activity.purchaseState - 0.0f
                        * activity.density);
                view.setLayoutParams(lp);
            } else {
                // Views with no layout params get new Gallery params of the same width and height.
                Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
                        (int) (activity.purchaseState - 0.0f
                                * activity.density), activity.selectedPosition);
                view.setLayoutParams(layoutParams);
            }
            // A negative tag id leaves the view sized but otherwise as it was built.
            int serviceid = (Integer) view.getTag();
            if (serviceid >= 0) {
                View btnSub = view
                        .findViewById(R.id.dvr_service_item_year_subscribe);
                View month_sub = view
                        .findViewById(R.id.dvr_service_item_month_subscribe);
                // The purchase info for each plan length comes from the button tags, not from the
                // activity's lists.
                ServicePurInfo yearPurInfo = (ServicePurInfo) btnSub
                        .getTag();
                ServicePurInfo mServicePurInfo = (ServicePurInfo) month_sub
                        .getTag();
                // Falls back to the monthly plan when there is no yearly one
                ServicePurInfo servicePurInfo = yearPurInfo;
                if (servicePurInfo == null) {
                    servicePurInfo = mServicePurInfo;
                }
                // A negative service id on the chosen purchase info skips all the filling below.
                if (servicePurInfo.iServiceID >= 0) {
                    // In the Privarex mode, iDVRDays values 1, 11 and 21 select fixed title
                    // strings and any other value selects a default title; other modes show the
                    // day count through the service_days format.
                    if (AppConfig.appMode == AppMode.Privarex) {
                        if (servicePurInfo.iDVRDays == 1) {
                            ((TextView) view.findViewById(R.id.dvr_service_item_days_title))
                                    .setText(R.string.dvr_lite);
                        } else if (servicePurInfo.iDVRDays == 11) {
                            ((TextView) view
                                    .findViewById(R.id.dvr_service_item_days_title))
                                    .setText(R.string.dvr_standard);
                        } else if (servicePurInfo.iDVRDays == 21) {
                            ((TextView) view
                                    .findViewById(R.id.dvr_service_item_days_title))
                                    .setText(R.string.dvr_premium);
                        } else {
                            ((TextView) view
                                    .findViewById(R.id.dvr_service_item_days_title))
                                    .setText(R.string.dvr_default);
                        }
                    } else {
                        ((TextView) view.findViewById(R.id.dvr_service_item_days_title))
                                .setText(String.format(
                                        activity.getString(R.string.service_days),
                                        servicePurInfo.iDVRDays));
                    }
                    // isPoweredBy stays false on non-phones, so the resize there never allows for
                    // the powered-by row; on phones the row and the flag both follow
                    // AppConfig.showPoweredBy.
                    boolean isPoweredBy = false;
                    if (DeviceUtils.isPhone(activity)) {
                        view.findViewById(R.id.item_rl_poweredby).setVisibility(
                                AppConfig.showPoweredBy ? View.VISIBLE
                                        : View.GONE);
                        isPoweredBy = AppConfig.showPoweredBy;
                    }

                    ((TextView) view
                            .findViewById(R.id.dvr_service_item_tv_days))
                            .setText(String.format(
                                    activity.getString(R.string.service_review_days),
                                    servicePurInfo.iDVRDays));

                    // A null or empty saved-clips string hides the hours line instead of
                    // formatting it.
                    if (!TextUtils.isEmpty(servicePurInfo.sSavedclips)) {
                        ((TextView) view
                                .findViewById(R.id.dvr_service_item_tv_hours))
                                .setText(String.format(
                                        activity.getString(R.string.service_store_hours),
                                        servicePurInfo.sSavedclips));
                    } else {
                        view.findViewById(R.id.dvr_service_item_tv_hours)
                                .setVisibility(View.GONE);
                    }

                    // The yearly block runs only when the yearly button has purchase info.
                    // Otherwise the button is hidden, which later tells resizeView there is no
                    // yearly row.
                    if (yearPurInfo != null) {
                        TextView year_price = (TextView) view
                                .findViewById(R.id.dvr_service_item_tv_year_price_cur);
                        boolean hasPrice = false;
                        // Looks for a ServicePlan whose product id matches case-insensitively and
                        // uses its ready-made price text; the first match wins.
                        if (activity.servicePlans != null) {
                            for (ServicePlan plan : activity.servicePlans) {
                                if (plan.getProductId().equalsIgnoreCase(
                                        yearPurInfo.sProductId)) {
                                    year_price.setText(String.format(
                                            activity.getString(R.string.dvr_per_year),
                                            plan.getPriceText()));
                                    hasPrice = true;
                                    break;
                                }
                            }
                        }

                        // Without a match, as when servicePlans is null, the price is built from
                        // the purchase info's currency and amount through
                        // PurchaseHelper.formatPrice.
                        if (!hasPrice) {
                            year_price.setText(String.format(
                                    activity.getString(R.string.dvr_per_year),
                                    PurchaseHelper.formatPrice(yearPurInfo.sCurrency,
                                            yearPurInfo.dPrice)));
                        }

                        // A differing original price is shown as a struck-through original-price
                        // line. For example, a price of 9.99 against an original of 14.99 shows
                        // both, while equal values hide the original line.
                        if (yearPurInfo.dPrice != yearPurInfo.dOriginalPrice) {
                            TextView year_orgPrice = (TextView) view
                                    .findViewById(R.id.dvr_service_item_tv_year_price_org);
                            String org_price = activity.getString(R.string.dvr_per_year, PurchaseHelper.formatPrice(yearPurInfo.sCurrency,
                                    yearPurInfo.dOriginalPrice));
                            year_orgPrice.setText(activity.getString(
                                    R.string.dvr_orignal_price, org_price));
                            strikeThrough(year_orgPrice);
                        } else {
                            view.findViewById(R.id.dvr_service_item_tv_year_price_org).setVisibility(View.GONE);
                        }
                        // The button is enabled only for a status of 0 or more, and in every app
                        // mode but the one excluded it gets the activity's backClickListener.
                        btnSub.setEnabled(yearPurInfo.iStatus >= 0);
                        if (AppConfig.appMode != AppMode.Chicony) {
                            btnSub.setOnClickListener(activity.backClickListener);
                        }
                    } else {
                        btnSub.setVisibility(View.GONE);
                    }

                    // The monthly block mirrors the yearly one, using per-month strings and the
                    // monthly button.
                    if (mServicePurInfo != null) {
                        TextView month_price = (TextView) view
                                .findViewById(R.id.dvr_service_item_tv_month_price_cur);
                        boolean hasPrice = false;
                        if (activity.servicePlans != null) {
                            for (ServicePlan plan : activity.servicePlans) {
                                if (plan.getProductId().equalsIgnoreCase(
                                        mServicePurInfo.sProductId)) {
                                    month_price.setText(String.format(
                                            activity.getString(R.string.dvr_per_month),
                                            plan.getPriceText()));
                                    hasPrice = true;
                                    break;
                                }
                            }
                        }

                        if (!hasPrice) {
                            month_price.setText(String.format(activity.getString(R.string.dvr_per_month),
                                    PurchaseHelper.formatPrice(mServicePurInfo.sCurrency,
                                            mServicePurInfo.dPrice)));
                        }

                        Double original_price = mServicePurInfo.dOriginalPrice;
                        if (mServicePurInfo.dPrice != original_price) {
                            TextView month_orgPrice = (TextView) view
                                    .findViewById(R.id.dvr_service_item_tv_month_price_org);
                            String org_price = activity.getString(R.string.dvr_per_month,PurchaseHelper.formatPrice(mServicePurInfo.sCurrency,
                                    original_price));
                            month_orgPrice.setText(activity.getString(
                                    R.string.dvr_orignal_price, org_price));
                            strikeThrough(month_orgPrice);
                        } else {
                            view.findViewById(R.id.dvr_service_item_tv_month_price_org).setVisibility(View.GONE);
                        }
                        month_sub.setEnabled(mServicePurInfo.iStatus >= 0);
                        if (AppConfig.appMode != AppMode.Chicony) {
                            month_sub.setOnClickListener(activity.backClickListener);
                        }
                    } else {
                        month_sub.setVisibility(View.GONE);
                    }
                    // Passes the cached item height and which optional rows are visible, so the
                    // activity can size the background to match.
                    View bg_view = view.findViewById(R.id.dvr_service_bg);
                    activity.resizeView(bg_view, activity.selectedPosition, isPoweredBy, (btnSub
                            .getVisibility() == View.VISIBLE),
                            (month_sub.getVisibility() == View.VISIBLE));
                }
            }
        }
        return view;
    }

    /**
     * setFlags replaces every flag on the paint, leaving only anti-aliasing and strike-through
     * set.
     */
    private void strikeThrough(TextView textView) {
        textView.getPaint()
                .setFlags(Paint.ANTI_ALIAS_FLAG
                        | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
