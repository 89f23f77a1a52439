package top.ellenor.core.http;

public enum HTTPMethod {
	GET, POST, PUT, DELETE, ALL;

	/**
	 * The verb, as HttpURLConnection and the route table name it.
	 */
	public String getId() {
		return name();
	}

	/**
	 * toString and getId both return the constant name, e.g. "POST".
	 */
	@Override
	public String toString() {
		return name();
	}
}
