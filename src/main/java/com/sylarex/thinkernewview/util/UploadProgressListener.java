package com.sylarex.thinkernewview.util;

/**
 * Bytes of an upload written so far.
 */
public interface UploadProgressListener {
    void transferred(long progressPosition);
}
