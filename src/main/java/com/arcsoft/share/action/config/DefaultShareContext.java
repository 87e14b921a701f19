/*
 * Gives a fallback ShareContext whose app id, key and secret are all null, so code reading them
 * must handle null.
 */
package com.arcsoft.share.action.config;

import com.arcsoft.share.action.ShareContext;

/**
 * The keys of a platform the appkey resource could not be read for: none.
 */
public class DefaultShareContext extends ShareContext {

    public DefaultShareContext() {
        super(null, null, null);
    }
}
