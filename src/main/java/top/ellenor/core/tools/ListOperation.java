package top.ellenor.core.tools;

import java.util.List;

public class ListOperation {

	/**
	 * Average, sum, maximum and minimum of the list; null for an empty list.
	 */
	public static Operation Operation(List<Long> list) {
		if (!Check.isValid(list)) {
			return null;
		}
		long sum = 0, max = Long.MIN_VALUE, min = Long.MAX_VALUE;
		for (long l : list) {
			sum += l;
			max = Math.max(max, l);
			min = Math.min(min, l);
		}
		// Integer average truncated toward zero: [1, 2] gives 1, and [-1, -2] gives -1.
		return new Operation(sum / list.size(), sum, max, min);
	}
}
