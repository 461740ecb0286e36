/*
 * Holds one compared property: a type code picks how its source and dest values are compared,
 * optional replace values give more values that also count as a match, and display values override
 * what getText renders. Object and object-array types hold nested CompareProp arrays, so compare()
 * recurses through doCompare into the children. compare(dest) and doCompareObject copy the other
 * prop's destValue and destReplaceValue into this prop before comparing, so the source-side prop
 * is changed and keeps those values afterwards. getText renders the display value by type,
 * recursing into children with a separator.
 */
package com.norrolix.dts.core.model.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dts.core.model.BaseModel;

import java.io.Serializable;

public class CompareProp extends BaseModel {

	private static final long serialVersionUID = -5419204964772510996L;

	public static final int TYPE_STRING = 1;
	public static final int TYPE_INT = 2;
	public static final int TYPE_BOOL = 3;
	public static final int TYPE_OBJECT = 4;
	public static final int TYPE_OBJECT_ARRAY = 5;
	public static final int TYPE_STRING_ARRAY = 6;

	private int type;
	private String key;
	private Serializable sourceValue;
	private Serializable destValue;
	private String desc;
	private boolean ignoreCase;
	private boolean tooLong;

	private Serializable sourceReplaceValue;
	private Serializable destReplaceValue;

	private boolean sorted = false;
	private boolean stopWhenDiff = true;
	private Serializable sourceDisplayValue;
	private Serializable destDisplayValue;

	public CompareProp() {
	}

	/**
	 * The chained constructors leave sorted false and stopWhenDiff true from the field
	 * initializers, and leave both display values null so the display getters fall back to the raw
	 * values.
	 */
	public CompareProp(int type, String key, Serializable sourceValue, Serializable destValue) {
		this(type, key, sourceValue, destValue, null, null, false, false, null);
	}

	public CompareProp(int type, String key, Serializable sourceValue, Serializable destValue, boolean ignoreCase, boolean tooLong) {
		this(type, key, sourceValue, destValue, null, null, ignoreCase, tooLong, null);
	}

	public CompareProp(int type, String key, Serializable sourceValue, Serializable destValue, Serializable sourceReplaceValue, Serializable destReplaceValue, boolean ignoreCase,
			boolean tooLong) {
		this(type, key, sourceValue, destValue, sourceReplaceValue, destReplaceValue, ignoreCase, tooLong, null);
	}

	public CompareProp(int type, String key, Serializable sourceValue, Serializable destValue, Serializable sourceReplaceValue, Serializable destReplaceValue, boolean ignoreCase, boolean tooLong,
			String desc) {
		this.type = type;
		this.key = key;
		this.sourceValue = sourceValue;
		this.destValue = destValue;
		this.sourceReplaceValue = sourceReplaceValue;
		this.destReplaceValue = destReplaceValue;
		this.desc = desc;
		this.ignoreCase = ignoreCase;
		this.tooLong = tooLong;
	}

	/**
	 * getText reads this rather than sourceValue, so a display value changes only the rendered
	 * text, never the comparison.
	 */
	public Serializable getSourceDisplayValue() {
		if (null != sourceDisplayValue) {
			return sourceDisplayValue;
		}
		return sourceValue;
	}

	public void setSourceDisplayValue(Serializable sourceDisplayValue) {
		this.sourceDisplayValue = sourceDisplayValue;
	}

	public Serializable getDestDisplayValue() {
		if (null != destDisplayValue) {
			return destDisplayValue;
		}
		return destValue;
	}

