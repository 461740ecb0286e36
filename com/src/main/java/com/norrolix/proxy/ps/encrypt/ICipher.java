/*
 * Contract for encrypting or decrypting a byte range, optionally appending or verifying a message
 * digest.
 */
package com.norrolix.proxy.ps.encrypt;

public interface ICipher {
    public byte[] encrypt(byte[] src, int offset, int len,boolean genDigest)
            throws Exception;

    public byte[] decrypt(byte[] src, int offset, int len, boolean checkDigest)
            throws Exception;
}
