package top.ellenor.core.tools;

public class General {

	/**
	 * The text s repeated n times.
	 */
	public static StringBuilder cover(String s, int n) {
		StringBuilder sb = new StringBuilder();
		// An n of zero or less gives an empty builder.
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb;
	}
}
