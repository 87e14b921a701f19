/*
 * Writes a device's time zone by running DeviceConfigurator.sendTimeZone in doInBackground, then
 * broadcasts the outcome and calls the optional listener.
 */
package com.arcsoft.privarex.discovery;

import android.content.Intent;

import com.arcsoft.privarex.utils.BackgroundTask;

class SetTimeZoneTask extends BackgroundTask {
    final String host;
    final int port;
    final String source;
    final String timezone;
    final SetTimeZoneListener listener;

    SetTimeZoneTask(DeviceConfigurator configurator, String source, String host, int port, String timezone, SetTimeZoneListener listener) {

        this.configurator = configurator;
        this.source = source;
        this.host = host;
        this.port = port;
        this.timezone = timezone;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendTimeZone((Void[]) params);
    }

    protected Boolean sendTimeZone(Void[] params) {
        // All socket work lives in the configurator, which catches its exceptions and returns a
        // plain boolean, so the boxed result is never null.
        return Boolean.valueOf(this.configurator.sendTimeZone(this.source, this.host, this.port, this.timezone));
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Boolean) result);
    }

    protected void notifyResult(Boolean result) {
        boolean success = result.booleanValue();
        if (this.configurator.context != null) {
            Intent intent = new Intent("com.talmera.aws.SetDeviceTimeZone");
            intent.putExtra("com.talmera.aws.src", this.source);
            intent.putExtra("com.talmera.aws.ConfigResult", success);
            // Unlike the other set tasks, the zone extra is added only on success, so receivers
            // get no timezone extra after a failure.
            if (success)
                intent.putExtra("com.talmera.aws.timezone", this.timezone);
            this.configurator.context.sendBroadcast(intent);
        }
        if (this.listener != null)
            this.listener.onResult(success);
    }

    /**
     * Supplies the context for the broadcast and the socket exchange itself.
     */
    final DeviceConfigurator configurator;
}
