/*
 * Contract for reversible string encryption, where decrypt undoes encrypt.
 */
package com.norrolix.dem.server.util;

public interface IEncryptEngine {
    String encrypt(String value) throws Exception; //加密
    String decrypt(String value) throws Exception; //解密
}
