/*
 * Holds endpoint settings inherited by ViewConfig: an API host and path, an encoded URL that sets
 * a status code, and a URL built from the class-wide app key plus this instance's device token, or
 * else a stored fallback. appKey is static, so one setAppKey call affects getUrl and
 * hasDeviceToken on every instance.
 */
package com.norvivia.tools.config.model;

import java.io.Serializable;

import com.norvivia.tools.core.util.text.StringUtils;

public class BaseConfig implements Serializable {
	private static String appKey = null;
	
	private String deviceToken = null;
	private String fallbackUrl;
	private String encodedUrl;
	
	private String apiHost;
	private String apiPath;
	/**
	 * Starts at 1 and is only changed by setEncodedUrl: 2 when the normalized URL is non-null, 1
	 * otherwise.
	 */
	private int status = 1;

	public void setApiHost(String apiHost) {
		this.apiHost = apiHost;
	}
	
	public String getApiHost() {
		return this.apiHost;
	}
	
	public void setApiPath(String apiPath) {
		this.apiPath = apiPath;
	}
	
	public String getApiPath() {
		return this.apiPath;
	}	

	public int getStatus() {
		return this.status;
	}

	public String getEncodedUrl() {
		return this.encodedUrl;
	}

	public void setEncodedUrl(String url) {
		this.encodedUrl = StringUtils.normalize(url);
		if (this.encodedUrl == null)
			this.status = 1;
		else
			this.status = 2;
	}

	public String getUrl() {
		if (this.hasDeviceToken()) {
			// The three parts are joined with no separator.
			return StringUtils.getBaseUrl() + getAppKey() + getDeviceToken();
		}
		return this.fallbackUrl;
	}

	public void setFallbackUrl(String fallbackUrl) {
		this.fallbackUrl = fallbackUrl;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String appKey) {
		BaseConfig.appKey = appKey;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public boolean hasDeviceToken() {
		return !StringUtils.isEmpty(BaseConfig.appKey)
				&& !StringUtils.isEmpty(this.deviceToken);
	}
}
