/*
 * Mutable holder for a decryption outcome: message, error code, agreement type and output bytes,
 * each read and written through plain accessors without validation.
 */
package com.norvafen.sdk;

public class DecryptResult {
	private String strMsg;
	private int iErrorCode;
	private int iAgreementType;
	private byte[] decryptDest;
	
	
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
	public int getiAgreementType() {
		return iAgreementType;
	}
	public void setiAgreementType(int iAgreementType) {
		this.iAgreementType = iAgreementType;
	}

	public byte[] getDecryptDest() {
		return decryptDest;
	}
	/**
	 * Keeps the caller's array reference rather than a copy, so later edits to that array show
	 * through getDecryptDest.
	 */
	public void setDecryptDest(byte[] decryptDest) {
		this.decryptDest = decryptDest;
	}
	
	
}
