/*
 * Holds the lowerCase flag shared by IEncrypt_AsymmetricEncryption implementations. The flag
 * starts as true, and setLowerCase returns this so calls can be chained.
 */
package top.ellenor.core.tools.CSignatures.impl;

import top.ellenor.core.tools.CSignatures.IEncrypt_AsymmetricEncryption;

public abstract class AEncrypt_Ase implements IEncrypt_AsymmetricEncryption{
	
	protected boolean lowerCase =true;
	public boolean isLowerCase() {
		return lowerCase;
	}
	public AEncrypt_Ase setLowerCase(boolean lowerCase) {
		this.lowerCase = lowerCase;
		return this;
	}
	public AEncrypt_Ase(boolean lowerCase) {
		super();
		this.lowerCase = lowerCase;
	}
	public AEncrypt_Ase() {
		super();
	}
	
	
}
