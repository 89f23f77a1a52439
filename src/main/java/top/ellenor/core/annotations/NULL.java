package top.ellenor.core.annotations;

/**
 * Marks "no class" in an annotation member, which cannot hold null.
 */
public final class NULL {
	/**
	 * The constructor is private, so the class is used only through its Class literal.
	 */
	private NULL() {
	}
}
