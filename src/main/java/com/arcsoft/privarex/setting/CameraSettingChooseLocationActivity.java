/*
 * Lets the user pick a place on a map or by typing an address, then stores and registers a
 * geofence for the camera source named in the launching intent. onCreate reads the source id and
 * schedule type, prepares the broadcast filter, the map and the location client, and starts
 * connecting. onConnected centres the map on the last known location and reverse-geocodes it.
 * Camera moves reverse-geocode the map centre into the address field, and typed addresses are
 * geocoded forward. The Done button ends in registerGeofence, which merges schedule flags with any
 * stored fence, saves it and asks the requester to add it. The select* and cur* fields,
 * geocodingItem and the paused flag are shared by all these callbacks.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.InstallationId;
import com.arcsoft.privarex.geofence.SimpleGeofence;
import com.arcsoft.privarex.geofence.GeofenceRequestType;
import com.arcsoft.privarex.geofence.GeofenceRequester;
import com.arcsoft.privarex.geofence.GeofenceRequesterProvider;
import com.arcsoft.privarex.geofence.GeofencePrefs;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.DeviceIdUtils;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.utils.GeocodeCallback;
import com.arcsoft.privarex.utils.GeocodingUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Play services callbacks are implemented on the activity itself; only onConnected does work,
 * while the failure, disconnect and location-update callbacks have empty bodies.
 */
public class CameraSettingChooseLocationActivity extends FragmentActivity implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener {
    private final String tag = "CameraSettingChooseLocationActivity";
    static final String URI_SCHEME_GEOFENCE = "com.talmera.aws";
    /**
     * Action set on the result intent that returnResult hands to setResult before the activity
     * finishes.
     */
    static final String ACTION_RESULT_SCHEDULE_LOCATION = URI_SCHEME_GEOFENCE + ".ResultActionScheduleLocation";
    /**
     * Extra read in onCreate that names the camera; it is also the key for every stored fence read
     * or written here.
     */
    static final String EXTRA_SOURCE_ID = URI_SCHEME_GEOFENCE + ".src";
    static final String EXTRA_SCHEDULE_TYPE = URI_SCHEME_GEOFENCE + ".ScheduleType";
    /**
     * Extra carrying the chosen address back to the caller; it is empty on back, cancel or the
     * back key.
     */
    static final String EXTRA_LOCATION = URI_SCHEME_GEOFENCE + ".Location";
    /**
     * The three schedule values are matched case-insensitively against the EXTRA_SCHEDULE_TYPE
     * extra, both in onCreate and in registerGeofence.
     */
    static final String SCHEDULE_CAMERA_ON_OFF = URI_SCHEME_GEOFENCE + ".ScheduleCameraTurnOnOff";
    static final String SCHEDULE_CAMERA_ALERTS = URI_SCHEME_GEOFENCE + ".ScheduleAlerts";
    static final String SCHEDULE_CAMERA_CLOUD_REC = URI_SCHEME_GEOFENCE + ".ScheduleCloudRecording";

    /**
     * Replaced in onCreate by the intent extra; if the extra is missing it becomes null,
     * equalsIgnoreCase(null) is false for all three constants, and no schedule flag is set.
     */
    String scheduleType = SCHEDULE_CAMERA_ON_OFF;
    /**
     * onCreate sets one of the three schedule flags from scheduleType; registerGeofence may
     * replace them with the merged flags of a stored fence before building the new fence.
     */
    private boolean turnOnOffSchedule = false;
    private boolean cloudRecordingSchedule = false;
    private boolean alertsSchedule = false;
    /**
     * Whether the selected point lies within geofenceRadius of the device, recomputed on each
     * registerGeofence and saved into the fence.
     */
    private boolean isEnter = false;

    /**
     * State of the last forward geocode (address, in-progress flag, status code); created lazily
     * by searchAddress and used there to skip repeat lookups.
     */
    ControlView geocodingItem;
    private ProgressDialog progressDialog;
    GoogleMap map;
    private UiSettings uiSettings;
    LocationClient locationClient;

    /**
     * Toggled between normal and satellite by the goto_satellite button and applied to the map
     * when it exists.
     */
    int mapType = GoogleMap.MAP_TYPE_NORMAL;

