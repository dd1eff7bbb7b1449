// Stand-in for a cloud-camera SDK: a failure inside the phone (such as writing a picture).
package com.videogo.exception;

public class InnerException extends BaseException {
    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
