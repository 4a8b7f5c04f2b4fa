/*
 * Ad entries are read from and written to JSON objects, and extra-derived reporting flags are
 * added on top. parseJson and toJson use the same nineteen keys, so an item written by toJson can
 * be parsed back into the same fields. VideoInfoModel stores the toJson output inside its own
 * cache entry and rebuilds the item with parseJson.
 */
package com.norvivia.tools.video.model;

import android.content.Context;

import com.norvivia.tools.core.util.text.JsonUtils;

import org.json.JSONObject;

/**
 * Ad entry with video, local paths and flags; short JSON keys map onto crypto.AdItem fields that
 * differ from their names.
 */
public class AdItem extends com.norvivia.tools.crypto.AdItem {
    public String video;
    public String path;
    public String dataPath;
    public String videoMd5;
    public int downloadType;
    /**
     * These three flags start false and are only ever switched on, by loadFlags.
     */
    public boolean reportQuarter = false;
    public boolean reportHalf = false;
    public boolean reportThreeQuarters = false;
    public AdItem() {
    }

    /**
     * A null object leaves every field untouched. Any Throwable stops parsing silently, so the
     * fields read before the failure keep their new values and the rest keep their old ones.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                adType = JsonUtils.getInt(jsonObject, "id", 0);
                packageName = JsonUtils.getString(jsonObject, "pn", "");

                imageUrl = JsonUtils.getString(jsonObject, "name", "");
                video = JsonUtils.getString(jsonObject, "video", "");
                iconUrl = JsonUtils.getString(jsonObject, "app", "");
                description = JsonUtils.getString(jsonObject, "url", "");
                // Unlike the other integer field, downloadType falls back to 3 rather than 0.
                downloadType = JsonUtils.getInt(jsonObject, "dvt", 3);
                tips = JsonUtils.getString(jsonObject, "tips", "");
                downloadUrl = JsonUtils.getString(jsonObject, "itips", "");
                path = JsonUtils.getString(jsonObject, "path", "");
                dataPath = JsonUtils.getString(jsonObject, "dpath", "");
                category = JsonUtils.getString(jsonObject, "md5", "");
                videoMd5 = JsonUtils.getString(jsonObject, "vmd5", "");
                width = JsonUtils.getInt(jsonObject, "io", 0);
                appId = JsonUtils.getString(jsonObject, "rsd", "");
                adName = JsonUtils.getString(jsonObject, "e", "");
                payload = JsonUtils.getString(jsonObject, "track", "");
                landingUrl = JsonUtils.getString(jsonObject, "lurl", "");
                zipUrl = JsonUtils.getString(jsonObject, "zurl", "");
            } catch (Throwable e) {
            }
        }
    }

    /**
     * This writes back exactly the keys parseJson reads, pairing each with the same field. On an
     * exception the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", adType);
            obj.put("pn", packageName);
            obj.put("name", imageUrl);
            obj.put("video", video);
            obj.put("app", iconUrl);
            obj.put("url", description);
            obj.put("dvt", downloadType);
            obj.put("tips", tips);
            obj.put("itips", downloadUrl);
            obj.put("path", path);
            obj.put("dpath", dataPath);
            obj.put("md5", category);
            obj.put("vmd5", videoMd5);
            obj.put("io", width);
            obj.put("rsd", appId);
            obj.put("e", adName);
            obj.put("track", payload);
            obj.put("lurl", landingUrl);
            obj.put("zurl", zipUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Extra is loaded first only when it is still null, so a previously loaded extra is reused.
     */
    public void loadFlags(Context context) {
        if (extra == null) {
            loadExtra(context);
        }
        // Each flag turns on when extra holds an array under its key: "110", "111" or "112". A
        // missing key leaves the flag at its current value rather than resetting it.
        if (JsonUtils.getArray(extra, "110", null) != null) {
            reportQuarter = true;
        }
        if (JsonUtils.getArray(extra, "111", null) != null) {
            reportHalf = true;
        }
        if (JsonUtils.getArray(extra, "112", null) != null) {
            reportThreeQuarters = true;
        }
    }

}
