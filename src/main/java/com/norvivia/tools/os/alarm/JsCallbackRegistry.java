/*
 * Keeps a process-wide set of CacheKey entries built from a name and a function value. On each
 * value change, it turns every complete entry into a "javascript:" call string and passes that
 * string, with the entry's name, to EventBroadcaster. For example, a suffix f and a value 12.5
 * produce javascript:f(12.5);. addEntry fills the set and onValueChanged reads it.
 */
package com.norvivia.tools.os.alarm;

import com.norvivia.tools.webview.events.EventBroadcaster;
import com.norvivia.tools.config.model.CacheKey;
import com.norvivia.tools.spot.SensorValueListener;

import java.util.HashSet;
import java.util.Iterator;

/**
 * JS回调注册
 * 过滤出js回调，注册观察者回调
 */
public class JsCallbackRegistry implements SensorValueListener {
    private static JsCallbackRegistry instance;

    /**
     * Holds only CacheKey objects. Whether two entries with equal fields collapse into one depends
     * on CacheKey's equality.
     */
    private HashSet entries = new HashSet();

    public static synchronized JsCallbackRegistry getInstance() {
        if (instance == null) {
            instance = new JsCallbackRegistry();
        }
        return instance;
    }

    /**
     * val为js函数名
     */
    public void addEntry(String key, String val){
        try{
            if(val == null || key == null){
                return;
            }
            CacheKey cacheKey = new CacheKey(key,val);
            // Entries that CacheKey reports as incomplete are dropped, so every stored entry can
            // build a call string.
            if(!cacheKey.isComplete()){
                return;
            }
            entries.add(cacheKey);
        }catch (Throwable e) {
        }
    }

    @Override
    public void onValueChanged(float newValue){
        try{
            if(entries == null || entries.size() <= 0){
                return;
            }
            Iterator iterator = entries.iterator();
            CacheKey entry;
            StringBuilder builder = new StringBuilder();
            while(iterator.hasNext()){
                // Each entry has its own try, so one failing broadcast does not stop the rest.
                try{
                    // One builder is reused for every entry and cleared before each call string is
                    // built.
                    if(builder.length() > 0){
                        builder.delete(0,builder.length());
                    }
                    entry = (CacheKey) iterator.next();
                    if(entry != null && entry.isComplete()){
                        // The float is appended through its standard string form, so a value of 12
                        // appears as 12.0 inside the parentheses.
                        String val = builder.append("javascript:").append(entry.getSuffix()).append('(')
                                .append(newValue).append(");").toString();
                        EventBroadcaster.getInstance().onEntryChanged(entry.getName(), val);
                    }
                }catch (Throwable e) {
                }
            }
        }catch (Throwable e) {
        }
    }
}
