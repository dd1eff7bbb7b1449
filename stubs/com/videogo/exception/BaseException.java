// Stand-in for a cloud-camera SDK: a failed request and its error.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final ErrorInfo errorInfo;

    public BaseException(String message, int errorCode) {
        super(message);
        errorInfo = new ErrorInfo(errorCode);
    }

    public ErrorInfo getObject() {
        return errorInfo;
    }
}
