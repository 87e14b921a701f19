/*
 * Holds one plan row: the yearly and monthly offers that share a DVR day count, plus the row's UI
 * state (expanded, selected period, auto-renew). The adapter fills it while merging the service
 * list and reads it when drawing the row, and the check listeners flip its flags.
 */
package com.arcsoft.privarex.purchase;

import android.text.TextUtils;

import com.arcsoft.esd.ServicePurInfo;

class ServiceOption {
    final ServicePurchaseAdapter adapter;
    int dvrDays;
    String clipHours;
    String currency;

    ServicePurInfo yearlyInfo;
    ServicePurInfo monthlyInfo;

    boolean expanded;
    boolean yearlySelected;
    boolean autoRenew;

    ServiceOption(ServicePurchaseAdapter adapter) {
        this.adapter = adapter;
        expanded = false;
        // Yearly is the default choice; getView clears it when the option has no yearly offer, so
        // the monthly radio is checked instead.
        yearlySelected = true;
        autoRenew = true;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DvrDays=" + dvrDays);
        builder.append(", Currency=" + currency);
        builder.append(", ClipHours=" + clipHours);

        if (monthlyInfo != null) {
            builder.append(String.format(", Monthly=[ID=%s, Name=%s, Product=%s, Price=%s, OrderTag=%s]",
                    monthlyInfo.iServiceID, monthlyInfo.sServiceName, monthlyInfo.sProductId, monthlyInfo.dPrice,
                    monthlyInfo.iOrderTag));
        }

        if (yearlyInfo != null) {
            builder.append(String.format(", Yearly=[ID=%s, Name=%s, Product=%s, Price=%s, OrderTag=%s]",
                    yearlyInfo.iServiceID, yearlyInfo.sServiceName, yearlyInfo.sProductId, yearlyInfo.dPrice,
                    yearlyInfo.iOrderTag));
        }

        return builder.toString();
    }

    // return coupon code based on user's selected
    // payment mode
    public String getCouponCode() {
        // The code follows the selected period, so toggling the radios changes the discount text
        // on the next redraw; a missing offer gives null.
        if (yearlySelected) {
            if (yearlyInfo != null) {
                return yearlyInfo.sCouponcode;
            } else {
                return null;
            }
        } else {
            if (monthlyInfo != null) {
                return monthlyInfo.sCouponcode;
            } else {
                return null;
            }
        }
    }

    // check if it is valid or invalid coupon code
    public boolean isValidCoupon(String couponCode) {
        // Null or empty codes and "100%" in any letter case count as invalid, and getView hides
        // the discount line for them.
        return (!TextUtils.isEmpty(couponCode) && !"100%".equalsIgnoreCase(couponCode));
    }
}
