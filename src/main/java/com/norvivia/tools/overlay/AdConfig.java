/*
 * Holds one ad's settings parsed from JSON: campaign id ("id"), click type ("ct"), gif flag
 * ("gif"), app id ("rsd") and the track string ("track"). parse clears everything to defaults and
 * then applies update, which changes only keys that are present, so a later partial object can
 * patch an ad parsed earlier.
 */
package com.norvivia.tools.overlay;

import android.content.Context;

import com.norvivia.tools.core.util.text.JsonUtils;
import com.norvivia.tools.crypto.AdItem;

import org.json.JSONObject;

/**
 * 单条广告的配置：活动id、点击类型、是否gif，以及加密的跟踪数据(track)。
 */
public class AdConfig extends AdItem {
    /** 上报状态 */
    public int status = 0;
    /** 图片是否为gif */
    public boolean gif = false;
    /** 点击类型：0 直接点击，1 先显示确认面板，2 wifi下直接点击，否则显示确认面板 */
    public int clickType = 0;
    /** 广告活动id */
    public String campaignId = "";

    /**
     * 解析广告数据，未给出的字段取默认值
     */
    public void parse(JSONObject data) {
        gif = false;
        clickType = 0;
        campaignId = "";
        payload = null;
        appId = null;
        extra = null;
        update(data);
    }

    /**
     * 用给出的字段更新配置，未给出的字段保持不变
     */
    public void update(JSONObject data) {
        if (data == null) {
            return;
        }
        campaignId = JsonUtils.getString(data, "id", campaignId);
        clickType = JsonUtils.getInt(data, "ct", clickType);
        // The flag is read as an int, so 1 gives true and any other number false; a missing key
        // falls back to the current value encoded as 1 or 0.
        gif = JsonUtils.getInt(data, "gif", gif ? 1 : 0) == 1;
        appId = JsonUtils.getString(data, "rsd", appId);
        payload = JsonUtils.getString(data, "track", payload);
    }

    /**
     * 解密后的跟踪数据，没有或无法解密时返回null
     */
    public JSONObject getTrack(Context context) {
        return loadExtra(context);
    }
}
