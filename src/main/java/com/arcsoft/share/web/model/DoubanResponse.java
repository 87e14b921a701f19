package com.arcsoft.share.web.model;

/**
 * An answer of the Douban API, as JsonCallback parses it from the response body.
 */
public class DoubanResponse {
}
