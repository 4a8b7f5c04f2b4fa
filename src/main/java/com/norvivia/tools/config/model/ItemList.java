/*
 * Named, ordered list of ViewConfig entries kept in a raw ArrayList and cast back on read.
 */
package com.norvivia.tools.config.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemList implements Serializable {
	private ArrayList items = new ArrayList();
	private String name;
	
	public void setName(String name){
		this.name = name;
	}
	
	public boolean addItem(ViewConfig item){
		return this.items.add(item);
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
	 */
	public ViewConfig getItem(int index){
		return (ViewConfig) this.items.get(index);
	}
}
