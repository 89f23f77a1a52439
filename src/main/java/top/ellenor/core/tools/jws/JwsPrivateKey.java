/*
 * Plain data holder for the members of an RSA private key in JSON Web Key form, with every value
 * kept as a string. equals, hashCode and toString cover all eleven fields in the same order.
 * Equality is value-based and null-safe, and canEqual keeps it symmetric when subclasses are
 * involved.
 */
package top.ellenor.core.tools.jws;

public class JwsPrivateKey {
	/**
	 * Fields use the JSON Web Key member names: kty is the key type, kid the key id and alg the
	 * algorithm.
	 */
	private String kty;
	private String kid;
	private String alg;
	/**
	 * n and e are the public modulus and exponent, and d is the private exponent. p and q are the
	 * primes, and dp, dq and qi are the CRT exponents and coefficient.
	 */
	private String n;
	private String e;
	private String d;
	private String p;
	private String q;
	private String dp;
	private String dq;
	private String qi;

	/**
	 * Accessors only read and write fields; nothing here decodes, trims or validates the values.
	 */
	public String getKty() {
		return this.kty;
	}

	public String getKid() {
		return this.kid;
	}

	public String getAlg() {
		return this.alg;
	}

	public String getN() {
		return this.n;
	}

	public String getE() {
		return this.e;
	}

	public String getD() {
		return this.d;
	}

	public String getP() {
		return this.p;
	}

	public String getQ() {
		return this.q;
	}

	public String getDp() {
		return this.dp;
	}

	public String getDq() {
		return this.dq;
	}

	public String getQi() {
		return this.qi;
	}

	/**
	 * Setters change the object in place. An instance used as a hash key must not be changed
	 * afterwards, or its hashCode moves.
	 */
	public void setKty(String kty) {
		this.kty = kty;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public void setAlg(String alg) {
		this.alg = alg;
	}

	public void setN(String n) {
		this.n = n;
	}

	public void setE(String e) {
		this.e = e;
	}

	public void setD(String d) {
		this.d = d;
	}

	public void setP(String p) {
		this.p = p;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	public void setDq(String dq) {
		this.dq = dq;
	}

	public void setQi(String qi) {
		this.qi = qi;
	}

	/**
	 * Fields are compared in declaration order, and the first mismatch returns false. Two nulls
	 * count as equal, but a null against a value does not.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof JwsPrivateKey))
			return false;
		JwsPrivateKey other = (JwsPrivateKey) o;
		// Asking the other object's canEqual lets a subclass that narrows canEqual refuse equality
		// in both directions.
		if (!other.canEqual(this))
			return false;
		Object this$kty = getKty();
		Object other$kty = other.getKty();
		if ((this$kty == null) ? (other$kty != null) : !this$kty.equals(other$kty))
			return false;
		Object this$kid = getKid();
		Object other$kid = other.getKid();
		if ((this$kid == null) ? (other$kid != null) : !this$kid.equals(other$kid))
			return false;
		Object this$alg = getAlg();
		Object other$alg = other.getAlg();
		if ((this$alg == null) ? (other$alg != null) : !this$alg.equals(other$alg))
			return false;
		Object this$n = getN();
		Object other$n = other.getN();
		if ((this$n == null) ? (other$n != null) : !this$n.equals(other$n))
			return false;
		Object this$e = getE();
		Object other$e = other.getE();
		if ((this$e == null) ? (other$e != null) : !this$e.equals(other$e))
			return false;
		Object this$d = getD();
		Object other$d = other.getD();
		if ((this$d == null) ? (other$d != null) : !this$d.equals(other$d))
			return false;
		Object this$p = getP();
		Object other$p = other.getP();
		if ((this$p == null) ? (other$p != null) : !this$p.equals(other$p))
			return false;
		Object this$q = getQ();
		Object other$q = other.getQ();
		if ((this$q == null) ? (other$q != null) : !this$q.equals(other$q))
			return false;
		Object this$dp = getDp();
		Object other$dp = other.getDp();
		if ((this$dp == null) ? (other$dp != null) : !this$dp.equals(other$dp))
			return false;
		Object this$dq = getDq();
		Object other$dq = other.getDq();
		if ((this$dq == null) ? (other$dq != null) : !this$dq.equals(other$dq))
			return false;
		Object this$qi = getQi();
		Object other$qi = other.getQi();
		// The final comparison is negated, so true comes back only when qi also matches.
		return !((this$qi == null) ? (other$qi != null) : !this$qi.equals(other$qi));
	}

	/**
	 * Subclasses that add fields need to override this to keep equals symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof JwsPrivateKey;
	}

	@Override
	public int hashCode() {
		// Each field folds in as result * 59 + its hash, with 43 used for a null field. With every
		// field null, result runs 1, 102, 6061 and so on. Int overflow wraps around, and the same
		// fields as equals are used, so equal objects hash alike.
		int PRIME = 59;
		int result = 1;
		Object $kty = getKty();
		result = result * PRIME + (($kty == null) ? 43 : $kty.hashCode());
		Object $kid = getKid();
		result = result * PRIME + (($kid == null) ? 43 : $kid.hashCode());
		Object $alg = getAlg();
		result = result * PRIME + (($alg == null) ? 43 : $alg.hashCode());
		Object $n = getN();
		result = result * PRIME + (($n == null) ? 43 : $n.hashCode());
		Object $e = getE();
		result = result * PRIME + (($e == null) ? 43 : $e.hashCode());
		Object $d = getD();
		result = result * PRIME + (($d == null) ? 43 : $d.hashCode());
		Object $p = getP();
		result = result * PRIME + (($p == null) ? 43 : $p.hashCode());
		Object $q = getQ();
		result = result * PRIME + (($q == null) ? 43 : $q.hashCode());
		Object $dp = getDp();
		result = result * PRIME + (($dp == null) ? 43 : $dp.hashCode());
		Object $dq = getDq();
		result = result * PRIME + (($dq == null) ? 43 : $dq.hashCode());
		Object $qi = getQi();
		result = result * PRIME + (($qi == null) ? 43 : $qi.hashCode());
		return result;
	}

	/**
	 * Every field appears as plain text, including the private components d, p, q, dp, dq and qi.
	 */
	@Override
	public String toString() {
		return "JwsPrivateKey(kty=" + getKty() + ", kid=" + getKid() + ", alg=" + getAlg() + ", n=" + getN() + ", e="
				+ getE() + ", d=" + getD() + ", p=" + getP() + ", q=" + getQ() + ", dp=" + getDp() + ", dq="
				+ getDq() + ", qi=" + getQi() + ")";
	}
}
