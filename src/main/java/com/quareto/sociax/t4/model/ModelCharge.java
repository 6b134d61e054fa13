/*
 * Reads a payment order from JSON into final fields, set once and returned unchanged by the
 * getters. It accepts either the order object itself or an envelope whose "data" object holds it.
 */
package com.quareto.sociax.t4.model;

import com.quareto.sociax.thinksnsbase.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * A WeChat payment order as the shop page hands it over: app id, partner id, prepay id, package,
 * nonce, time stamp and signature (empty for an order of another way of paying).
 */
public class ModelCharge {

    private final String appid;
    private final String partnerid;
    private final String prepayid;
    private final String packagevalue;
    private final String noncestr;
    private final long timestamp;
    private final String sign;

    public ModelCharge(JSONObject json) throws DataInvalidException {
        // Only a null input is refused; a JSON object that lacks the order fields still builds,
        // with empty strings and a timestamp of 0.
        if (json == null) {
            throw new DataInvalidException("no order");
        }
        // {"data":{...}} is unwrapped; without a data object, the top level is read as the order.
        JSONObject order = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
        appid = order.optString("appid");
        partnerid = order.optString("partnerid");
        prepayid = order.optString("prepayid");
        // "package" wins; when it is absent, "packagevalue" is used, and with neither key the
        // value is empty.
        packagevalue = order.optString("package", order.optString("packagevalue"));
        noncestr = order.optString("noncestr");
        timestamp = order.optLong("timestamp");
        sign = order.optString("sign");
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackagevalue() {
        return packagevalue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
