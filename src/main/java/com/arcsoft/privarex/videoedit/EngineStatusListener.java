/*
 * Receives status callbacks from the storyboard session, which is given this listener in
 * createSession, and logs the status, current time and duration of each non-null report.
 */
package com.arcsoft.privarex.videoedit;

import evmetia.veenginev4.basicstruct.MProcessData;
import evmetia.veenginev4.session.ISessionStatusListener;

class EngineStatusListener
  implements ISessionStatusListener
{
  final VideoEditEngine engine;
  
  EngineStatusListener(VideoEditEngine engine)
  {
    this.engine = engine;
  }
  
  public void onSessionStatus(MProcessData status)
  {
    if (status != null)
    {
      MediaUtils.logTag("VideoEditEngine", "status.mStatus:" + status.mStatus + " status.mCurTime:" + status.mCurTime
          + " status.mDuration:" + status.mDuration);
      
      if (status.mErrorCode != 0)
      {
      }
      if (4 == status.mStatus)
      {
      }           
    }
  }
}
