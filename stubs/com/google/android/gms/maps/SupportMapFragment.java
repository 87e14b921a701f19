package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

/**
 * Stands in for Google Maps' {@code SupportMapFragment} (play-services-maps, served only from
 * Google's own repository). Maps need Play services and their renderer, which are not here, so it
 * has no map to give, as the real one has none before Play services are ready.
 */
public class SupportMapFragment extends Fragment {

    /**
     * @return null: no map can be shown here
     */
    public GoogleMap getMap() {
        return null;
    }
}
