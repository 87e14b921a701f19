/*
 * Persists geofence records in a key-value preference store, one entry per attribute, each under a
 * key built from the geofence id and an attribute name. getGeofence reads every attribute back and
 * builds a SimpleGeofence only when its numeric check passes. setGeofence writes all attributes,
 * updateGeofenceForAdd and updateGeofenceForRemove rewrite only subsets, and setGeofenceAdded
 * changes a single flag. clearGeofence removes every attribute of one id, and each write path ends
 * with one commit on the shared store.
 */
package com.arcsoft.privarex.geofence;

import android.content.Context;
import android.util.Log;

import com.arcsoft.privarex.utils.PreferenceStore;

public class GeofencePrefs {
	/**
	 * Opened under the name "GeneralInfo" in the constructor; every method reads and writes
	 * through this one store.
	 */
	private PreferenceStore prefs;
	
	/**
	 * Joins a fixed prefix, the id and the attribute name, so each id gets its own key set; for id
	 * "home" and attribute "com.arcsoft.privarex.geofence.KEY_RADIUS" the key is
	 * "com.arcsoft.privarex.geofence.KEY_home_com.arcsoft.privarex.geofence.KEY_RADIUS".
	 */
	private String buildKey(String id,
			String dataName) {
		return "com.arcsoft.privarex.geofence.KEY_" + id + "_" + dataName;
	}
	
	public GeofencePrefs(Context context) {
		prefs = PreferenceStore.open(context, "GeneralInfo");
	}
	
