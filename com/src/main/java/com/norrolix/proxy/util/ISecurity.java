/*
 * A pluggable string encryption and decryption engine, selected by the Security command-line tool.
 */
package com.norrolix.proxy.util;

public interface ISecurity {
	String encrypt(String str);
	String decrypt(String str);
}
