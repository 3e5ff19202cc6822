/*
 * An Objectify entity for one changelog or what's-new line, with a description and a short form.
 * AppDetails sorts these by the order field through compareTo.
 */
package com.almedex.fountain.shared.model;

import com.almedex.tools.shared.HasId;
import com.googlecode.objectify.annotation.Entity;
import com.googlecode.objectify.annotation.Id;

import java.io.Serializable;

@Entity 
public class UpdateEntry implements Serializable, Comparable<UpdateEntry>, HasId {

	private static final long serialVersionUID = 1L;
	@Id Long id;
	/**
	 * The sort key for AppDetails getters; the smallest value comes first.
	 */
	int order;
	String desc;
	String shortHand;


	/**
	 * Orders entries by subtracting order values: an entry with order 2 compared to one with order
	 * 5 gives -3, so it sorts first. Equal orders give 0.
	 */
	@Override
	public int compareTo(UpdateEntry o) {
		return this.getOrder() - o.getOrder();
	}
	public String getDesc() {
		return desc;
	}
	
	@Override
	public Long getId() {
		return id;
	}
	
	public int getOrder() {
		return order;
	}
	public String getShortHand() {
		return shortHand;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setShortHand(String shortHand) {
		this.shortHand = shortHand;
	}
}
