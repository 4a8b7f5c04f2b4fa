/*
 * Plain ad record whose payload field carries encrypted extra data. loadExtra decrypts that
 * payload through ConfigDecryptor, using appId as key material, parses the JSON and caches it in
 * extra. setExtra can supply that object directly.
 */
package com.norvivia.tools.crypto;

import android.content.Context;

import com.norvivia.tools.core.util.text.JsonUtils;
import com.norvivia.tools.core.util.text.StringUtils;

import org.json.JSONObject;

public abstract class AdItem {
    public String appId;
    public String adName;
    public String clickUrl;
    public String downloadUrl;
    public String imageUrl;
    public String iconUrl;
    public String description;
    public String category;
    public String tips;
    public String landingUrl;
    public String zipUrl;
    public int position = -1;

    public int adType = 0;
    public String packageName;
    public String payload;
    public int width;

    protected JSONObject extra;

    public JSONObject loadExtra(Context context) {
        // Decrypts only on first use and only when both payload and appId are non-empty. If
        // parsing yields null, the next call tries again.
        if (extra == null && !StringUtils.isEmpty(payload) && !StringUtils.isEmpty(appId)) {
            String json = ConfigDecryptor.decrypt(context, payload, appId);
            extra = JsonUtils.parse(json);
        }
        return extra;
    }

    public void setExtra(JSONObject extra) {
        // A null argument is ignored, so an already loaded object is not cleared by it.
        if (extra != null) {
            this.extra = extra;
        }
    }
}
