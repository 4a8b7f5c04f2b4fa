/*
 * Carries session identity data and converts it to and from a JSON string with single-letter keys.
 * Most string setters normalize their input. isValid requires the token, the device id and the
 * account id to be non-null.
 */
package com.norvivia.tools.config.model;

import com.norvivia.tools.core.util.text.JsonUtils;
import com.norvivia.tools.core.util.text.StringUtils;

import org.json.JSONObject;

public class SessionInfo {
	private String channel;

	private String deviceId;

	private String token;

	private String accountId;

	private int version;

	private String appId;

	private String adName;

	private int type;

	private String data;
	
	private JSONObject extras;
	
	public JSONObject getExtras() {
		return extras;
	}

	public void setExtras(JSONObject extras) {
		this.extras = extras;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = StringUtils.normalize(token);
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = StringUtils.normalize(accountId);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = StringUtils.normalize(deviceId);
	}

	/**
	 * Never returns null: an empty or unset channel reads as an empty string.
	 */
	public String getChannel() {
		if(StringUtils.isEmpty(this.channel)){
			return "";
		}
		return this.channel;
	}

	public void setChannel(String channel) {
		this.channel = StringUtils.normalize(channel);
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return this.version;
	}

	public void setAppId(String appId) {
		this.appId = StringUtils.normalize(appId);
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean isValid(){
		return this.token!=null && this.deviceId!=null && this.accountId!=null;
	}
	
	public String toJson() {
		try {
			JSONObject obj = new JSONObject();
			// Null string fields are left out, because JSONObject.put with a null value removes
			// the key. Extras are written under "f" as a nested JSON string.
			obj.put("a", this.channel);
			obj.put("b", this.deviceId);
			obj.put("c", this.token);
			obj.put("d", this.accountId);
			obj.put("e",  this.version);
			obj.put("g", this.appId);
			obj.put("h", this.adName);
			obj.put("i", this.type);
			obj.put("j", this.data);
			if(this.extras!=null){
				obj.put("f", this.extras.toString());
			}
			return obj.toString();
		} catch (Throwable e) {
			// On any failure the stack trace is printed and the method returns null.
			e.printStackTrace();
		}
		return null;
	}
	
	public void fromJson(String json) {
		try{
			// Keys b, c, d, e and f are read with throwing getters, and a missing one ends parsing
			// silently. Fields assigned before that point take the new values, and the rest keep
			// their old ones. Values are assigned directly, bypassing the normalizing setters.
			JSONObject obj = new JSONObject(json);
			this.channel = obj.optString("a", null);
			this.deviceId = obj.getString("b");
			this.token = obj.getString("c");
			this.accountId = obj.getString("d");
			this.version = obj.getInt("e");
			this.appId = obj.optString("g", null);
			this.adName = obj.optString("h", null);
			this.type = obj.optInt("i");
			this.data = obj.optString("j", null);
			this.extras = JsonUtils.parse(obj.getString("f"));
		} catch (Throwable e) {}
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public String getExtraValue(int key) {
		try{
			if(this.extras == null) return null;
			// The int key is looked up as its decimal string, so 7 becomes "7", with "" passed as
			// the default.
			return JsonUtils.getString(this.extras, "" + key, "");
		}catch (Exception e) {}
		return null;
	}
}
