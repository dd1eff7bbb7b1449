package com.sylarex.thinkernewview.Interface;

/**
 * Answer of the carrier portal token request; the token is empty when none was given.
 */
public interface GetDianXinTokenResult {
    void getTokenBack(String token);
}
