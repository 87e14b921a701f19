/*
 * Relay state listener for the update screen that receives relay events as JSON text and reads the
 * device id, type and data from them.
 */
package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.player.RelayStateListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relay state listener for the update screen; every callback except onCommonEvent is a no-op.
 */
class SetupSimplicamUpdateActivity$RelayEventListener
  implements RelayStateListener
{
  final SetupSimplicamUpdateActivity activity;

  SetupSimplicamUpdateActivity$RelayEventListener(SetupSimplicamUpdateActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onTypeEvent(int eventType, int moveType)
  {
  }

  @Override
  public void onCommonEvent(String message)
  {
    try
    {
      // Fields are read with optX so a missing key yields a default instead of throwing; only
      // malformed JSON reaches the catch, and the values read are discarded.
      JSONObject json = new JSONObject(message);
      json.optString("deviceid");
      json.optInt("type");
      json.optString("data");
      return;
    }
    catch (JSONException e)
    {
      // A malformed message only prints its stack trace; no state changes and nothing is rethrown.
      e.printStackTrace();
      return;
    }
  }

  @Override
  public void onIdle()
  {
  }

  @Override
  public void onBusy()
  {
  }

  @Override
  public void onConnecting()
  {
  }
}
