package com.arcsoft.privarex.account;

import java.util.ArrayList;

/**
 * Receives the pages of a camera's cloud file list from a {@link RestartThread}, on its thread.
 */
public interface ActivityHandler {
    /**
     * Asked before each page: true stops the load.
     */
    boolean isCancelled();

    /**
     * One page of files; lastCall is set on the last one, and a failed load ends with success
     * false.
     */
    void onResult(boolean success, boolean lastCall, ArrayList<AppContext> videos);
}
