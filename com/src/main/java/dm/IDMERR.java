package dm;

/**
 * Error codes of the SQL parser and of the rendering of parse trees (all below zero).
 * EC_PTS_EMPTY and EC_CHAR_CUT are the values the code in the tree tests for; the others are
 * numbered plainly, only their distinctness matters.
 */
public interface IDMERR {
	/** Rendering produced nothing to output: the text is cleared, not an error. */
	int EC_PTS_EMPTY = -3528;
	/** A multi-byte character is cut short at the end of the text. */
	int EC_CHAR_CUT = -6819;
	/** A privilege or role list is empty or holds an unnamed entry. */
	int EC_INVALID_PRIV = -1;
	/** The object kind in front of a qualified name is no keyword. */
	int EC_INVALID_OBJ_TYPE = -2;
	/** A sequence option is unknown, not allowed here, or given twice. */
	int EC_SEQ_OPTION_REPEATED = -3;
	/** A numeric or binary literal cannot be read. */
	int EC_INVALID_NUMBER = -4;
	/** A node holds a kind this renderer has no text for. */
	int EC_PTS_UNKNOWN_KIND = -5;
}
