/*
 * Builds a device description string by joining a fixed "Android" prefix, concatenated Build
 * properties, the separator "sd" and a short suffix from getLocalInfo.
 */
package com.norvafen.sdk;

import android.content.Context;
import android.os.Build;

import java.util.Random;

public class MobileUtils {


	public static String getDeviceInfor(Context mContext) {

		String result = "Android" + getDevInfo() + "sd" + getLocalInfo(mContext);

		return result;
	}

	private static String getDevInfo() {
		String androidVid = "";

		// Fields are concatenated without separators, so a null field is appended as the text
		// "null" rather than being skipped.
		String info = Build.BRAND + Build.DEVICE + Build.BOARD + Build.SERIAL + Build.FINGERPRINT + Build.CPU_ABI
				+ Build.CPU_ABI2 + Build.MODEL + Build.ID;
		if (null == info || info.length() == 0) {
			Random random = new Random(100);
			info = String.format("%d%d%d%d", random.nextInt(), random.nextInt(), random.nextInt(), random.nextInt());
		}

			androidVid = info;
		return androidVid;
	}

	private static String getLocalInfo(Context mContext) {
		String appid = "sun";

		String queycode = "sun";

		if (appid != null && appid.length() == 0) {
			appid = queycode;
		}

		if (appid == null || appid.length() == 0) {
			appid = "dong";
		}

		// With the fixed values above, the returned suffix is "sunsun".
		return "sun" + appid;
	}
}
