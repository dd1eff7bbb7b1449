/*
 * Builds the parameter map of an app payment order and turns it into a query string sorted by key,
 * either raw or with URL-encoded values. Each build also makes a new out_trade_no and keeps it in
 * orderId.
 */
package com.sylarex.thinkernewview.alipay;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The parameters of an app payment order. The server signs the unencoded text; the signed
 * encoded text goes to the payment SDK.
 */
public class OrderInfoUtil2_0 {
    /**
     * out_trade_no of the last order built.
     */
    public static String orderId;

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String sellerId, String subject, String amount) {
        // orderId is replaced before the map is built, so it always matches the out_trade_no
        // inside biz_content.
        orderId = getOutTradeNo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        // The JSON is made by joining strings: amount, subject and seller id go in exactly as
        // passed.
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + amount + "\",\"subject\":\"" + subject + "\",\"seller_id\":\"" + sellerId + "\",\"out_trade_no\":\"" + orderId + "\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Uses the device's local time and locale.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * key=value pairs in key order, values URL-encoded.
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * key=value pairs in key order, as they are signed.
     */
    public static String getUncodePamra(Map<String, String> map) {
        return join(map, false);
    }

    private static String join(Map<String, String> map, boolean encode) {
        // HashMap order is unspecified; sorting the keys gives a fixed order (app_id, biz_content,
        // charset, method, sign_type, timestamp, version). This way both strings list the pairs
        // the same way.
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            String value = map.get(key);
            try {
                // URLEncoder turns a space into "+" and quotes into %22. The raw form keeps them
                // as typed.
                sb.append(key).append("=").append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (Exception e) {
                // If encoding throws for any reason, the pair is written unencoded instead.
                sb.append(key).append("=").append(value);
            }
        }
        return sb.toString();
    }

    private static String getOutTradeNo() {
        // Ten digits from month through second, then a random number from 0 to 99999 with no
        // padding, so the id is 11 to 15 digits long.
        return new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date()) + new Random().nextInt(100000);
    }
}