	/**
	 * Missing string and flag entries fall back to defaults: an empty address, locale "en", the
	 * camera switch on and the other flags off. Returns null when the numeric check below fails,
	 * for example for an id whose radius was never stored, since the radius default is -999.0F.
	 */
	public SimpleGeofence getGeofence(String id) {
		// Latitude and longitude are kept as the raw 64-bit pattern of the double, so
		// longBitsToDouble restores the exact stored value.
		double latitude = Double.longBitsToDouble(
				prefs.getLong(buildKey(id,
						"com.arcsoft.privarex.geofence.KEY_LATITUDE"),
						-999L));
		double longitude = Double.longBitsToDouble(
				prefs.getLong(buildKey(id,
						"com.arcsoft.privarex.geofence.KEY_LONGITUDE"),
						-999L));
		float radius = prefs.getFloat(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_RADIUS"),
				-999.0F);
		long expirationDuration = prefs.getLong(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_EXPIRATION_DURATION"),
				-999L);
		int transitionType = prefs.getInt(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_TRANSITION_TYPE"),
				-999);
		String address = prefs.getString(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_ADDRESS"), "");
		String addressLocale = prefs.getString(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_LOCALE"), "en");
        boolean isCameraOnOff = prefs.getBoolean(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_CAMERA_ONOFF"), true);
        boolean isRecordingOnOff = prefs.getBoolean(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_RECORDING_ONOFF"), false);
        boolean isAlertOnOff = prefs.getBoolean(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_ALERT_ONOFF"), false);
        boolean isInGeofence = prefs.getBoolean(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_STATUS_IN"), false);
        // The added flag's key is spelled "geofece"; setGeofence, setGeofenceAdded,
        // updateGeofenceForAdd and clearGeofence use the same text, and all must stay identical
        // for reads, writes and removal to reach one entry.
        boolean isGeofenceAdded = prefs.getBoolean(buildKey(id,
                "com.arcsoft.privarex.geofece.KEY_GEOFENCE_ADDED"), false);
		// every stored numeric field is needed for a valid geofence
		if ( (latitude != -999.0) &&
			 (longitude != -999.0) &&
			 (radius != -999.0F) &&
			 (expirationDuration != -999L) &&
			 (transitionType != -999) ) {
			return new SimpleGeofence(
					id,
					latitude,
					longitude,
					radius,
					expirationDuration,
					transitionType,
					address,
					addressLocale,
                    isCameraOnOff,
                    isRecordingOnOff,
                    isAlertOnOff,
                    isInGeofence,
					isGeofenceAdded);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Writes every attribute and overwrites any earlier record for the id; the radius, duration
	 * and transition type written here are what let a later getGeofence return a result.
	 */
	public void setGeofence(String id, SimpleGeofence geofence) {
		// The raw bit pattern keeps full double precision; the log line after it prints the value
		// beside its float cast, which keeps fewer digits.
		prefs.putLong(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_LATITUDE"),
				Double.doubleToRawLongBits(geofence.getLatitude()));
		prefs.putLong(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_LONGITUDE"),
				Double.doubleToRawLongBits(geofence.getLongitude()));
		Log.i("Geofence Detection",
				"setGeofence: geofence.getLongitude()=" +
				geofence.getLongitude() + ", (float) geofence.getLongitude()=" +
				((float) geofence.getLongitude()));
		prefs.putFloat(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_RADIUS"),
				geofence.getRadius());
		prefs.putLong(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_EXPIRATION_DURATION"),
				geofence.getExpirationDuration());
		prefs.putInt(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_TRANSITION_TYPE"),
				geofence.getTransitionType());
		prefs.putString(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_ADDRESS"),
				geofence.getAddress());
		prefs.putString(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_LOCALE"),
				geofence.getLocale());
        prefs.putBoolean(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_CAMERA_ONOFF"),
                geofence.isCameraOnOff());
        prefs.putBoolean(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_RECORDING_ONOFF"),
                geofence.isRecordingOnOff());
        prefs.putBoolean(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_ALERT_ONOFF"),
                geofence.isAlertOnOff());
        prefs.putBoolean(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_STATUS_IN"),
                geofence.isInGeofence());
		prefs.putBoolean(buildKey(id,
				"com.arcsoft.privarex.geofece.KEY_GEOFENCE_ADDED"),
				geofence.isGeofenceAdded());
		// Comes after every put, so it covers the whole record.
		prefs.commit();
        Log.i("Geofence Detection",
        		"setGeofence:" +
        geofence.getLatitude() + ", " +
        geofence.getLongitude() + ", " +
        		geofence.isCameraOnOff() + ", " +
        		geofence.isRecordingOnOff() + ", " +
                geofence.isAlertOnOff());
	}
	
	/**
	 * Rewrites only the added flag; position, switches and status keep their stored values.
	 */
	public void setGeofenceAdded(String id, boolean isAdded) {
		prefs.putBoolean(buildKey(id,
				"com.arcsoft.privarex.geofece.KEY_GEOFENCE_ADDED"),
				isAdded);
		prefs.commit();
	}
	
	/**
	 * Rewrites position, address, locale, switches, status and the added flag, but keeps the
	 * stored radius, expiration duration and transition type. For an id that never had those
	 * stored, getGeofence still returns null after this call.
	 */
	public void updateGeofenceForAdd(String id, SimpleGeofence geofence) {
		prefs.putLong(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_LATITUDE"),
				Double.doubleToRawLongBits(geofence.getLatitude()));
		prefs.putLong(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_LONGITUDE"),
				Double.doubleToRawLongBits(geofence.getLongitude()));
		// we don't update the radius
		// we don't update the expiration duration
		// we don't update the transition type
		prefs.putString(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_ADDRESS"),
				geofence.getAddress());
		prefs.putString(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_LOCALE"),
				geofence.getLocale());
		prefs.putBoolean(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_CAMERA_ONOFF"),
				geofence.isCameraOnOff());
		prefs.putBoolean(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_RECORDING_ONOFF"),
				geofence.isRecordingOnOff());
		prefs.putBoolean(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_ALERT_ONOFF"),
				geofence.isAlertOnOff());
		prefs.putBoolean(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_STATUS_IN"),
				geofence.isInGeofence());
		prefs.putBoolean(buildKey(id,
				"com.arcsoft.privarex.geofece.KEY_GEOFENCE_ADDED"),
				geofence.isGeofenceAdded());
		prefs.commit();
        Log.i("Geofence Detection",
        		"updateGeofenceForAdd:" +
                geofence.getLatitude() + ", " +
                geofence.getLongitude() + ", " +
                geofence.isCameraOnOff() + ", " +
        		geofence.isRecordingOnOff() + ", " +
                geofence.isAlertOnOff() + ", " +
                geofence.isInGeofence());
	}
	
	/**
	 * Rewrites only the camera, recording and alert switches; position, status and the added flag
	 * are left as stored.
	 */
	public void updateGeofenceForRemove(String id, SimpleGeofence geofence) {
		prefs.putBoolean(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_CAMERA_ONOFF"),
				geofence.isCameraOnOff());
		prefs.putBoolean(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_RECORDING_ONOFF"),
				geofence.isRecordingOnOff());
		prefs.putBoolean(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_ALERT_ONOFF"),
				geofence.isAlertOnOff());
		prefs.commit();
        Log.i("Geofence Detection",
        		"updateGeofenceForRemove:" +
                geofence.isCameraOnOff() + ", " +
                geofence.isRecordingOnOff() + ", " +
                geofence.isAlertOnOff());
	}
	
	/**
	 * Removes all twelve attribute keys of the id; afterwards getGeofence(id) returns null because
	 * the radius reads back as its default.
	 */
	public void clearGeofence(String id) {
		prefs.remove(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_LATITUDE"));
		prefs.remove(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_LONGITUDE"));
		prefs.remove(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_RADIUS"));
		prefs.remove(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_EXPIRATION_DURATION"));
		prefs.remove(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_TRANSITION_TYPE"));
		prefs.remove(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_ADDRESS"));
		prefs.remove(buildKey(id,
				"com.arcsoft.privarex.geofence.KEY_LOCALE"));
        prefs.remove(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_CAMERA_ONOFF"));
        prefs.remove(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_RECORDING_ONOFF"));
        prefs.remove(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_ALERT_ONOFF"));
        prefs.remove(buildKey(id,
                "com.arcsoft.privarex.geofence.KEY_STATUS_IN"));
		prefs.remove(buildKey(id,
				"com.arcsoft.privarex.geofece.KEY_GEOFENCE_ADDED"));
		prefs.commit();
	}
	
	/**
	 * Passes an empty id to clearGeofence, so only keys whose id part is empty are removed;
	 * records saved under other ids stay.
	 */
	public void clearAll() {
		clearGeofence("");
	}
}
