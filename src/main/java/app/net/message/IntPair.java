/*
 * Immutable pair of two ints, set once in the constructor and read back through getters.
 */
package app.net.message;

public final class IntPair {

	private final int first;

	public final int getFirst() {
		return first;
	}

	private final int second;

	public final int getSecond() {
		return second;
	}

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}
}
