/*
 * Contract for generators that return string identifiers and fresh generator instances.
 */
package top.ellenor.core.tools.id;

public interface IdGen {
	public String getUUID();

	public IdGen classInstance();
}
