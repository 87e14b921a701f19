/*
 * Fetches the user's camera groups and syncs them into the group database. It then posts a
 * TaggedInt(3) event on the default EventBus, so subscribers see it only after the sync.
 */
package com.arcsoft.privarex;

import de.greenrobot.event.EventBus;

import com.arcsoft.privarex.account.UserSession;
import com.arcsoft.privarex.camera.CameraGroupLoader;
import com.arcsoft.privarex.data.CameraGroup;
import com.arcsoft.privarex.database.GroupDbHelper;
import com.arcsoft.privarex.event.TaggedInt;

import java.util.ArrayList;
import java.util.List;

class MainPhonePage$LoadGroupsRunnable implements Runnable {
    final MainPhonePage page;

    MainPhonePage$LoadGroupsRunnable(MainPhonePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        List<CameraGroup> groups = CameraGroupLoader.loadGroupsFromServer(UserSession.email);
        // A null result leaves the database untouched and posts no event; all the work runs on
        // whichever thread calls run.
        if (groups != null) {
            GroupDbHelper.syncGroups(page.getActivity().getContentResolver(), (ArrayList) groups);
            EventBus.getDefault().post(new TaggedInt(3));
        }
    }
}
