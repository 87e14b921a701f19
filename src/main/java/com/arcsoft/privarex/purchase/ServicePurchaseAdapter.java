/*
 * Backs the list of purchasable plans and drives the purchase. mergeServices folds the server's
 * ServicePurInfo list into one ServiceOption per DVR day count, and getView draws each option and
 * attaches the listener classes. A purchase click goes through startPurchase either to
 * OrderSubmitTask and then launchPurchaseFlow, or to the web-subscription dialog. selectedInfo,
 * renewing and orderId carry the current attempt between those steps: PurchaseClickListener sets
 * them and subscribeViaWeb reads orderId.
 */
package com.arcsoft.privarex.purchase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.PurchaseHelper;
import com.arcsoft.esd.Ret_OrderSubmit;
import com.arcsoft.esd.ServicePurInfo;

import java.util.ArrayList;
import java.util.List;

class ServicePurchaseAdapter extends BaseAdapter {
    final PrivarexServiceActivity activity;
    /**
     * Holds one entry per distinct dvrDays value; mergeServices keeps this by looking entries up
     * with findOptionByDays before adding.
     */
    List<ServiceOption> options = new ArrayList<ServiceOption>();
    private Context context;

    ServicePurInfo selectedInfo;
    /**
     * Server order id for the current attempt, cleared on each purchase click and set when
     * OrderSubmitTask succeeds.
     */
    String orderId;

    /**
     * When true, launchPurchaseFlow buys the offer's renewProductId instead of its sProductId.
     */
    boolean renewing = false;

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    public ServicePurchaseAdapter(PrivarexServiceActivity activity, Context ctx) {
        this.activity = activity;
        context = ctx;
    }

    public void updateServices(List<ServicePurInfo> list) {
        mergeServices(list);
    }