	public void setDestDisplayValue(Serializable destDisplayValue) {
		this.destDisplayValue = destDisplayValue;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public boolean isTooLong() {
		return tooLong;
	}

	public void setTooLong(boolean tooLong) {
		this.tooLong = tooLong;
	}

	public Serializable getSourceValue() {
		return sourceValue;
	}

	public void setSourceValue(Serializable sourceValue) {
		this.sourceValue = sourceValue;
	}

	public Serializable getDestValue() {
		return destValue;
	}

	public void setDestValue(Serializable destValue) {
		this.destValue = destValue;
	}

	public Serializable getSourceReplaceValue() {
		return sourceReplaceValue;
	}

	public void setSourceReplaceValue(Serializable sourceReplaceValue) {
		this.sourceReplaceValue = sourceReplaceValue;
	}

	public Serializable getDestReplaceValue() {
		return destReplaceValue;
	}

	public void setDestReplaceValue(Serializable destReplaceValue) {
		this.destReplaceValue = destReplaceValue;
	}

	public boolean isSorted() {
		return sorted;
	}

	public void setSorted(boolean sorted) {
		this.sorted = sorted;
	}

	public boolean isStopWhenDiff() {
		return stopWhenDiff;
	}

	public void setStopWhenDiff(boolean stopWhenDiff) {
		this.stopWhenDiff = stopWhenDiff;
	}

	/**
	 * Only dest's dest-side values are used; its type, flags and source values are ignored, and
	 * this prop keeps the copied values after returning.
	 */
	public boolean compare(CompareProp dest) {
		this.setDestValue(dest.getDestValue());
		this.setDestReplaceValue(dest.getDestReplaceValue());
		return compare();
	}

	/**
	 * A plain mismatch can still pass through the replace values; for example source "A", dest
	 * "B", sourceReplace null and destReplace "A" falls to the last line and compares "A" with
	 * "A", giving true.
	 */
	public boolean compare() {
		if (!doCompare(sourceValue, destValue)) {
			if (sourceReplaceValue == null && destReplaceValue == null) {
				return false;
			}
			if (sourceReplaceValue != null && destReplaceValue != null) {
				// With both replace values set, it passes if each side equals its own replacement,
				// or if any cross pair of replacement and value matches.
				if (doCompare(sourceValue, sourceReplaceValue) && doCompare(destValue, destReplaceValue)) {
					return true;
				}

				if (doCompare(sourceReplaceValue, destReplaceValue) || doCompare(sourceReplaceValue, destValue) || doCompare(sourceValue, destReplaceValue)) {
					return true;
				}

				return false;
			}

			return doCompare(sourceReplaceValue != null ? sourceReplaceValue : sourceValue, destReplaceValue != null ? destReplaceValue : destValue);
		}

		return true;
	}

	private String getText(int type, Serializable value, boolean source, String lineSep) {
		String text = "";
		switch (type) {
		// Each child is rendered as key:text with its own children joined by a space, and lineSep
		// follows every child.
		case TYPE_OBJECT:
			for (CompareProp prop : (CompareProp[]) value) {
				text += prop.getKey() + ":" + prop.getText(source, " ");
				text += lineSep;
			}
			break;
		case TYPE_OBJECT_ARRAY:
			CompareProp[] propArr = (CompareProp[]) value;
			for (int i = 0; i < propArr.length; i++) {
				CompareProp prop = propArr[i];
				// Children other than the last are rendered with "," between their own parts,
				// which leaves a trailing comma that is cut off before lineSep and a newline are
				// added; the last child gets a space separator and nothing after it.
				if (i != (propArr.length - 1)) {
					text += prop.getKey() + ":" + prop.getText(source, ",");
					if (text.charAt(text.length() - 1) == ',') {
						text = text.substring(0, text.length() - 1);
					}
					text += lineSep + "\n";
				} else {
					text += prop.getKey() + ":" + prop.getText(source, " ");
				}

			}
			break;
		// For example {"a","b"} with lineSep "\n" gives "a\nb\n".
		case TYPE_STRING_ARRAY:
			for (String txt : (String[]) value) {
				text += txt;
				text += lineSep;
			}
			break;
		default:
			text = String.valueOf(value);
			break;
		}
		return text;

	}

	public String getText(boolean source) {
		return getText(source, "\n");
	}

	private String getText(boolean source, String lineSep) {
		StringBuilder str = new StringBuilder();

		String result = "";
		Serializable value = source ? getSourceDisplayValue() : getDestDisplayValue();

		if (value == null) {
			result = null;
		} else {
			result = getText(type, value, source, lineSep);
		}

		// A null value makes result null, and StringBuilder.append writes that as the text "null".
		str.append(result);

		return str.toString();
	}

	public boolean doCompare(Serializable source, Serializable dest) {
		// Trim empty arrays.
		if ((type == TYPE_OBJECT) || (type == TYPE_OBJECT_ARRAY)) {
			// After this step an empty array and a null both count as absent, so empty against
			// null compares equal.
			if (source != null && (((CompareProp[]) source).length == 0)) {
				source = null;
			}
			if (dest != null && (((CompareProp[]) dest).length == 0)) {
				dest = null;
			}
		} else if (type == TYPE_STRING_ARRAY) {
			if (source != null && (((String[]) source).length == 0)) {
				source = null;
			}
			if (dest != null && (((String[]) dest).length == 0)) {
				dest = null;
			}
		}
		// return true when source and dest are null.
		if ((source == null && dest != null) || (source != null && dest == null)) {
			return false;
		} else if (source == null && dest == null) {
			return true;
		}
		switch (type) {
		case TYPE_STRING:
			// Values of any Serializable type are compared by their String.valueOf text under this
			// type.
			return doCompareString(String.valueOf(source), String.valueOf(dest), ignoreCase);
		case TYPE_INT:
			// Uses equals, so an Integer 1 and a Long 1 do not match.
			return doCompareInt(source, dest);
		case TYPE_BOOL:
			return doCompareBool((Boolean) source, (Boolean) dest);
		case TYPE_OBJECT:
			return doCompareObject((CompareProp[]) source, (CompareProp[]) dest);
		case TYPE_OBJECT_ARRAY:
			// Passes this prop's sorted flag, so order sensitivity is set on the parent, not on
			// the children.
			return doCompareObjectArray((CompareProp[]) source, (CompareProp[]) dest, sorted);
		case TYPE_STRING_ARRAY:
			return doCompareStringArray((String[]) source, (String[]) dest, ignoreCase);
		default:
			// An unknown type code always counts as a match.
			return true;
		}
	}

	public static boolean doCompareString(String source, String dest, boolean ignoreCase) {
		if (ignoreCase) {
			return CStringUtil.equalsIgnoreCase(source, dest);
		} else {
			return CStringUtil.equals(source, dest);
		}
	}

	public static boolean doCompareInt(Serializable source, Serializable dest) {
		return source.equals(dest);
	}

	public static boolean doCompareBool(boolean source, boolean dest) {

		// XOR is true only when the two differ, so its negation is true when they are equal.
		return !(source ^ dest);
	}

	/**
	 * Children are paired by index over the source length, each source child takes its paired dest
	 * child's dest values, and the first mismatch stops the loop.
	 */
	public static boolean doCompareObject(CompareProp[] source, CompareProp[] dest) {
		for (int i = 0; i < source.length; i++) {
			source[i].setDestValue(dest[i].getDestValue());
			source[i].setDestReplaceValue(dest[i].getDestReplaceValue());
			if (!source[i].compare()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Two nulls match, one null does not, and props of different types never match before
	 * compare(dest) is called.
	 */
	public static boolean compare(CompareProp source, CompareProp dest) {
		if (source == null && dest == null) {
			return true;
		}
		if ((source == null && dest != null) || (source != null && dest == null)) {
			return false;
		}

		if (source.getType() != dest.getType()) {
			return false;
		}
		return source.compare(dest);
	}

	/**
	 * Unsorted, each source element may match a dest element at any index, so [x,y] against [y,x]
	 * passes; sorted, only the same index counts and that pair fails when x and y differ.
	 */
	public static boolean doCompareObjectArray(CompareProp[] source, CompareProp[] dest, boolean sorted) {
		if (source.length != dest.length) {
			return false;
		} else {
			for (int i = 0; i < source.length; i++) {
				if (!sorted) {
					boolean find = false;
					for (int j = 0; j < dest.length; j++) {
						// Each attempt copies dest[j]'s values into source[i], so source[i] ends
						// holding the matched element's values or the last tried one's.
						if (compare(source[i], dest[j])) {
							find = true;
							break;
						}
					}
					if (!find) {
						return false;
					}

				} else {
					if (!compare(source[i], dest[i])) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Lengths must match and each source string must equal some dest string, in any order; the
	 * sorted flag plays no part here.
	 */
	public static boolean doCompareStringArray(String[] source, String[] dest, boolean ignore) {
		if (source.length != dest.length) {
			return false;
		} else {
			for (int i = 0; i < source.length; i++) {
				boolean find = false;
				for (int j = 0; j < dest.length; j++) {
					if (doCompareString(source[i], dest[j], ignore)) {
						find = true;
						break;
					}
				}
				if (!find) {
					return false;
				}
			}
		}
		return true;
	}
}
