package com.sylarex.thinkernewview.update;

import android.content.Context;

import com.sylarex.thinkernewview.BuildConfig;

/**
 * The update check run before logging in. isAuto marks a check the app starts by itself, which
 * only builds that take updates from the vendor (BuildConfig.IS_UPDATE) run.
 */
public class UpdateManager extends ForceUpdateManager {
    private final boolean isAuto;

    public UpdateManager(Context context, boolean isNotify, boolean isShow, boolean isAuto) {
        super(context, isNotify, isShow);
        this.isAuto = isAuto;
    }

    @Override
    public void checkUpdate() {
        if (!isAuto || BuildConfig.IS_UPDATE) {
            super.checkUpdate();
        }
    }
}
