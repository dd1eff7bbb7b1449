// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class UserInfo {
    String mUsername;

    UserInfo(String username) {
        mUsername = username;
    }

    public String getUsername() { return mUsername; }
}
