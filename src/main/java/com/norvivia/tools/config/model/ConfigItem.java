/*
 * Plain mutable holder for one configuration entry, grouping identifying strings, a time value,
 * enabled and visible flags, cached settings and session data. Setters store arguments as given,
 * with no normalization or checks, and no field depends on another.
 */
package com.norvivia.tools.config.model;

import com.norvivia.tools.config.cache.CacheEntry;

public class ConfigItem {
    private String key;
    private String label;
    private int type;
    private String name;
    private String url;
    private String path;
    /**
     * Kept by reference, so getSettings returns the same CacheEntry that was set, and changes
     * through either reference show in both.
     */
    private CacheEntry settings;
	/**
	 * Any long is accepted and returned unchanged; no unit is applied here.
	 */
	private long time;
	private SessionInfo extra;
	private boolean enabled;
	/**
	 * A new item is visible by default, while enabled starts false until setEnabled(true) is
	 * called.
	 */
	private boolean visible=true;
	
	public void setTime(long time){
		this.time = time;
	}
	
	public long getTime(){
		return this.time;
	}

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

	public void setType(int type){
		this.type = type;
	}

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public CacheEntry getSettings() {
        return settings;
    }

    public void setSettings(CacheEntry settings) {
        this.settings = settings;
    }

	public SessionInfo getExtra() {
		return extra;
	}

	public void setExtra(SessionInfo extra) {
		this.extra = extra;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
