package com.almedex.tools.shared;

import java.io.Serializable;

/**
 * The setters keep status false exactly when level is ERROR. Some constructors leave one field
 * null, and the getters derive it from the other.
 */
public class StatusMap<T> implements Serializable {
	public enum Level {
		NONE, WARNING, ERROR
	};

	private static final long serialVersionUID = 611031568695484528L;

	T carrier;
	Level level;
	String msg;

	Boolean status;

	public StatusMap(boolean status) {
		this.status = status;
		this.msg = "";
		if (status) {
			level = Level.NONE;
		} else {
			level = Level.ERROR;
		}
	}

	/**
	 * Level stays null, so getLevel reports NONE or ERROR from status.
	 */
	public StatusMap(boolean status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	protected StatusMap() {
	};

	/**
	 * Status stays null, so getStatus is true unless the level is ERROR.
	 */
	public StatusMap(Level currentLvl, String msg) {
		level = currentLvl;
		this.msg = msg;
	}

	public T getCarrier() {
		return carrier;
	}

	/**
	 * Keep in mind that this may return either the level, if it's set, or
	 * otherwise return a level that matches the current status.
	 * 
	 * @return the level
	 */
	public Level getLevel() {
		return level == null ? status ? Level.NONE : Level.ERROR : level;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * @return the status
	 */
	public boolean getStatus() {
		return status == null ? !isError() : status;
	}

	public boolean isError() {
		// An error if either field says so.
		return level == Level.ERROR || status != null && !status;
	}

	public boolean isWarning() {
		return level != null && level == Level.WARNING;
	}

	public StatusMap<T> setCarrier(T carrier) {
		this.carrier = carrier;
		return this;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public StatusMap<T> setLevel(Level level) {
		this.level = level;

		// setLevel and setStatus call each other, but the second call finds both fields consistent
		// and stops. For example, setStatus(false) at NONE calls setLevel(ERROR), which finds
		// status already false.
		if (level == Level.ERROR && getStatus()) {
			setStatus(false);
		} else if (level != Level.ERROR && !getStatus()) {
			setStatus(true);
		}

		return this;
	}

	public StatusMap<T> setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public StatusMap<T> setStatus(boolean status) {
		this.status = status;

		// Adjust levels to match the status
		if (!status && getLevel() != Level.ERROR) {
			setLevel(Level.ERROR);
		} else if (status && getLevel() == Level.ERROR) {
			setLevel(Level.NONE);
		}

		return this;
	}
}
