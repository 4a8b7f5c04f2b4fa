/*
 * Identifies a cached item by its normalized name and suffix, reduced to one int hash that alone
 * drives equals and hashCode. The hash is the hashCode of Md5Hasher.toMd5 applied to a StringTable
 * seed followed by name and suffix. The prefix is stored but never enters the hash, so keys that
 * differ only in prefix are equal.
 */
package com.norvivia.tools.config.model;

import com.norvivia.tools.config.StringTable;
import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.hash.Md5Hasher;

public class CacheKey {
	private String name;
	private String prefix;
	private String suffix;
	private int hash;
	private boolean complete = false;
	
	public CacheKey(String prefix, String name, String suffix){
		this.prefix = prefix;
		this.setName(name);
		this.setSuffix(suffix);
		// Must run after both setters, since it reads the normalized fields.
		this.computeHash();
	}
	
	public CacheKey(String name, String suffix){
		this.setName(name);
		this.setSuffix(suffix);
		this.computeHash();
	}
	
	private void computeHash(){
		String value = StringTable.getKeySeed();
		if(this.name != null) value += this.name;
		if(this.suffix != null) value += this.suffix;
		this.hash = Md5Hasher.toMd5(value).hashCode();
		// A null name or suffix is skipped in the hash input and leaves the key incomplete.
		this.complete = this.name != null && this.suffix != null;
	}

	public String getName() {
		return this.name;
	}
	
	public String getPrefix() {
		return this.prefix;
	}
	
	public String getSuffix() {
		return this.suffix;
	}
	
	private void setName(String name) {
		this.name = StringUtils.normalize(name);
	}
	
	private void setSuffix(String suffix) {
		this.suffix = StringUtils.normalize(suffix);
	}

	public boolean isComplete() {
		return this.complete;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) return false;
		if(obj == this) return true;
		if(!(obj instanceof CacheKey)) return false;
		try{
			return ((CacheKey)obj).hash == this.hash;
		}catch (Throwable e) {}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return this.hash;
	}
}
