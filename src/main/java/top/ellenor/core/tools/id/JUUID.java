/*
 * Generates random version-4 UUID strings in the standard 36-character hyphenated form.
 */
package top.ellenor.core.tools.id;

import java.util.UUID;

public class JUUID implements IdGen {

	@Override
	public String getUUID() {
		return UUID.randomUUID().toString();
	}
	
	@Override
	public IdGen classInstance() {
		return new JUUID();
	}

}
