package com.almedex.fountain.shared;

/**
 * States run roughly in the order a report is handled, from NEW to CLOSED.
 */
public enum FeedbackStatus {
    //application threw exception (and Android FC)
	NEW,
	//user has read and responded to comment
	READ,
	//coding team has gotten to request/bug
	ACKNOWLEDGED,
	//coding team has accepted request/bug
	ACCEPTED,
	//coding team has implemented request/fix for bug, will be in next version
	FIXED,
	//feedback has been either acknowledged or explicitly closed, crash was reconfigured or was user error
	CLOSED
}