    /**
     * Point the fence will be built from; set by reverse geocoding of camera moves, by forward
     * geocoding, or copied from cur* when Done keeps the current address.
     */
    double selectLatitude;
    double selectLongitude;
    /**
     * Device position from the last known location at connect time; stays 0 until onConnected sees
     * a location.
     */
    double curLatitude;
    double curLongitude;
    EditText addressEdit;
    /**
     * Mirrors the address field through the text watcher and drives the delete button's
     * visibility.
     */
    String searchText;
    String selectAddress;
    /**
     * Set only by reverse-geocoding the device location, so the Done and search buttons can tell
     * the address field still shows the current place.
     */
    String curAddress;
    /**
     * Used both as the fence radius and as the distance threshold in isNearCurrentLocation.
     */
    private final float geofenceRadius = 100;

    GeofencePrefs geofenceStore;
    /**
     * Passed to addGeofences; each registerGeofence appends to it without clearing, and
     * onActivityResult resends the same list on retry.
     */
    List<Geofence> geofenceList = new ArrayList<Geofence>();
    private SimpleGeofence simpleGeofence;
    private GeofenceRequester geofenceManager;
    /**
     * Set to ADD by registerGeofence; onActivityResult only retries when it holds ADD.
     */
    private GeofenceRequestType geofenceOperation;

    String sourceId;
    private String locale;
    /**
     * True while a reverse-geocode request is pending; updateLocation returns at once while it is
     * set.
     */
    boolean reverseGeocoding = false;
    /**
     * Set in onPause and cleared in onResume; geocoding callbacks drop their results while it is
     * true.
     */
    boolean paused = false;
    /**
     * Guards enableLbsStatus so only one background request runs at a time.
     */
    boolean lbsEnabling = false;

    private LocationGeofenceReceiver geofenceReceiver;
    private IntentFilter receiverFilter;
    /**
     * Created during construction on the main thread, so runnables posted to it touch views and
     * dialogs on that thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are held in sensor landscape, phones in portrait.
        if (!DeviceUtils.isPhone(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.camera_setting_choose_location);

        sourceId = getIntent().getStringExtra(EXTRA_SOURCE_ID);
        scheduleType = getIntent().getStringExtra(EXTRA_SCHEDULE_TYPE);

        // Only the flag for the requested schedule type starts true; the others stay false until
        // registerGeofence merges a stored fence.
        if (SCHEDULE_CAMERA_ON_OFF.equalsIgnoreCase(scheduleType)) {
            turnOnOffSchedule = true;
        } else if (SCHEDULE_CAMERA_ALERTS.equalsIgnoreCase(scheduleType)) {
            alertsSchedule = true;
        } else if (SCHEDULE_CAMERA_CLOUD_REC.equalsIgnoreCase(scheduleType)) {
            cloudRecordingSchedule = true;
        }
        
        // Create a new broadcast receiver to receive updates from the listeners and service
        geofenceReceiver = new LocationGeofenceReceiver(this);
        // Create an intent filter for the broadcast receiver
        receiverFilter = new IntentFilter();
        // Action for broadcast Intents that report successful addition of geofences
        receiverFilter.addAction("com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ADDED");
        // Action for broadcast Intents that report successful removal of
        // geofences
        receiverFilter.addAction("com.arcsoft.privarex.geofence.ACTION_GEOFENCES_DELETED");
        // All Location Services error Intents
        receiverFilter.addAction("com.arcsoft.privarex.geofence.ACTION_GEOFENCES_ERROR");
        // Add category for handling location and geofence error Intents
        receiverFilter
                .addCategory("com.arcsoft.privarex.geofence.CATEGORY_LOCATION_SERVICES");
        
        // Instantiate a new geofence storage area
        geofenceStore = new GeofencePrefs(this);
        // Instantiate a Geofence requester

        geofenceManager = GeofenceRequesterProvider.getInstance(this);

        // The map must exist before initViews, which installs the camera-change listener only when
        // map is not null; connect() leads to onConnected once the client is ready.
        initMap();
        initLocationClient();
        locationClient.connect();
        initViews();
    }

    @Override
    protected void onPause() {
        // The receiver registered in onResume is unregistered here, and paused makes pending
        // geocode callbacks discard their results.
        super.onPause();
        // The location client is disconnected when the activity pauses and connected again in
        // onResume.
        if (locationClient != null)
            locationClient.disconnect();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(geofenceReceiver);
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        
        // Register the broadcast receiver to receive status updates
        LocalBroadcastManager.getInstance(this).registerReceiver(
                geofenceReceiver, receiverFilter);

        // Both init calls do nothing if their objects exist; they retry getting the map in case it
        // was null in onCreate.
        initMap();
        initLocationClient();
        // onCreate already connects the first time, so connect() runs only after a pause has
        // disconnected the client.
        if (!locationClient.isConnected() && !locationClient.isConnecting())
            locationClient.connect();
        // The map's own my-location button is hidden; the goto_current image does that job
        // instead.
        if (uiSettings != null)
            uiSettings.setMyLocationButtonEnabled(false);
        // The locale is written into every fence built by registerGeofence and passed to the
        // geocoder.
        locale = DeviceIdUtils.getLocale();
        GeocodingUtils.setLanguage(locale);
        Logger.info("Geofence Detection", "ChooseLocation onResume: mLocale = " + locale);
    }

    /**
     * getMap may return null; map then stays null and every caller checks for that.
     */
    private void initMap(){
        if (map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            map = mapFragment.getMap();
            if (map != null) {
                map.setMyLocationEnabled(true);
                uiSettings = map.getUiSettings();
            }
        }
    }

