package com.sylarex.thinkernewview;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.InputStreamBody;

import java.io.InputStream;

/**
 * A multipart/form-data body that also takes a file part straight from a stream.
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public void addPart(String key, String fileName, InputStream fin) {
        addPart(key, new InputStreamBody(fin, ContentType.APPLICATION_OCTET_STREAM, fileName));
    }
}
