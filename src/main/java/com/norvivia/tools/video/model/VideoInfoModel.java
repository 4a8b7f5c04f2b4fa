/*
 * Ad display info is assembled from an ad's local data.js file and cached as a JSON string.
 * loadFromItem reads dataPath/source/data.js, strips the script wrapper and hands the JSON to
 * parseData, which prefixes icon and image with that source path. serialize writes those fields,
 * the saved-file path and the nested AdItem. deserialize reverses this without re-prefixing and
 * marks the download complete. Every instance shares one cache key, and entries stay valid for one
 * day.
 */
package com.norvivia.tools.video.model;

import com.norvivia.tools.crypto.CacheManager;
import com.norvivia.tools.base.core.cache.Cacheable;
import com.norvivia.tools.core.common.download.task.DownloadTask;
import com.norvivia.tools.core.util.text.JsonUtils;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.video.listener.VideoApkDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class VideoInfoModel implements Cacheable {
    public String id;
    public String name;
    public String icon;
    public String image;
    public String adText;
    public String url;
    public String spath;

    public int adNum;

    public boolean isDownloadComplete = false;

    public AdItem data;
    private DownloadTask downloadTask;
    private VideoApkDownloadListener downloadListener = null;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, which is 24 hours.
     */
    private long cacheValidTime = 1000 * 60 * 60 * 24;
    private final String idKey = "id";
    private final String nameKey = "name";
    private final String adTextKey = "adtext";
    private final String siuKey = "siu";
    private final String bannerKey = "banner";
    private final String dataKey = "data";
    private final String spathKey = "spath";
    private final String urlKey = "url";
    public VideoInfoModel() {
    }

    public void setDownloadListener(VideoApkDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }


    public VideoApkDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public DownloadTask getFileDownloadTask() {
        return downloadTask;
    }

    /**
     * The path is joined directly with no separator added. For example, "/d/source/" plus
     * "icon.png" gives "/d/source/icon.png", so the caller's path must end with a slash.
     */
    public void parseData(JSONObject object, String path) {
        try {
            id = JsonUtils.getString(object, idKey, "");
            name = JsonUtils.getString(object, nameKey, "");
            adText = JsonUtils.getString(object, adTextKey, "");
            icon = path + JsonUtils.getString(object, siuKey, "");
            image = path + JsonUtils.getString(object, bannerKey, "");
        } catch (Exception e) {
        }
    }


    @Override
    public String serialize() {
        JSONObject object = new JSONObject();
        try {
            object.put(idKey, id);
            object.put(nameKey, name);
            object.put(adTextKey, adText);
            object.put(siuKey, icon);
            object.put(bannerKey, image);
            // A live download task takes precedence, so the task file's current path is stored
            // instead of any spath read earlier.
            if (downloadTask != null) {
                object.put(spathKey, downloadTask.getFile().getPath());
            } else {
                object.put(spathKey, spath);
            }

            // When data is null the "data" key is left out, and deserialize then parses an empty
            // string for it.
            if (data != null) {
                object.put(dataKey, data.toJson());
            }
            return object.toString();
        } catch (Exception e) {

            e.printStackTrace();
        }
        // null is returned only when building the JSON throws.
        return null;
    }

    @Override
    public boolean deserialize(String str) {
        try {
            JSONObject object = JsonUtils.parse(str);
            id = JsonUtils.getString(object, idKey, "");
            name = JsonUtils.getString(object, nameKey, "");
            adText = JsonUtils.getString(object, adTextKey, "");
            // Stored icon and image already include the base path, so none is prepended here as in
            // parseData.
            icon = JsonUtils.getString(object, siuKey, "");
            image = JsonUtils.getString(object, bannerKey, "");
            spath = JsonUtils.getString(object, spathKey, "");
            // An absent data entry is read as an empty string, so AdItem gets whatever
            // parse returns for it.
            JSONObject obj = JsonUtils.parse(JsonUtils.getString(object, dataKey, ""));
            data = new AdItem();
            data.parseJson(obj);
            // Any string that gets this far is treated as a finished download, whatever spath
            // holds.
            isDownloadComplete = true;
            // url comes from the ad's description, matching loadFromItem.
            url = data.description;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public long getValidCacheTime_ms() {
        return cacheValidTime;
    }

    @Override
    public String getCacheKey() {
        // The key is a fixed constant, so every instance returns the same one.
        return "XIWJ09SK";
    }

    /**
     * The key names differ from serialize ("info", "icon", "img" instead of "adtext", "siu",
     * "banner"), so this output cannot be fed to deserialize.
     */
    public JSONObject getAdInfoData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(idKey, id);
            obj.put(nameKey, name);
            obj.put("info", adText);
            obj.put("icon", icon);
            obj.put("img", image);
            return obj;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For example, dataPath "/d" leads to reading "/d/source/data.js" and to "/d/source/" being
     * used as the base for icon and image.
     */
    public boolean loadFromItem(AdItem adItem) {
        try {
            if (adItem == null) {
                return false;
            }
            String dataPath = adItem.dataPath;
            String path = dataPath + File.separator + "source/";
            String dataJson = path + "data.js";
            File datajsonfile = new File(dataJson);
            FileInputStream fip = null;
            // A missing file is ignored here, so fip stays null and is still passed to
            // readStreamToString.
            try {
                fip = new FileInputStream(datajsonfile);
            } catch (FileNotFoundException e1) {
            }
            String content = null;
            try {
                content = CacheManager.readStreamToString(fip);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // data is assigned before the content check, so it stays set even when the method
            // returns false.
            data = adItem;
            // Content of 16 characters or fewer counts as unusable, and the method returns false.
            if (!StringUtils.isEmpty(content) && content.length() > 16) {
                // data.js wraps the JSON in a script call; strip the wrapper before parsing
                JSONObject json = JsonUtils.parse(content.replace("YM.EXPORTS.start(", "").replace(");", ""));
                parseData(json, path);
                // url is taken from the item's description, not from data.js.
                url = adItem.description;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