    /**
     * One client is kept for the activity's life, using the application context and this activity
     * for both callbacks.
     */
    private void initLocationClient(){
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext(), this, this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key returns an empty address as the result and finishes; returning true stops
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult("");
            finish();
            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }

    /**
     * Wires the toolbar, address field, search and map buttons; addressEdit is assigned partway
     * through, which works because the click listeners only read it when tapped.
     */
    private void initViews() {
        TextView backTv = (TextView) this
                .findViewById(R.id.schedule_location_tv_back_logo);
        backTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboard(CameraSettingChooseLocationActivity.this, v);
                returnResult("");
                finish();
            }
        });

        TextView doneTv = (TextView) this.findViewById(R.id.schedule_edit_tv_done);
        // Done has four outcomes: empty field shows a tip; field equal to the current address uses
        // the device position; field equal to the selected address registers as is; anything else
        // geocodes the text first.
        doneTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addressEdit != null
                        && TextUtils.isEmpty(addressEdit.getText().toString())) {
                    DeviceUtils.showToast(CameraSettingChooseLocationActivity.this,
                            getString(R.string.choose_location_tips));
                } else if ((!TextUtils.isEmpty(curAddress) && curAddress.equals(addressEdit.getText().toString()))) {
                    // select current location
                    Logger.info("Geofence Detection", "current not change, ("
                            + selectAddress + ", " + selectLatitude + ", " + selectLongitude + ") ("
                            + curAddress + ", " + curLatitude + ", " + curLongitude + ")");
                    // Example: the device address is "A" and the user pans, but then retypes "A";
                    // the cur* coordinates replace whatever the pan selected before registering.
                    selectAddress = curAddress;
                    selectLatitude = curLatitude;
                    selectLongitude = curLongitude;
                    registerGeofence();
                } else if (!TextUtils.isEmpty(selectAddress) && selectAddress.equals(addressEdit.getText().toString())) {
                    Logger.info("Geofence Detection", "select not change, ("
                            + selectAddress + ", " + selectLatitude + ", " + selectLongitude + ")");
                    // selected not changed
                    registerGeofence();
                } else {
                    // searchAddress returns true when it started a lookup, which registers itself
                    // on success since it is passed true; false means the text matches the last
                    // successful lookup, so registration happens here.
                    DeviceUtils.hideKeyboard(CameraSettingChooseLocationActivity.this, v);
                    String editAddress = addressEdit.getText().toString();
                    if (!searchAddress(editAddress, true)) {
                        registerGeofence();
                    }
                }
            }
        });

        // Clearing the field fires the text watcher, which hides this button again.
        View deleteView = findViewById(R.id.location_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addressEdit.setText("");
                searchText = "";
            }
        });

        // searchText is still null on the first call, so the delete button starts hidden.
        if (TextUtils.isEmpty(searchText))
            deleteView.setVisibility(View.INVISIBLE);
        else
            deleteView.setVisibility(View.VISIBLE);

        // Same checks as Done but never registers; text matching the current or selected address
        // does nothing, and other text is only geocoded and shown on the map.
        findViewById(R.id.location_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressEdit != null
                        && TextUtils.isEmpty(addressEdit.getText().toString())) {
                    DeviceUtils.showToast(CameraSettingChooseLocationActivity.this,
                            getString(R.string.choose_location_tips));
                } else if (!TextUtils.isEmpty(curAddress) && curAddress.equals(addressEdit.getText().toString())) {
                    // select current location
                } else if (!TextUtils.isEmpty(selectAddress) && selectAddress.equals(addressEdit.getText().toString())) {
                    // selected not changed
                } else {
                    DeviceUtils.hideKeyboard(CameraSettingChooseLocationActivity.this, view);
                    String editAddress = addressEdit.getText().toString();
                    searchAddress(editAddress, false);
                }
            }
        });

        addressEdit = (EditText) findViewById(R.id.et_address);
        addressEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs for typing and for programmatic setText alike, so reverse-geocoded addresses
            // also show the delete button.
            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                if (TextUtils.isEmpty(searchText))
                    deleteView.setVisibility(View.INVISIBLE);
                else
                    deleteView.setVisibility(View.VISIBLE);
            }
        });

        if (map != null) {
            // Each time the camera settles on a new target, the target is reverse-geocoded into
            // the address field and becomes the selection.
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    double latitude = cameraPosition.target.latitude;
                    double longitude = cameraPosition.target.longitude;
                    Logger.info("Geofence Detection", "onCameraChange: latitude=" + latitude + ", mSelectLatitude=" + selectLatitude + ", longitude=" + longitude + ", mSelectLongitude=" + selectLongitude);
                    // A target equal to the current selection starts no lookup.
                    if (latitude != selectLatitude || longitude != selectLongitude) {
                        Logger.info("Geofence Detection", "ChooseLocation onCameraChange: updateLocation");
                        // false keeps curAddress untouched, so a panned-to place is never taken
                        // for the device location.
                        updateLocation(latitude, longitude, false);
                    }
                }
            });
        }
        
        // The camera shortcut is hidden and its click does nothing.
        ImageView gotoCamIV = (ImageView) findViewById(R.id.goto_camera);
        gotoCamIV.setVisibility(View.GONE);
        gotoCamIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera shortcut is hidden and has no action
            }
        });

        ImageView gotoCurrentIV = (ImageView) findViewById(R.id.goto_current);
        gotoCurrentIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animating to the last location triggers onCameraChange, which updates the
                // selection; cur* coordinates are not refreshed here.
                if (locationClient != null && locationClient.isConnected()) {
                    Location location = locationClient.getLastLocation();
                    if (location != null) {
                        LatLng curLatlng = new LatLng(location.getLatitude(),
                                location.getLongitude());
                        if (map != null)
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(curLatlng, 15));
                    }
                }
            }
        });

        ImageView gotoSatelliteIV = (ImageView) findViewById(R.id.goto_satellite);
        gotoSatelliteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two map types on each tap.
                if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
                    mapType = GoogleMap.MAP_TYPE_SATELLITE;
                    if (map != null)
                        map.setMapType(mapType);
                } else {
                    mapType = GoogleMap.MAP_TYPE_NORMAL;
                    if (map != null)
                        map.setMapType(mapType);
                }
            }
        });
    }

    /**
     * Starts a forward geocode when there is no earlier lookup, the text differs from it ignoring
     * case, or the earlier lookup for this text did not end with STATUS_OK. Example: "Main St"
     * geocoded OK, then Done with "main st" skips the lookup, recentres on the selection and
     * returns false.
     */
    protected boolean searchAddress(String editAddress, final boolean bDoneBtnClick) {
        Logger.info("Geofence Detection", "searchAddress: editAddress=" + editAddress + ", bDoneBtnClick="+bDoneBtnClick);
        if (geocodingItem != null)
            Logger.info("Geofence Detection", "mGeocodingItem.geocodingAddress=" + geocodingItem.geocodingAddress + ", mGeocodingItem.isGeocoding=" + geocodingItem.isGeocoding + ", mGeocodingItem.geocodingStatus=" + geocodingItem.geocodingStatus);
        if (geocodingItem == null || !geocodingItem.geocodingAddress.equalsIgnoreCase(editAddress) || (geocodingItem.geocodingAddress.equalsIgnoreCase(editAddress) && geocodingItem.geocodingStatus != GeocodingUtils.STATUS_OK)) {
        	if (geocodingItem == null) {
				geocodingItem = new ControlView(this);
        	}
        	// geocodingItem is marked busy before the request so its state reflects the lookup now
        	// in flight.
        	geocodingItem.geocodingAddress = editAddress;
            geocodingItem.isGeocoding = true;
            geocodingItem.geocodingStatus = GeocodingUtils.STATUS_DEFAULT;
            geocodeAddress(editAddress, bDoneBtnClick);
            return true;
        } else {
            // Reached only when the text matches the last successful lookup, whose coordinates are
            // still in selectLatitude and selectLongitude.
            if (map != null) {
                LatLng searchLatlng = new LatLng(selectLatitude, selectLongitude);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(searchLatlng, 15));
            }
        	return false;
        }
    }

    /**
     * Only sets the result; each caller calls finish itself.
     */
    private void returnResult(String addr) {
        Intent broadCastIntent = new Intent();
        broadCastIntent.putExtra(EXTRA_LOCATION, addr);
        broadCastIntent.setAction(ACTION_RESULT_SCHEDULE_LOCATION);
        setResult(Activity.RESULT_OK, broadCastIntent);
    }

    /**
     * shouldRegister picks what success does: register the fence (Done, retry) or just move the
     * map (search button).
     */
    protected void geocodeAddress(String editAddress, final boolean shouldRegister) {
        showProgress(getString(R.string.connecting_message));
        GeocodingUtils.geocodeAddress(editAddress, new GeocodeCallback() {
            @Override
            public void onLatLngResult(final double[] latlng, final int code) {
                // Results arriving after pause or finish are dropped entirely, leaving the
                // progress dialog and geocodingItem as they were.
                if (paused || isFinishing())
                    return;
                dismissProgress();
                // The address is cleared first so a failed lookup can never match in
                // searchAddress; it is restored only on success.
                geocodingItem.geocodingAddress = "";
                geocodingItem.isGeocoding = false;
                geocodingItem.geocodingStatus = code;
                Logger.info("Geofence Detection", "onGetLocationInfoFinish: code="+code);
                if (code == GeocodingUtils.STATUS_OK) {
                    if (latlng != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                double latitude = latlng[0];
                                double longitude = latlng[1];

                                // Success makes the typed text the selection and restores
                                // geocodingAddress, so repeating the same text skips the lookup.
                                selectAddress = editAddress;
                                selectLatitude = latitude;
                                selectLongitude = longitude;
                                geocodingItem.geocodingAddress = editAddress;
                                Logger.info("Geofence Detection", "onGetLocationInfoFinish: mSelectAddress=" + selectAddress + ", mSelectLatitude=" + selectLatitude + ", mSelectLongitude=" + selectLongitude);
                                if (shouldRegister) {
                                    registerGeofence();
                                } else {
                                    LatLng searchLatlng = new LatLng(latitude, longitude);
                                    if (map != null)
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(searchLatlng, 15));
                                }
                            }
                        });
                    }
                } else {
                    // A failure during Done offers retry or cancel; a failure from the search
                    // button only toasts for network and default codes and stays silent for other
                    // codes.
                    if (shouldRegister) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showConnectionErrorDialog();
                            }
                        });
                    } else {
                        if (code == GeocodingUtils.STATUS_NETWORK_ERROR) {
                            showToast(CameraSettingChooseLocationActivity.this, getString(R.string.connection_timeout_tips));
                        } else if (code == GeocodingUtils.STATUS_DEFAULT) {
                            showToast(CameraSettingChooseLocationActivity.this, getString(R.string.connection_error_tips));
                        }
                    }
                }
            }

            // Forward lookups never use the address callback.
            @Override
            public void onAddressResult(String address, int code) {
            }
        });
    }

    /**
     * Compares the straight-line distance from the device to the selection against the radius.
     * Example at the equator: cur (0,0) and select (0,0.0008) are about 89 m apart, so the result
     * is true; at 0.0009 it is about 100.2 m, so false.
     */
    private boolean isNearCurrentLocation() {
        float[] result = new float[3];
        // result[0] receives the distance in metres; the other two slots receive bearings and are
        // only logged.
        Location.distanceBetween(curLatitude, curLongitude, selectLatitude, selectLongitude, result);
        Logger.info("Geofence Detection", "distanceBetween: mCurLatitude=" + curLatitude + ", mCurLongitude="+ curLongitude + ", mSelectLatitude=" + selectLatitude +", mSelectLongitude=" + selectLongitude);
        for (int i = 0; i < result.length; i++) {
            Logger.info("Geofence Detection", "distanceBetween: i=" + i + ", result[i]=" + result[i]);
        }
        if (result[0] <= this.geofenceRadius)
            return true;
        else
            return false;
    }

    /**
     * Steps: decide isEnter, merge and save any stored fence, show progress, then, if Play
     * services are available, build the new fence, store it and request the add.
     */
    protected void registerGeofence() {
        isEnter = isNearCurrentLocation();
        // When no fence is stored for this source the merge is skipped and the flags from onCreate
        // are used unchanged.
        SimpleGeofence oldGeofence = geofenceStore
                .getGeofence(sourceId);
        // An existing stored fence for this source keeps its other schedule flags. This schedule
        // type is switched on, and the merged flags are copied into the fields used to build the
        // new SimpleGeofence below.
        if (oldGeofence != null) {
            // Example: the stored fence has alerts on and this screen was opened for cloud
            // recording; after the merge both alerts and recording are true, and camera on/off
            // keeps its stored value.
            if (SCHEDULE_CAMERA_ON_OFF.equalsIgnoreCase(scheduleType)) {
                oldGeofence.setCameraOnOff(true);
            } else if (SCHEDULE_CAMERA_ALERTS.equalsIgnoreCase(scheduleType)) {
                oldGeofence.setAlertOnOff(true);
            } else if (SCHEDULE_CAMERA_CLOUD_REC.equalsIgnoreCase(scheduleType)) {
                oldGeofence.setRecordingOnOff(true);
            }
            turnOnOffSchedule = oldGeofence.isCameraOnOff();
            cloudRecordingSchedule = oldGeofence.isRecordingOnOff();
            alertsSchedule = oldGeofence.isAlertOnOff();
            Logger.info("Geofence Detection", "registerGeofence: mSelectLatitude=" + selectLatitude +", mSelectLongitude=" + selectLongitude + ", geofence.getLatitude()=" + oldGeofence.getLatitude() + ", geofence.getLongitude()=" + oldGeofence.getLongitude() + ", mIsEnter="+isEnter);
            // The stored fence takes the new address, locale, point and inside flag; if Play
            // services are available this is then replaced by setGeofence below.
            oldGeofence.setAddress(selectAddress);
            oldGeofence.setLocale(locale);
            oldGeofence.setLatitude(selectLatitude);
            oldGeofence.setLongitude(selectLongitude);
            oldGeofence.setInGeofence(isEnter);
            Logger.info("Geofence Detection", "registerGeofence: mSelectLatitude=" + selectLatitude +",mSelectLongitude=" + selectLongitude + ", mScheduleType="+scheduleType);
            geofenceStore.updateGeofenceForAdd(sourceId,
                    oldGeofence);
        }
        // Posted so the dialog is shown from the main thread's queue.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showProgress(getString(R.string.connecting_message));
            }
        });
        geofenceOperation = GeofenceRequestType.ADD;
        // When Play services are missing, an error dialog is shown and only the merged stored
        // fence is saved.
        if (checkPlayServices()) {
            // The new SimpleGeofence replaces the stored one under sourceId with the merged schedule
            // flags. It never expires and fires on both enter and exit.
            simpleGeofence = new SimpleGeofence(sourceId,
                    selectLatitude, selectLongitude, geofenceRadius,
                    Geofence.NEVER_EXPIRE,
                    Geofence.GEOFENCE_TRANSITION_ENTER
                            | Geofence.GEOFENCE_TRANSITION_EXIT, selectAddress, locale, turnOnOffSchedule, cloudRecordingSchedule, alertsSchedule, isEnter, false);
            Logger.info("Geofence Detection", "new SimpleGeofence: mSelectLatitude=" + selectLatitude +", mSelectLongitude=" + selectLongitude + ", mIsEnter="+isEnter);
            geofenceStore.setGeofence(sourceId, simpleGeofence);
            // The list keeps fences from earlier calls in this activity, so all of them are sent
            // to addGeofences.
            geofenceList.add(simpleGeofence.toGeofence());
            try {
                geofenceManager.addGeofences(geofenceList);
            } catch (UnsupportedOperationException e) {
                // If the requester throws UnsupportedOperationException, the progress is dismissed
                // and a toast shown; the fence written by setGeofence stays stored.
                dismissProgress();
                DeviceUtils.showToast(this, R.string.add_geofences_already_requested_error);
            }
        }
    }

    /**
     * Returns true only for SUCCESS; otherwise the Play services error dialog, with request code
     * 0, is wrapped in a SettingDialogFragment and shown when one exists.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            Logger.debug("Geofence Detection",
                    "Location Services is available");
            return true;
        } else {
            // Get the error dialog from Google Play services
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                    resultCode, this,
                    0);

            if (errorDialog != null) {
                // Create a new DialogFragment for the error dialog
                SettingDialogFragment errorFragment = new SettingDialogFragment();
                errorFragment.setDialog(errorDialog);
                errorFragment.show(getSupportFragmentManager(),
                        "Geofence Detection");
            }
            return false;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * Centres the map on the last known location, records it as cur*, and reverse-geocodes it with
     * bCurLocation true so curAddress is filled.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onConnected(Bundle connectionHint) {
        if (locationClient != null && locationClient.isConnected()) {
            Location location = locationClient.getLastLocation();
            if (location != null) {
                LatLng curLatlng = new LatLng(location.getLatitude(), location
                        .getLongitude());
                // If the camera-change callback from this move arrives while the lookup below is
                // pending, the reverseGeocoding guard skips its lookup.
                if (map != null)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(curLatlng, 15));
                curLatitude = location.getLatitude();
                curLongitude = location.getLongitude();
                Logger.info("Geofence Detection", "onConnected updateLocation, lat="
                        + location.getLatitude() + ", lon="
                        + location.getLongitude());
                updateLocation(location.getLatitude(), location.getLongitude(),
                        true);
            }
        }
    }

    /**
     * Only one reverse lookup runs at a time; calls made while one is pending are dropped, not
     * queued, so after two quick pans the selection follows only the first.
     */
    protected void updateLocation(final double latitude, final double longitude, final boolean bCurLocation) {
        Logger.info("Geofence Detection", "updateLocation: mReverseGeocoding=" + reverseGeocoding + ", bCurLocation=" + bCurLocation);
        if (reverseGeocoding)
            return;
        reverseGeocoding = true;
        Logger.info("Geofence Detection", "enter here!!!!!");
        GeocodingUtils.reverseGeocode(latitude, longitude, new GeocodeCallback() {
            @Override
            public void onLatLngResult(double[] latlng, int code) {
            }

            @Override
            public void onAddressResult(final String address, int code) {
                Logger.info("Geofence Detection", "onGetAddressFinish: code = " + code);
                // reverseGeocoding is cleared even when the result is dropped here, so later camera
                // moves start a new lookup.
                reverseGeocoding = false;
                if (paused || isFinishing())
                    return;
                if (bCurLocation) {
                    // curAddress is set even when the address is empty, so an empty result never
                    // matches the field in the Done check.
                    curAddress = address;
                }
                if (!TextUtils.isEmpty(address)) {
                    // A non-empty address makes this point the selection and puts its text in the
                    // field.
                    selectAddress = address;
                    selectLatitude = latitude;
                    selectLongitude = longitude;
                    Logger.info("Geofence Detection", "updatelocation: set mSelectLatitude = " + selectLatitude + ", mSelectLongitude=" + selectLongitude);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // setText fires the watcher, which sets searchText to the address and
                            // shows the delete button; searchText is then reset to empty while the
                            // button stays visible.
                            addressEdit.setText(address);
                            searchText = "";
                            Logger.info("Geofence Detection", "set address = " + address);
                        }
                    });
                } else {
                    // With no address, a toast is chosen by status code: network error, default or
                    // over limit; other codes are silent, and showToast is suppressed while
                    // progress shows.
                    if (code == GeocodingUtils.STATUS_NETWORK_ERROR) {
                        showToast(CameraSettingChooseLocationActivity.this, getString(R.string.connection_timeout_tips));
                    } else if (code == GeocodingUtils.STATUS_DEFAULT) {
                        showToast(CameraSettingChooseLocationActivity.this, getString(R.string.connection_error_tips));
                    } else if (code == GeocodingUtils.STATUS_OVER_LIMIT) {
                        showToast(CameraSettingChooseLocationActivity.this, getString(R.string.connection_limit_tips));
                    }
                }
            }
        });
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Retry repeats the Done button's last branch with the current field text; cancel returns an
     * empty result and finishes.
     */
    protected void showConnectionErrorDialog() {
        AlertDialog.Builder dialogBuilder = DialogBuilder.newBuilder(this)
                .setTitle(AppConfig.appMode.getAppName(getApplicationContext()))
                .setMessage(R.string.connection_error_tips)
                .setPositiveButton(R.string.update_retry,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                String editAddress = addressEdit.getText().toString();
                                if (!searchAddress(editAddress, true)) {
                                    registerGeofence();
                                }
                            }
                        }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        returnResult("");
                        finish();
                    }
                });
        AlertDialog alertDialog = dialogBuilder.create();
        // Being cancelable, back dismisses the dialog without running retry or cancel.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Decide what to do based on the original request code
        switch (requestCode) {
        // Only request code 9000 is handled; with RESULT_OK and a pending ADD, the requester's
        // connecting state is reset and the same list is sent again.
        case 9000:
            /*
             * If the result code is Activity.RESULT_OK, try to connect again
             */
            switch (resultCode) {
            case Activity.RESULT_OK:
                /*
                 * Try the request again
                 */
                if (GeofenceRequestType.ADD == geofenceOperation) {
                    showProgress(getString(R.string.connecting_message));
                    geofenceManager.setConnecting(false);
                    geofenceManager.addGeofences(geofenceList);
                }
                Logger.debug("Geofence Detection", String.format(
                        "Received an unknown activity request code %1$d in onActivityResult.",
                        requestCode));
                break;
            default:
               Logger.debug("Geofence Detection", "Google Play services: unable to resolve connection error.");
               Logger.debug("Geofence Detection", String.format(
                        "Received an unknown activity request code %1$d in onActivityResult.",
                        requestCode));
               break;
            }
            break;
        default:
            Logger.debug("Geofence Detection", String.format(
                    "Received an unknown activity request code %1$d in onActivityResult.",
                    requestCode));
        }
    }

    /**
     * Calls PurchaseManager on a background task: enableLbsStatus first and, only if it returns 0,
     * updateLbsStatus with the address. A final 0 returns selectAddress and finishes; any other
     * value marks the stored fence as not added and shows a toast.
     */
    final void enableLbsStatus(final String id, final boolean enable, final String address) {
        if (lbsEnabling)
            return;
        lbsEnabling = true;
        showProgress(getResources().getString(
                R.string.geofence_message));
        new BackgroundTask<Void, Void, Integer>() {

            protected Integer enableLbs(Void... params) {
                String user = InstallationId.getDeviceId(CameraSettingChooseLocationActivity.this);
                // The nickname is the device model followed by the device id in parentheses.
                String nickName = Build.MODEL
                        + "(" + InstallationId.getDeviceId(CameraSettingChooseLocationActivity.this)
                        + ")";
                int ret = PurchaseManager.enableLbsStatus(sourceId, user,
                        nickName, id, enable);
                Logger.info("Geofence Detection", "EnableLBSStatus, ret="+ret);
                if (ret == 0) {
                    ret = PurchaseManager.updateLbsStatus(sourceId, user, nickName, address);
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Integer intResult) {
                onLbsResult(intResult);
            }

            protected void onLbsResult(Integer result) {
                // The guard and progress are cleared first so a failed request can be retried.
                lbsEnabling = false;
                dismissProgress();
                Logger.info("Geofence Detection",
                        "enableAndUpdateLBSStatus, result.intValue()=" + result.intValue());
                if (result.intValue() == 0) {
                    returnResult(selectAddress);
                    finish();
                } else {
                    SimpleGeofence mGeofence = geofenceStore
                            .getGeofence(sourceId);
                    if (mGeofence != null) {
                        mGeofence.setGeofenceAdded(false);
                        geofenceStore.setGeofenceAdded(sourceId, false);
                    }
                    DeviceUtils.showToast(CameraSettingChooseLocationActivity.this, getString(R.string.msg_18));
                }
            }

            @Override
            protected Integer doInBackground(Void... params) {
                return enableLbs(params);
            }
        }.execute();
    }

    /**
     * Reuses the current dialog if one exists, otherwise creates a cancelable indeterminate one;
     * nothing is shown once the activity is finishing.
     */
    final void showProgress(String message) {
        Logger.info("Geofence Detection", "showProgressCircle, 1 isFinishing()=" + isFinishing());
        if (!isFinishing()) {
            if (progressDialog == null) {
                Logger.info("Geofence Detection", "showProgressCircle, 2 isFinishing()=" + isFinishing());
                progressDialog = ProgressDialog.show(this, null, message, true, true);
                progressDialog.setCancelable(true);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
            } else {
                progressDialog.show();
            }
        }
    }

    /**
     * The field is nulled after dismissing so the next showProgress builds a fresh dialog; any
     * exception from dismiss is printed and ignored.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toasts are skipped while a progress dialog is showing.
     */
    final void showToast(Context context, String msg) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            DeviceUtils.showToast(context, msg);
        }
    }
}
