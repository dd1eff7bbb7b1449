/*
 * Wraps another request body and counts bytes as the HTTP client writes them. writeTo hands the
 * wrapped entity a filter stream that forwards each write to the real stream and reports the
 * running total to the listener.
 */
package com.sylarex.thinkernewview.util;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An upload body that tells the listener how many bytes went out.
 */
public class ProgressOutHttpEntity extends HttpEntityWrapper {
    private final UploadProgressListener listener;

    public ProgressOutHttpEntity(HttpEntity entity, UploadProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A new stream with its count at zero is made on every writeTo call, so a body that is
        // written twice counts again from zero.
        wrappedEntity.writeTo(new FilterOutputStream(out) {
            private long transferred;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Forwarding the whole range at once avoids FilterOutputStream's default of one
                // write per byte. The count rises by len only after the write returned without
                // throwing.
                out.write(b, off, len);
                transferred += len;
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                listener.transferred(++transferred);
            }
        });
    }
}
