/*
 * Loads the favourite set lazily, on first use, and writes the whole set back after each change.
 * Each change is saved at once through apply, which writes to disk in the background.
 */
package com.arcsoft.privarex.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.arcsoft.privarex.account.UserSession;

import java.util.HashSet;
import java.util.Set;

/**
 * The clips the signed-in user marked as favourites, by download address, kept in the
 * preferences "FavoriteClips" under the user's name.
 */
class FavoriteStore {
    final RecordedVideosPage page;
    private SharedPreferences prefs;
    private Set<String> favorites;

    FavoriteStore(RecordedVideosPage page) {
        this.page = page;
    }

    private Set<String> favorites() {
        if (favorites == null) {
            prefs = page.activity.getSharedPreferences("FavoriteClips", Context.MODE_PRIVATE);
            // The set from getStringSet is copied, since it must not be changed in place; a
            // missing key gives an empty set.
            favorites = new HashSet<String>(prefs.getStringSet(UserSession.email, new HashSet<String>()));
        }
        return favorites;
    }

    boolean contains(String path) {
        // A null path is never a favourite.
        return path != null && favorites().contains(path);
    }

    void add(String path) {
        if (path != null && favorites().add(path)) {
            save();
        }
    }

    void remove(String path) {
        // favorites() runs before save, so prefs is set by the time save uses it. A path not in
        // the set saves nothing.
        if (favorites().remove(path)) {
            save();
        }
    }

    private void save() {
        // The set is copied again for writing, and UserSession.email is read afresh on each save.
        prefs.edit().putStringSet(UserSession.email, new HashSet<String>(favorites)).apply();
    }

    /**
     * Drops the copy read from the preferences; it is read again when next needed.
     */
    void release() {
        favorites = null;
    }
}
