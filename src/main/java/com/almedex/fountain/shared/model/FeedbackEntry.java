/*
 * An Objectify entity for one piece of user feedback. It holds the type, status, message, an
 * optional email, the submission date and a growing list of EntryAction records. It is linked to
 * the app release it concerns through a reference that loads with the entry. Type, status and
 * release are indexed so feedback can be queried by them.
 */
package com.almedex.fountain.shared.model;

import com.almedex.fountain.shared.FeedbackStatus;
import com.almedex.fountain.shared.FeedbackType;
import com.almedex.tools.shared.HasId;
import com.googlecode.objectify.Ref;
import com.googlecode.objectify.annotation.Entity;
import com.googlecode.objectify.annotation.Id;
import com.googlecode.objectify.annotation.Index;
import com.googlecode.objectify.annotation.Load;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@Entity 
public class FeedbackEntry implements Serializable, HasId {
	private static final long serialVersionUID = 1L;
	@Id Long id;
	@Index
	FeedbackType type;
	@Index
	FeedbackStatus status;
	String message;
	@Load
	@Index
	Ref<AppDetails> details;
	String userEmail; //nullable
	Date submittedDate;
	ArrayList<EntryAction> actions;
	
	/**
	 * Creates the list on the first call; entries added later keep their insertion order.
	 */
	public void addAction(EntryAction action) {
		if(actions == null) {
			actions = new ArrayList<EntryAction>();
		}
		actions.add(action);
	}
	
	/**
	 * Returns the stored list itself, not a copy, and returns null if addAction was never called.
	 */
	public ArrayList<EntryAction> getActions() {
		return actions;
	}
	
	/**
	 * Call setDetails first; the reference is null until it is set.
	 */
	public AppDetails getDetails() {
		return details.get();
	}
	
	@Override
	public Long getId() {
		return id;
	}
	public String getMessage() {
		return message;
	}
	
	public FeedbackStatus getStatus() {
		return status;
	}
	
	public Date getSubmittedDate() {
		return submittedDate;
	}
	
	public FeedbackType getType() {
		return type;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setDetails(AppDetails details) {
		this.details = Ref.create(details);
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setStatus(FeedbackStatus status) {
		this.status = status;
	}
	public void setSubmittedDate(Date submittedDate) {
		this.submittedDate = submittedDate;
	}
	
	public void setType(FeedbackType type) {
		this.type = type;
	}
	
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	
	
}
