/*
 * An Objectify entity for one crash report. It holds device and build details, the stack trace,
 * the user's comment and email, and the crash and app-start dates, mostly as plain strings. It
 * links to its AppDetails release through a reference. The report id, status, brand, Android
 * version and phone model are indexed so reports can be filtered by them.
 */
package com.almedex.fountain.shared.model;

import com.googlecode.objectify.Ref;
import com.googlecode.objectify.annotation.Entity;
import com.googlecode.objectify.annotation.Id;
import com.googlecode.objectify.annotation.Index;

import java.io.Serializable;
import java.util.Date;

@Entity 
public class CrashData implements Serializable{

	/**
	 * The workflow state of a crash report. No code here moves a report between these states;
	 * callers set the state through setStatus.
	 */
	public enum CDStatus {
		NEW, ACKNOWLEDGED, FIXED, DIAGNOSTIC
	};
	
	private static final long serialVersionUID = 1L;

	@Id Long id;
	/**
	 * Stored as a reference rather than an embedded copy. It is set only by setAppDetails.
	 */
	@Index
	Ref<AppDetails> appDetails;
	@Index
	String reportId;
	@Index
	CDStatus status;
	/**
	 * Memory sizes are kept as strings, so any comparison of them is textual: "900" sorts after
	 * "1000".
	 */
	String availableMemSize, totalMemSize, buildStr, initialConfigStr, threadDetailsStr, crashConfigStr;
	String userComment, stackTrace;
	String userEmail; //is nullable
	/**
	 * These device fields are indexed for filtering; product is not indexed and cannot be used in
	 * a query filter.
	 */
	@Index
	String brand, androidVersion, phoneModel;
	String product;
	Date userCrashDate, userAppStartDate;

	 // -- Accessors -- //

	public String getAndroidVersion() {
		return androidVersion;
	}

	/**
	 * Resolves the stored reference. Call setAppDetails first, because the reference is null until
	 * then.
	 */
	public AppDetails getAppDetails() {
		return appDetails.get();
	}

	public String getAvailableMemSize() {
		return availableMemSize;
	}

	public String getBrand() {
		return brand;
	}

	public String getBuildStr() {
		return buildStr;
	}

	public String getCrashConfigStr() {
		return crashConfigStr;
	}

	public Long getId() {
		return id;
	}

	public String getInitialConfigStr() {
		return initialConfigStr;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public String getProduct() {
		return product;
	}

	public String getReportId() {
		return reportId;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public CDStatus getStatus() {
		return status;
	}

	public String getThreadDetailsStr() {
		return threadDetailsStr;
	}

	public String getTotalMemSize() {
		return totalMemSize;
	}

	public Date getUserAppStartDate() {
		return userAppStartDate;
	}

	public String getUserComment() {
		return userComment;
	}

	public Date getUserCrashDate() {
		return userCrashDate;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	/**
	 * Ref.create derives a key from the AppDetails, so its id must already be set.
	 */
	public void setAppDetails(AppDetails appDetails) {
		this.appDetails = Ref.create(appDetails);
	}

	public void setAvailableMemSize(String availableMemSize) {
		this.availableMemSize = availableMemSize;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setBuildStr(String buildStr) {
		this.buildStr = buildStr;
	}

	public void setCrashConfigStr(String crashConfigStr) {
		this.crashConfigStr = crashConfigStr;
	}

	/**
	 * If the id is left null, Objectify assigns one when the entity is saved.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public void setInitialConfigStr(String initialConfigStr) {
		this.initialConfigStr = initialConfigStr;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public void setStatus(CDStatus status) {
		this.status = status;
	}

	public void setThreadDetailsStr(String threadDetailsStr) {
		this.threadDetailsStr = threadDetailsStr;
	}

	public void setTotalMemSize(String totalMemSize) {
		this.totalMemSize = totalMemSize;
	}

	public void setUserAppStartDate(Date userAppStartDate) {
		this.userAppStartDate = userAppStartDate;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public void setUserCrashDate(Date userCrashDate) {
		this.userCrashDate = userCrashDate;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

}
