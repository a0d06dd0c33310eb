/*
 * Wraps an HTTP entity whose body is gzip-compressed so that callers read the inflated bytes.
 */
package com.adsdk.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipEntityWrapper extends HttpEntityWrapper {
    
    public GzipEntityWrapper(final HttpEntity wrapped) {
        super(wrapped);
    }
    
    @Override
    public InputStream getContent() throws IOException {
        // The GZIPInputStream constructor reads the gzip header, so a body that is not gzip throws
        // IOException here.
        return new GZIPInputStream(wrappedEntity.getContent());
    }
    
    /** We do not know the actual content length, so return -1. */
    @Override
    public long getContentLength() {
        return -1;
    }
    
}
