package com.sylarex.thinkernewview.util;

import android.content.Context;

/**
 * The key file reader under the name some screens import; see data.IRLibRCDBManager.
 */
public class IRLibRCDBManager extends com.sylarex.thinkernewview.data.IRLibRCDBManager {
    public IRLibRCDBManager(Context context, String fileName) {
        super(context, fileName);
    }
}
