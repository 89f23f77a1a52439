/*
 * Immutable holder of a long list's average, sum, maximum and minimum, as ListOperation fills it;
 * the average is a truncated integer quotient.
 */
package top.ellenor.core.tools;

public class Operation {
	private final long avg;
	private final long sum;
	private final long max;
	private final long min;

	public Operation(long avg, long sum, long max, long min) {
		this.avg = avg;
		this.sum = sum;
		this.max = max;
		this.min = min;
	}

	public long getAvg() {
		return avg;
	}

	public long getSum() {
		return sum;
	}

	public long getMax() {
		return max;
	}

	public long getMin() {
		return min;
	}
}
