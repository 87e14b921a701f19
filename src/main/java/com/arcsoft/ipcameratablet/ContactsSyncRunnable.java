/*
 * Loads the session user's camera groups from the server and syncs them into the local group
 * database. It then posts a TaggedInt(3) event on the default event bus.
 */
package com.arcsoft.ipcameratablet;

import java.util.ArrayList;
import java.util.List;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraGroupLoader;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.event.TaggedInt;

import de.greenrobot.event.EventBus;

class ContactsSyncRunnable implements Runnable
{
    final MainTabletPage owner;

    ContactsSyncRunnable(MainTabletPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        List<CameraGroup> svrGroups= CameraGroupLoader.loadGroupsFromServer(UserSession.email);
        // A null server result skips both the sync and the event, so the local groups stay as they
        // were.
        if(svrGroups!=null)
        {
            GroupDbHelper.syncGroups(owner.getActivity().getContentResolver(),(ArrayList) svrGroups);
            EventBus.getDefault().post(new TaggedInt(3));
        }
    }
}
