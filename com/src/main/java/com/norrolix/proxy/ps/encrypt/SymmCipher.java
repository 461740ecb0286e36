/*
 * Encrypts and decrypts with one key under a descriptor-chosen algorithm, optionally adding an MD5
 * digest of the plaintext. The constructor derives the session key from the descriptor's key
 * length and creates one encrypt and one decrypt Cipher, which every later call reuses through
 * doFinal. encrypt places the 16-byte digest after the ciphertext, and decrypt with checkDigest
 * expects that same layout.
 */
package com.norrolix.proxy.ps.encrypt;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;

public class SymmCipher implements ICipher {
    private Cipher encryptCipher = null;

    private Cipher decryptCipher = null;

    /**
     * genMessageDigest handles only MD5, and hashSize must match its 16-byte output for decrypt's
     * split to line up.
     */
    private int hashType = MsgSecurity.MD5;

    private int hashSize = MsgSecurity.MD5_DIGEST_SIZE;

    /**
     * key must hold at least the descriptor's key length in bytes; extra bytes are ignored.
     */
    public SymmCipher(int cipherType, byte[] key) throws Exception {
        SymmCipherDesc cipherDesc = new SymmCipherDesc(cipherType);
        byte[] sessionKey;
        int keySize = cipherDesc.getKeyLength();
        // 3DES key is extended with the first 8 key bytes
        if (MsgSecurity.DES3 == cipherDesc.getAlgorithmType()) {
            // The 16 input bytes become 24 arranged as K1 K2 K1, the length DESede keys take.
            sessionKey = new byte[keySize + 8];
            System.arraycopy(key, 0, sessionKey, 0, keySize);
            System.arraycopy(key, 0, sessionKey, keySize, 8);
        } else {
            sessionKey = new byte[keySize];
            System.arraycopy(key, 0, sessionKey, 0, keySize);
        }

        encryptCipher = MsgSecurity.newCipher(Cipher.ENCRYPT_MODE, cipherDesc,
                sessionKey);
        decryptCipher = MsgSecurity.newCipher(Cipher.DECRYPT_MODE, cipherDesc,
                sessionKey);

    }

    @Override
    public byte[] encrypt(byte[] src, int offset, int len, boolean genDigest) throws Exception {
        byte[] ret = null;

        ret = encryptCipher.doFinal(src, offset, len);

        if (genDigest) {
            // The digest covers the plaintext range, not the ciphertext, so decrypt can only check
            // it after decrypting.
            byte[] digest = genMessageDigest(hashType, Arrays.copyOfRange(src, offset, offset + len));
            byte[] encrypt = ret;
            ret = new byte[ret.length + digest.length];
            System.arraycopy(encrypt, 0, ret, 0, encrypt.length);
            System.arraycopy(digest, 0, ret, encrypt.length, digest.length);

        }

        return ret;
    }

    private byte[] genMessageDigest(int algorithm, byte[] msg_text) throws Exception {
        byte[] msg_digest = null;
        MessageDigest md = null;
        // Any type other than MsgSecurity.MD5 throws.
        switch (algorithm) {
            case MsgSecurity.MD5: {
                md = MessageDigest.getInstance("MD5");
                if (md == null)
                    throw new RuntimeException("get message digest fail");

                md.reset();
                md.update(msg_text);
                msg_digest = md.digest();
                if (msg_digest == null || msg_digest.length == 0
                        || (msg_digest.length == 1 && msg_digest[0] == 0))
                    throw new RuntimeException("get message digest fail");
                return msg_digest;
            }
            default: {
                throw new RuntimeException("error digest type");
            }
        }
    }

    @Override
    public byte[] decrypt(byte[] src, int offset, int len, boolean checkDigest)
            throws Exception {
        byte[] ret = null;

        if (checkDigest) {
            byte[] digest = new byte[hashSize];
            // The last hashSize bytes of the range are the digest and the rest is ciphertext, e.g.
            // len 48 gives 32 ciphertext bytes and a 16-byte digest; len must be at least
            // hashSize.
            System.arraycopy(src, offset + len - hashSize, digest, 0, hashSize);

            ret = new byte[len - hashSize];
            System.arraycopy(src, offset, ret, 0, len - hashSize);
            ret = decryptCipher.doFinal(ret);

            byte[] msg_digest = genMessageDigest(hashType, ret);
            // Throws instead of returning plaintext whose recomputed digest differs from the
            // received one.
            if (!java.util.Arrays.equals(msg_digest, digest))
                throw new RuntimeException("MESSAGE DECRYPT FAIL");
        } else {
            ret = decryptCipher.doFinal(src, offset, len);
        }

        return ret;
    }

}
