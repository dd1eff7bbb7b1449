/*
 * Holds no logic: a handler overwrites these public fields with each new account answer, so a
 * reader sees only the latest answer of each kind. Fields start null or 0.
 */
package com.sylarex.thinkernewview.data;

import com.gl.GetVerifycodeState;
import com.gl.OperationAuthorityStatus;
import com.gl.RegisterState;
import com.gl.UserLevelInfo;
import com.gl.UserLoginAckInfo;
import com.gl.UserOperateCommonState;
import com.gl.UserVerifyPasswdvcAckInfo;

/**
 * Account answers UserHandle stores (GlobalVariable.mUserData) before it broadcasts them.
 */
public class GLUserData {
    public UserLoginAckInfo userLoginAckInfo;
    public UserVerifyPasswdvcAckInfo userVerifyPasswdvcAckInfo;
    public UserOperateCommonState userOperateCommonState;
    public RegisterState registerState;
    public GetVerifycodeState getVerifycodeState;
    public UserLevelInfo userLevelInfo;
    public OperationAuthorityStatus mOperationAuthorityStatus;
    /**
     * Signed byte: values above 127 read back negative.
     */
    public byte devNums;
    public byte orderType;
}
