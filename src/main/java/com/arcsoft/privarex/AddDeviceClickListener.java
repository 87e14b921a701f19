/*
 * Handles taps on the entries of the owner's add-device dialog. Each recognised view id first
 * dismisses that dialog. The gateway entry then launches a camera-type chooser activity that is
 * looked up by class name at runtime, and each sensor entry asks the owner to open a sensor screen
 * with its own type code. Taps on any other view id do nothing.
 */
package com.arcsoft.privarex;

import android.content.Intent;
import android.view.View;

import com.talmera.aws.R;

class AddDeviceClickListener implements View.OnClickListener {
    final PlayerBarController owner;
    
    AddDeviceClickListener(PlayerBarController controller) {
        owner = controller;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        Intent intent;
        switch(viewId) {
        case R.id.dialog_tv_add_gateway:
            owner.dialog.dismiss();
            intent = null;

            try {
                // The activity class is resolved with Class.forName, and a ClassNotFoundException
                // is only printed.
                intent = new Intent(owner.activity, Class.forName("com.privarex.ipc.discovery.ChooseCameraTypeActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // The extras give add-device type 1 and the current camera's source id.
            intent.putExtra("com.talmera.aws.AddDeviceType", 1);
            intent.putExtra("com.talmera.aws.src", owner.cameraInfo.getSrcId());
            owner.activity.startActivity(intent);
            break;
        case R.id.dialog_tv_add_guard_sensor:
            owner.dialog.dismiss();
            // The sensor entries pass the codes "3", "1", "4" and "2". The last case needs no
            // break because it ends the switch.
            owner.openSensorActivity("3");
            break;
        case R.id.dialog_tv_add_humiture_sensor:
            owner.dialog.dismiss();
            owner.openSensorActivity("1");
            break;
        case R.id.dialog_tv_add_body_sensor:
            owner.dialog.dismiss();
            owner.openSensorActivity("4");
            break;
        case R.id.dialog_tv_add_immersion_sensor:
            owner.dialog.dismiss();
            owner.openSensorActivity("2");
        }

    }
}
