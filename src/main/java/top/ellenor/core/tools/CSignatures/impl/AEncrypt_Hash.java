/*
 * Holds the lowerCase flag shared by the IEncrypt_Hash digest classes that extend it. The flag
 * defaults to true, and setLowerCase returns this for chaining.
 */
package top.ellenor.core.tools.CSignatures.impl;

import top.ellenor.core.tools.CSignatures.IEncrypt_Hash;

public abstract class AEncrypt_Hash implements IEncrypt_Hash{
	
	protected boolean lowerCase =true;
	public boolean isLowerCase() {
		return lowerCase;
	}
	public AEncrypt_Hash setLowerCase(boolean lowerCase) {
		this.lowerCase = lowerCase;
		return this;
	}
	public AEncrypt_Hash(boolean lowerCase) {
		super();
		this.lowerCase = lowerCase;
	}
	
	public AEncrypt_Hash() {
		super();
	}
	
	
}
