/*
 * Holds the DeviceConfigurator it was given; run has an empty body.
 */
package com.arcsoft.privarex.discovery;

class IdleRunnable implements Runnable {


    IdleRunnable(DeviceConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public void run() {
    }

    final DeviceConfigurator configurator;
}
