/*
 * Mutable holder for an encryption outcome: a message, an error code and the output bytes; unlike
 * the decryption holder it carries no agreement type.
 */
package com.norvafen.sdk;

public class EncryptResult {
	
	private String strMsg;
	private int iErrorCode;
	private byte[] encryptDest;
	
	
	public String getStrMsg() {
		return strMsg;
	}
	public void setStrMsg(String strMsg) {
		this.strMsg = strMsg;
	}
	public int getiErrorCode() {
		return iErrorCode;
	}
	public void setiErrorCode(int iErrorCode) {
		this.iErrorCode = iErrorCode;
	}
	public byte[] getEncryptDest() {
		return encryptDest;
	}
	public void setEncryptDest(byte[] encryptDest) {
		this.encryptDest = encryptDest;
	}
    
}
