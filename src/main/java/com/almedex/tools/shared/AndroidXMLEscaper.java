/*
 * Escapes every apostrophe with a backslash, turning it's into it\'s; the escaper is rebuilt from
 * the builder on each call.
 */
package com.almedex.tools.shared;

import com.google.common.escape.CharEscaperBuilder;
import com.google.common.escape.Escaper;

public class AndroidXMLEscaper extends Escaper {
	CharEscaperBuilder builder = new CharEscaperBuilder();

	public AndroidXMLEscaper() {
		builder.addEscape('\'', "\\'");
	}

	@Override
	public String escape(String str) {
		return builder.toEscaper().escape(str);
	}

}
