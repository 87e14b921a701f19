package com.arcsoft.homelink;

import android.os.Binder;

/**
 * Stands in for the maker's {@code com.arcsoft.homelink.LinkBinder} (HomeLink SDK): the local
 * binder through which a bound client reaches the {@link LinkService}.
 */
public class LinkBinder extends Binder {
    private final LinkService service;

    LinkBinder(LinkService service) {
        this.service = service;
    }

    public LinkService getService() {
        return service;
    }
}
