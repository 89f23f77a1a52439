/*
 * Generates random ids with the jnanoid library's default alphabet and length. classInstance
 * returns a new generator.
 */
package top.ellenor.core.tools.id;

import com.aventrix.jnanoid.jnanoid.NanoIdUtils;

public class NanoId implements IdGen {

	@Override
	public String getUUID() {
		return NanoIdUtils.randomNanoId();
	}

	@Override
	public IdGen classInstance() {
		return new NanoId();
	}

}
