/*
 * Mutable holder for an integer code returned by a function.
 */
package dm;

/**
 * 释义：函数返回码
 */
public class dmcode_t {

	public int code;
}
