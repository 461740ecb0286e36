package dm.parse;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * The LALR parser's stack of states, semantic values and locations. Index 0 of stateAt,
 * valueAt and locationAt is the top; height is the index of the top entry (-1 when empty).
 */
public class YYStack {
	private int[] stateStack = new int[16];
	private Location[] locStack = new Location[16];
	private Object[] valueStack = new Object[16];

	public int size = 16;
	public int height = -1;

	public final void push(int state, Object value, Location loc) {
		height++;
		if (size == height) {
			size *= 2;
			stateStack = Arrays.copyOf(stateStack, size);
			locStack = Arrays.copyOf(locStack, size);
			valueStack = Arrays.copyOf(valueStack, size);
		}
		stateStack[height] = state;
		locStack[height] = loc;
		valueStack[height] = value;
	}

	public final void pop() {
		pop(1);
	}

	public final void pop(int num) {
		if (num > 0) {
			Arrays.fill(valueStack, height - num + 1, height + 1, null);
			Arrays.fill(locStack, height - num + 1, height + 1, null);
		}
		height -= num;
	}

	public final int stateAt(int i) {
		return stateStack[height - i];
	}

	public final Location locationAt(int i) {
		return locStack[height - i];
	}

	public final Object valueAt(int i) {
		return valueStack[height - i];
	}

	/** Prints the states from bottom to top. */
	public void print(PrintStream out) {
		out.print("Stack now");
		for (int i = 0; i <= height; i++) {
			out.print(' ');
			out.print(stateStack[i]);
		}
		out.println();
	}
}
