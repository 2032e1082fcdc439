// Stand-in for Ogury's GAM adapter helper OguryConfigurationParser (com.ogury.mobileads.internal),
// which no registry serves: the adapter's server parameter, a JSON object with "asset_key" and
// "ad_unit_id", or a bare ad unit id (then the asset key is empty).
package com.ogury.mobileads.internal;

import org.json.JSONObject;

public final class OguryConfigurationParser {
    private final JSONObject json;

    public OguryConfigurationParser(String parameter) {
        JSONObject parsed = null;
        if (parameter != null) {
            try {
                parsed = new JSONObject(parameter);
            } catch (Exception e) {
                parsed = null;
            }
        }
        json = parsed;
    }

    public String getAssetKey() {
        return json == null ? "" : json.optString("asset_key");
    }

    public String getAdUnitId() {
        return json == null ? "" : json.optString("ad_unit_id");
    }
}
