package com.sylarex.thinkernewview.util;

/**
 * A brand of the IR library under the name util's IRLibDBManager uses; see data.IRLibBrandData.
 */
public class IRLibBrandData extends com.sylarex.thinkernewview.data.IRLibBrandData {
}
