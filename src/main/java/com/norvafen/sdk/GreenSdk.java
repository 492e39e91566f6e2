/*
 * Exposes static native methods for session handling, encryption, decryption and identifiers;
 * encrypt and decrypt return plain Object values the caller must cast.
 */
package com.norvafen.sdk;

/**
 * SDK接口
 */
public class GreenSdk {

	public native static int initSdk(Object ctx);

	/*
	   获取当前版本运行ID
	   无参数
	   返回值：RunId字符串
	 */
	public native static String getRunID();

	/*
		获取Session ID
		无参数
		返回值：session ID字符串
	 */
	public native static String getSessionID();

	public native static int setSessionID(String sessionID);

	public native static Object encrypt(byte[] sourceData, int AgreementType);

	public native static Object decrypt(byte[] sourceData);
	
	public native static String getSafeID(byte[] token);

	public native static String getEncryptStr(byte[] sourceData);
	

	static {
		
		// Class initialization loads the native library, so a missing library makes first use of
		// this class fail.
		System.loadLibrary("greenc-lib");
	}

}
