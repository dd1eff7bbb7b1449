// Stands in for the vendor's native device SDK: a value the native library reports or takes.
package com.gl;

public enum OperationAuthorityStatus {
    OPERATION_AUTHORITY_SUCCEED, ACCOUNT_NUM_NOT_EXISTED, ACCOUNT_VALIDATION_FAILS,
    ORDER_NUM_NOT_EXISTED, SESSION_ERROR, UNKNOW_ERROR;
}
