/*
 * Maps integer logo codes to enum constants and back, using a static table filled once, at class
 * load, from all constants.
 */
package com.ralbevio.cm5.base;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LogoType {

	//@formatter:off
	NONE	(0),
	RED_SYS (1),
	ABANCA  (2),
	ITOS    (3);
	//@formatter:on

	private int mLogoType;

	private static final Map<Integer, LogoType> lookup = new HashMap<Integer, LogoType>();

	static {
		for (LogoType type : EnumSet.allOf(LogoType.class)) {
			lookup.put(type.getLogoType(), type);
		}
	}

	public int getLogoType() {
		return mLogoType;
	}

	private LogoType(int type) {
		mLogoType = type;
	}

	/**
	 * Returns null for a code with no constant, such as 4.
	 */
	public static LogoType get(int type) {
		return lookup.get(type);
	}
}
