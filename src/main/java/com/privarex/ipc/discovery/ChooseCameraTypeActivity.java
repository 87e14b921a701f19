/*
 * Lets the user choose how to add a camera, then starts AddCameraActivity with setup type 1 for
 * Wi-Fi, 2 for wired or 0 for QR code. Each button forwards the camera id and the add-camera flag
 * (default true) from this screen's own intent. The chooser then finishes with no transition, so
 * it does not stay in the back stack. The Wi-Fi and wired buttons also copy every incoming extra
 * through copyExtras, while the QR code button does not.
 */
package com.privarex.ipc.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmera.aws.R;

public class ChooseCameraTypeActivity extends Activity {
    private TextView cancelView;
    private Button wifiButton, wireButton, qrcodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_camera_type);
        cancelView=(TextView)findViewById(R.id.activity_choose_camera_type_tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wifiButton=(Button)findViewById(R.id.activity_choose_camera_type_btn_wifi);
        wifiButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The explicit extras are put first and copyExtras merges the incoming extras over
                // them, so an incoming extra with the same name, including a type, replaces the
                // value set here.
                Intent intent = new Intent(ChooseCameraTypeActivity.this,AddCameraActivity.class);
                intent.putExtra("com.talmera.aws.IPCInternationAddCameraChooseType", 1);
                intent.putExtra("com.talmera.aws.src", getIntent().getStringExtra("com.talmera.aws.src"));
                intent.putExtra("com.talmera.aws.qrcodeisforaddcamera",getIntent().getBooleanExtra("com.talmera.aws.qrcodeisforaddcamera",true));
                copyExtras(intent);
                startActivity(intent);
                finish();
                // Called after finish so that the switch to the next screen plays no animation.
                overridePendingTransition(0, 0);
            }
        });

        wireButton=(Button)findViewById(R.id.activity_choose_camera_type_btn_wire);
        wireButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ChooseCameraTypeActivity.this, AddCameraActivity.class);
                intent.putExtra("com.talmera.aws.IPCInternationAddCameraChooseType", 2);
                intent.putExtra("com.talmera.aws.src", getIntent().getStringExtra("com.talmera.aws.src"));
                intent.putExtra("com.talmera.aws.qrcodeisforaddcamera",getIntent().getBooleanExtra("com.talmera.aws.qrcodeisforaddcamera",true));
                copyExtras(intent);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }

        });

        qrcodeButton=(Button)findViewById(R.id.activity_choose_camera_type_btn_qrcode);
        qrcodeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseCameraTypeActivity.this, AddCameraActivity.class);
                intent.putExtra("com.talmera.aws.IPCInternationAddCameraChooseType",0);
                intent.putExtra("com.talmera.aws.src", getIntent().getStringExtra("com.talmera.aws.src"));
                intent.putExtra("com.talmera.aws.qrcodeisforaddcamera",getIntent().getBooleanExtra("com.talmera.aws.qrcodeisforaddcamera",true));
                // Unlike the other two buttons, only the two named extras are passed on.
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }

        });
    }

    /**
     * Copies every extra of this screen's launching intent into the given intent, overwriting
     * matching keys; does nothing when there is no launching intent or it has no extras.
     */
    final void copyExtras(final Intent intent){
        Intent previousIntent=getIntent();
        if(previousIntent!=null){
            Bundle bundle=previousIntent.getExtras();
            if(bundle!=null){
                intent.putExtras(bundle);
            }
        }
    }
}
