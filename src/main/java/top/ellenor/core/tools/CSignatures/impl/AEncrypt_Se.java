/*
 * Holds the lowerCase flag shared by IEncrypt_SymmetricEncryption implementations. The flag starts
 * as true, and setLowerCase returns this so calls can be chained.
 */
package top.ellenor.core.tools.CSignatures.impl;

import top.ellenor.core.tools.CSignatures.IEncrypt_SymmetricEncryption;

public abstract class AEncrypt_Se implements IEncrypt_SymmetricEncryption {

	protected boolean lowerCase =true;
	public boolean isLowerCase() {
		return lowerCase;
	}
	public AEncrypt_Se setLowerCase(boolean lowerCase) {
		this.lowerCase = lowerCase;
		return this;
	}
	public AEncrypt_Se(boolean lowerCase) {
		super();
		this.lowerCase = lowerCase;
	}
	public AEncrypt_Se() {
		super();
	}
	
	
}
