/*
 * A runtime exception that carries a ProcessedStatus telling how far a piece of work got before it
 * was stopped.
 */
package com.almedex.fountain.shared;

public class DeprecationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public enum ProcessedStatus {
		PROCESSED_COMPLETE, PROCESSED_INCOMPLETE, NOT_PROCESSED, SAVED_FOR_REVIEW
	}

	ProcessedStatus status;

	public DeprecationException(ProcessedStatus status, String msg) {
		super(msg);
		this.status = status;
	}

	/**
	 * Leaves both the message and the status null; a subclass can fill in the status later through
	 * setStatus.
	 */
	protected DeprecationException() {
		//empty constructor for subclasses 
	}

	public ProcessedStatus getStatus() {
		return status;
	}

	public void setStatus(ProcessedStatus status) {
		this.status = status;
	}



}
