package com.sylarex.thinkernewview.rc;

/**
 * 按钮信息: the key a remote view stands for; BaseView only carries it.
 */
public class KeyInfo {
}