    public ServicePurInfo getSelectedInfo() {
        return selectedInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * A null list leaves the options untouched, but an empty list ends with every option removed
     * by the cleanup pass.
     */
    private void mergeServices(List<ServicePurInfo> list) {
        if (list == null) {
            return;
        }

        // In the first pass, each offer goes into the yearly or monthly slot of the option with
        // its day count, creating that option if needed and refreshing clip hours and currency
        // from the latest offer. An offer that is neither yearly nor monthly still creates an
        // option with both slots empty, and the cleanup pass then removes it.
        for (ServicePurInfo info : list) {
            ServiceOption option = findOptionByDays(info.iDVRDays);
            if (option == null) {
                option = new ServiceOption(this);
                option.dvrDays = info.iDVRDays;
                option.clipHours = info.sSavedclips;
                option.currency = info.sCurrency;

                if (PurchaseHelper.isYearlyPlan(info)) {
                    option.yearlyInfo = info;
                } else if (PurchaseHelper.isMonthlyPlan(info)) {
                    option.monthlyInfo = info;
                }
                options.add(option);
            } else {
                option.dvrDays = info.iDVRDays;
                option.clipHours = info.sSavedclips;
                option.currency = info.sCurrency;
                if (PurchaseHelper.isYearlyPlan(info)) {
                    option.yearlyInfo = info;
                } else if (PurchaseHelper.isMonthlyPlan(info)) {
                    option.monthlyInfo = info;
                }
            }
        }

        // cleanup the invalid options
        ArrayList<ServiceOption> removings = new ArrayList<ServiceOption>();
        // The second pass drops slots the new list no longer backs. For example, an 11-day option
        // holding both offers, given a list with only an 11-day yearly offer, has its monthlyInfo
        // cleared and stays. A 21-day option absent from the list loses both slots and is removed.
        for (ServiceOption option : options) {
            boolean monthly = (option.monthlyInfo != null);
            boolean yearly = (option.yearlyInfo != null);
            for (ServicePurInfo info : list) {
                if (option.dvrDays != info.iDVRDays) {
                    continue;
                }
                if (monthly && PurchaseHelper.isMonthlyPlan(info)) {
                    monthly = false;
                }
                if (yearly && PurchaseHelper.isYearlyPlan(info)) {
                    yearly = false;
                }
            }

            if (monthly) {
                option.monthlyInfo = null;
            }
            if (yearly) {
                option.yearlyInfo = null;
            }
            if (option.monthlyInfo == null && option.yearlyInfo == null) {
                removings.add(option);
            }
        }
        // Removal waits until after the loop, because removing from options inside its own
        // for-each would throw ConcurrentModificationException.
        options.removeAll(removings);

        if (Logger.isLoggable()) {
            for (ServiceOption option : options) {
                Logger.debug("PrivarexServiceActivity", option.toString());
            }
        }
    }

    /**
     * A linear scan that returns the first option with this day count, or null if none has it.
     */
    private ServiceOption findOptionByDays(int dvrDays) {
        for (ServiceOption option : options) {
            if (option.dvrDays == dvrDays) {
                return option;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    public ServiceOption getOption(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so every listener, tag and visibility set below starts
        // from the layout's defaults.
        convertView = LayoutInflater.from(context).inflate(R.layout.privarex_service_item, null);
        // Only day counts 1, 11 and 21 get a subtitle and icon; any other count keeps the layout's
        // defaults.
        final ServiceOption option = getOption(position);

        // define label and icon
        if (option.dvrDays == 1) {
            ((TextView) convertView.findViewById(R.id.privarex_service_item_tv_subtitle))
                    .setText(activity.getString(R.string.privarex_service_best_for_working));
            ((ImageView) convertView.findViewById(R.id.privarex_service_item_iv_icon))
                    .setImageResource(R.drawable.mark_1day);
        } else if (option.dvrDays == 11) {
            ((TextView) convertView.findViewById(R.id.privarex_service_item_tv_subtitle))
                    .setText(activity.getString(R.string.privarex_service_most_popular));
            ((ImageView) convertView.findViewById(R.id.privarex_service_item_iv_icon))
                    .setImageResource(R.drawable.mark_11day);
        } else if (option.dvrDays == 21) {
            ((TextView) convertView.findViewById(R.id.privarex_service_item_tv_subtitle))
                    .setText(activity.getString(R.string.privarex_service_premium_user));
            ((ImageView) convertView.findViewById(R.id.privarex_service_item_iv_icon))
                    .setImageResource(R.drawable.mark_21day);
        }

        // The discount line follows the selected period's coupon and is hidden when that coupon is
        // null, empty or "100%".
        String coupon = option.getCouponCode();
        if (option.isValidCoupon(coupon)) {
            applyDiscountText((TextView) convertView.findViewById(R.id.privarex_service_item_tv_rock_on), coupon);
        } else {
            convertView.findViewById(R.id.privarex_service_item_tv_rock_on).setVisibility(View.GONE);
        }

        CheckBox cbAuto = (CheckBox) convertView.findViewById(R.id.privarex_service_item_cb_auto_renew);
        cbAuto.setChecked(option.autoRenew);
        cbAuto.setOnCheckedChangeListener(new AutoRenewListener(this, option));
        // The checkbox is wired and then hidden, so the row never shows it and option.autoRenew
        // keeps the true set by ServiceOption unless other code changes it.
        convertView.findViewById(R.id.privarex_service_item_cb_auto_renew).setVisibility(View.GONE);

        if (option.expanded) {
            ((ImageView) convertView.findViewById(R.id.privarex_service_item_iv_arrow))
                    .setImageResource(R.drawable.group_up_n);
        } else {
            ((ImageView) convertView.findViewById(R.id.privarex_service_item_iv_arrow))
                    .setImageResource(R.drawable.group_down_n);
        }

        // define price
        RadioButton rbYearly = (RadioButton) convertView.findViewById(R.id.privarex_service_item_rb_year);
        // Each radio is checked before its listener is attached, so binding the row does not fire
        // YearlyCheckListener or MonthlyCheckListener and trigger another redraw.
        if (option.yearlyInfo != null) {
            rbYearly.setText(String.format(activity.getString(R.string.privarex_service_per_year),
                    activity.formatPriceValue(option.currency, option.yearlyInfo.dPrice)));
            // The tag carries the offer that PurchaseClickListener reads back from whichever radio
            // is checked.
            rbYearly.setTag(option.yearlyInfo);
            rbYearly.setChecked(option.yearlySelected);
            rbYearly.setOnCheckedChangeListener(new YearlyCheckListener(this, option, position));
        } else {
            rbYearly.setVisibility(View.GONE);
            convertView.findViewById(R.id.privarex_service_item_v_rg).setVisibility(View.GONE);
            // Without a yearly offer the option is switched to monthly here, so the monthly radio
            // below is checked and getCouponCode follows the monthly offer.
            option.yearlySelected = false;
        }

        RadioButton rbMonthly = (RadioButton) convertView.findViewById(R.id.privarex_service_item_rb_month);
        if (option.monthlyInfo != null) {
            rbMonthly.setText(String.format(activity.getString(R.string.privarex_service_per_month),
                    activity.formatPriceValue(option.currency, option.monthlyInfo.dPrice)));
            rbMonthly.setTag(option.monthlyInfo);
            // The monthly radio is checked exactly when yearly is not selected, which keeps the
            // two radios opposite.
            rbMonthly.setChecked(option.yearlySelected ? false : true);
            rbMonthly.setOnCheckedChangeListener(new MonthlyCheckListener(this, option, position));
        } else {
            rbMonthly.setVisibility(View.GONE);
        }

        activity.setRecordingDays((TextView) convertView.findViewById(R.id.privarex_service_item_tv_title),
                option.dvrDays);
        activity.setRecordVideos((TextView) convertView.findViewById(R.id.privarex_service_item_tv_record_video),
                option.dvrDays);
        activity.setSavedClips((TextView) convertView.findViewById(R.id.privarex_service_item_tv_save_clips),
                option.clipHours);

        // The purchase listener gets the whole row so it can find the checked radio at click time.
        convertView.findViewById(R.id.privarex_service_item_btn_do_this).setOnClickListener(
                new PurchaseClickListener(this, convertView, option));
        convertView.findViewById(R.id.privarex_service_item_rl_brief).setOnClickListener(
                new ExpandClickListener(this, option, position));
        if (option.expanded) {
            convertView.findViewById(R.id.privarex_service_item_ll_details).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.privarex_service_item_ll_details).setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Colours the first occurrence of the coupon code in the formatted text; if the template does
     * not contain the code, the text is shown without a span.
     */
    private void applyDiscountText(TextView tvDiscountRockOn, String couponcode) {
        String discountText = String.format(activity.getString(R.string.privarex_service_discount_rock_on),
                couponcode);
        SpannableString spannableString = new SpannableString(discountText);
        int start = discountText.indexOf(couponcode);
        if (start != -1) {
            int end = start + couponcode.length();
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.clr_black)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvDiscountRockOn.setText(spannableString);
        // LinkMovementMethod lets any link spans in the text react to taps.
        tvDiscountRockOn.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Offers with iOrderTag 0 or 2 first submit a server order in the background, which leads on
     * to launchPurchaseFlow; any other value only shows the dialog that offers the web page.
     */
    void startPurchase(ServicePurInfo info) {
        if (info.iOrderTag == 0 || info.iOrderTag == 2) {
            activity.showProgress(activity.getString(R.string.loading_message));
            new OrderSubmitTask(this, info).execute(new Void[0]);
        } else {
            showWebDialog(info);
        }
    }

    void launchPurchaseFlow(ServicePurInfo info, Ret_OrderSubmit orderResult) {
        Logger.debug("PrivarexServiceActivity",
                String.format("start order, id=[%s], price=[%s]", info.sProductId, info.dPrice));

        // The purchase channel depends on activity.setupState: 8193 launches the store purchase,
        // 8192 goes to the web page, and any other state does nothing.
        if (activity.setupState == 8193) {
            try {
                // The request code 1000 and the order id go to billingHelper, with an empty string
                // in place of the id when there is no order result; the outcome comes back through
                // activity.purchaseListener.
                String productId = (renewing) ? info.renewProductId : info.sProductId;
                activity.billingHelper.launchPurchase(activity, productId, 1000, activity.purchaseListener, 
                        orderResult != null ? orderResult.orderId : "");
            } catch (IllegalArgumentException e) {
                Logger.debug("PrivarexServiceActivity",
                        "launchPurchaseFlow IllegalArgumentException: " + e.getMessage());
                subscribeViaWeb(info);
            }
        } else if (activity.setupState == 8192) {
            subscribeViaWeb(info);
        } else if (activity.setupState == 8194) {
        }
    }

    void subscribeViaWeb(ServicePurInfo info) {
        // When OrderSubmitTask has left an order id, the server order is updated with status "2"
        // before the browser opens.
        if (!TextUtils.isEmpty(orderId)) {
            activity.retryOrderUpdate(String.format("Purchase %s from webpage", info.iServiceID), "2");
        }

        Logger.debug("PrivarexServiceActivity", "subscribe via webpage");
        Uri uri = PurchaseUrls.buildPurchaseUri(activity.cameraInfo.getDid(), info.iServiceID);
        // pendingRefresh is set only when a URI was built; otherwise it is left unchanged and an
        // error dialog is shown.
        if (uri != null) {
            activity.pendingRefresh = true;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            activity.showInfoDialog(activity.getString(R.string.hmm), 
                    activity.getString(R.string.dvr_unknown_error));
        }
    }

    /**
     * Confirming opens the web purchase through WebSubscribeClickListener; cancelling only
     * dismisses, and the dialog can also be cancelled without a button.
     */
    private void showWebDialog(ServicePurInfo info) {
        DialogBuilder.newBuilder(activity).setTitle(R.string.uh_oh)
                .setMessage(R.string.privarex_service_notify_to_web).setCancelable(true)
                .setPositiveButton(activity.getString(R.string.setting_face_got_it), 
                        new WebSubscribeClickListener(this, info))
                .setNegativeButton(activity.getString(R.string.btn_cancel), new CancelClickListener(this)).create()
                .show();
    }
}
