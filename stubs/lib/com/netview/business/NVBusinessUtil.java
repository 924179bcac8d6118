// Stand-in for the outside com.netview library: the camera ROM version number.
package com.netview.business;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NVBusinessUtil {

	private static final Pattern LEADING_NUMBER = Pattern.compile("^\\d+");

	public static int getCameraRomVerNum(String firmware) {
		Matcher m = LEADING_NUMBER.matcher(firmware == null ? "" : firmware);
		return m.find() ? Integer.parseInt(m.group()) : 0;
	}
}
