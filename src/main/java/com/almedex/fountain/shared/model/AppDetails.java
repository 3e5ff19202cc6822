/*
 * An Objectify entity describing one release of an app. The package and version code are indexed
 * so that a release can be looked up by them. Changelog and what's-new items are kept as lists of
 * references to UpdateEntry entities; the add methods append references, and the getters resolve
 * each reference and return a new list sorted by UpdateEntry order.
 */
package com.almedex.fountain.shared.model;

import com.almedex.tools.shared.HasId;
import com.googlecode.objectify.Ref;
import com.googlecode.objectify.annotation.Entity;
import com.googlecode.objectify.annotation.Id;
import com.googlecode.objectify.annotation.Index;
import com.googlecode.objectify.annotation.Load;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

@Entity 
public class AppDetails implements Serializable, HasId {
	private static final long serialVersionUID = 1L;
	@Id
	Long id;
	String title, desc, versionName;
	@Index
	String appPackage;
	@Index
	int versionCode;
	/**
	 * Both lists are fetched along with this entity when a load names the WithEntries group.
	 */
	@Load(WithEntries.class) //loads changelog/whatsnew with the appdetails so no lazy loading required
	ArrayList<Ref<UpdateEntry>> changeLogEntries, whatsNewEntries;
	Date released;

	/**
	 * The list stays null until the first add. Ref.create builds a key from the entry, so the
	 * entry's id must already be set.
	 */
	public void addChangeLogEntry(UpdateEntry entry) {
		if(changeLogEntries == null) {
			changeLogEntries = new ArrayList<Ref<UpdateEntry>>();
		}
		changeLogEntries.add(Ref.create(entry));
	}

	public void addWhatsNewEntry(UpdateEntry entry) {
		if(whatsNewEntries == null) {
			whatsNewEntries = new ArrayList<Ref<UpdateEntry>>();
		}
		whatsNewEntries.add(Ref.create(entry));
	}
	
	public String getAppPackage() {
		return appPackage;
	}

	/**
	 * Returns a fresh list, so changing it leaves the stored references untouched. The list is
	 * empty when nothing was added. It is sorted by UpdateEntry.compareTo, so items with orders 3,
	 * 1, 2 come back as 1, 2, 3.
	 */
	public ArrayList<UpdateEntry> getChangeLogEntries() {
		ArrayList<UpdateEntry> clItems = new ArrayList<UpdateEntry>();
		if(changeLogEntries != null) {
			for(Ref<UpdateEntry> cl : changeLogEntries) {
				clItems.add(cl.get());
			}
			Collections.sort(clItems);
			return clItems;
		} else{
			return clItems;
		}
	}

	public String getDesc() {
		return desc;
	}
	
	@Override
	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * Works the same way as getChangeLogEntries, but over the what's-new references.
	 */
	public ArrayList<UpdateEntry> getWhatsNewEntries() {
		ArrayList<UpdateEntry> wnItems = new ArrayList<UpdateEntry>();
		if(whatsNewEntries != null) {
			for(Ref<UpdateEntry> wn : whatsNewEntries) {
				wnItems.add(wn.get());
			}
			Collections.sort(wnItems);
			return wnItems;
		} else{
			return wnItems;
		}
	}

	/**
	 * Call this only after at least one addChangeLogEntry, since the list is null until then. A
	 * matching reference is removed only if it is equal to one in the list.
	 */
	public void removeChangeLog(Ref<UpdateEntry> cl) {
		changeLogEntries.remove(cl);
	}

	/**
	 * Has the same precondition as removeChangeLog: an addWhatsNewEntry call must come first.
	 */
	public void removeWhatsNew(Ref<UpdateEntry> entry) {
		whatsNewEntries.remove(entry);
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	//dummy class for use as load group for automatic loading of changelog/whatsnew with appdetails
	public static class WithEntries {}
}
