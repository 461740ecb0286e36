/*
 * Holds a source span between two lexer positions and formats it as text.
 */
package dm.parse;

import dm.lexer.Position;

public class Location {
	public Position begin;
	public Position end;

	public Location(Position loc) {
		end = loc;
		begin = loc;
	}

	public Location(Position begin, Position end) {
		this.begin = begin;
		this.end = end;
	}

	@Override
	public String toString() {
		if (begin == null && end == null) {
			return "";
		}
		// A single-point span, as made by the one-argument constructor, prints only once.
		if (begin.equals(end)) {
			return begin.toString();
		}
		return "" + begin.toString() + "-" + end.toString();
	}
}
