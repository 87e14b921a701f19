package com.arcsoft.privarex.discovery;

import com.arcsoft.privarex.player.RelayStateListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relay state listener for the update screen; every callback except onCommonEvent is a no-op.
 */
class SetupSimplicamUpdateActivity$6
  implements RelayStateListener
{
  final SetupSimplicamUpdateActivity activity;

  SetupSimplicamUpdateActivity$6(SetupSimplicamUpdateActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onTypeEvent(int paramInt1, int paramInt2)
  {
  }

  @Override
  public void onCommonEvent(String paramString)
  {
    try
    {
      // Fields are read with optX so a missing key yields a default instead of throwing; only
      // malformed JSON reaches the catch, and the values read are discarded.
      JSONObject localJSONObject = new JSONObject(paramString);
      localJSONObject.optString("deviceid");
      localJSONObject.optInt("type");
      localJSONObject.optString("data");
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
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
