/*
 * Defines cipher-id constants and the Diffie-Hellman and cipher-building helpers used by the
 * encrypt package. newClientKeyPair lazily builds a shared DH generator from fixed hex parameters
 * and sets dhP, which computeSessionKey needs, so a key pair must be created before any session
 * key is computed. bytes2Bn and bn2Bytes convert between BigInteger and unsigned big-endian bytes,
 * and newCipher turns a SymmCipherDesc plus key bytes into an initialised Cipher.
 */
package com.norrolix.proxy.ps.encrypt;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MsgSecurity {

    public static final int DH_KEY_LENGTH = 64;

    /**
     * A cipher id is the sum of one single-bit algorithm taken by ALGO_MASK (bits 7 to 15) and one
     * single-bit mode taken by this low-seven-bit mask, e.g. AES128 + CBC_MODE = 514.
     */
    public static final int WORK_MODE_MASK = 0x7F;
    public static final int ECB_MODE = 1;
    public static final int CBC_MODE = 2;
    public static final int CFB_MODE = 4;

    public static final int OFB_MODE = 8;

    // encryption algorithm type
    public static final int ALGO_MASK = 0xFF80;
    public static final int DES = 128;
    public static final int DES3 = 256;
    public static final int AES128 = 512;
    public static final int AES192 = 1024;
    public static final int AES256 = 2048;
    public static final int RC4 = 4096;

    // digest
    public static final int MD5 = 4224 + 128;
    /**
     * DES plus CFB_MODE: 128 + 4 = 132.
     */
    public static final int DES_CFB = 128 + 4;

    public static final int MD5_DIGEST_SIZE = 16;

    // external cipher id lower bound
    public static final int MIN_EXTERNAL_CIPHER_ID = 5000;

    /**
     * getIV copies the first ivLength bytes of this array, so every cipher with the same IV length
     * gets the same bytes; a length above 32 would overflow the copy.
     */
    private static final byte[] DEFAULT_IV = {0x20, 0x21, 0x23, 0x24, 0x25,
            0x26, 0x27, 0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D, 0x2E, 0x2F, 0x30,
            0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3A, 0x3B,
            0x3C, 0x3D, 0x3E, 0x3F, 0x20};

    private static final String DHParaP = "C009D877BAF5FAF416B7F778E6115DCB90D65217DCC2F08A9DFCB5A192C593EBAB02929266B8DBFC2021039FDBD4B7FDE2B996E00008F57AE6EFB4ED3F17B6D3";

    private static final String DHParaG = "5";

    private static DHParameterSpec DHParaSpec = null;

    private static KeyPairGenerator keyPairGenerator = null;

    private static BigInteger dhP = null;

    private static BigInteger dhG = null;

    private static IvParameterSpec getIV(int ivLength) {
        if (-1 == ivLength)
            return new IvParameterSpec(new byte[0]);

        byte[] iv = new byte[ivLength];
        System.arraycopy(DEFAULT_IV, 0, iv, 0, ivLength);
        IvParameterSpec algParams = new IvParameterSpec(iv);
        return algParams;
    }

    private static BigInteger bytes2Bn(byte[] bnBytesSrc) {

        byte bnBytesTo[] = null;
        if (bnBytesSrc == null)
            return null;

        // A leading zero byte already makes the value non-negative; otherwise one is prepended so
        // a set top bit counts as magnitude, e.g. {0x80} becomes 128 rather than -128.
        if (bnBytesSrc[0] == 0x0) {
            return new BigInteger(bnBytesSrc);
        } else {
            int validBytesCount = (bnBytesSrc.length + 1);
            bnBytesTo = new byte[validBytesCount];
            bnBytesTo[0] = 0x0;
            System.arraycopy(bnBytesSrc, 0, bnBytesTo, 1, validBytesCount - 1);

            return new BigInteger(bnBytesTo);
        }
    }

    public static byte[] bn2Bytes(BigInteger bn, int bnLen) {
        byte[] bnBytesSrc = null;
        byte[] bnBytesTemp = null;
        byte[] bnBytesTo = null;
        int validBytesCount = 0;
        if (bn == null)
            return null;

        bnBytesSrc = bn.toByteArray();
        // toByteArray adds a zero sign byte when the top bit is set; it is stripped here to leave
        // bare magnitude bytes.
        if (bnBytesSrc[0] != 0x0) {
            bnBytesTemp = bnBytesSrc;
            validBytesCount = bnBytesTemp.length;
        } else {
            validBytesCount = bnBytesSrc.length - 1;
            bnBytesTemp = new byte[validBytesCount];

            System.arraycopy(bnBytesSrc, 1, bnBytesTemp, 0, validBytesCount);
        }

        int leading_zero_count = 0;
        if (bnLen == 0)
            leading_zero_count = 0;
        else
            leading_zero_count = bnLen - validBytesCount;

        // Left-pads into a DH_KEY_LENGTH array, e.g. bnLen 64 and 62 value bytes give two zeros
        // and the value copied from index 2; bnLen 0 skips padding.
        if (leading_zero_count > 0) {
            int i = 0;
            bnBytesTo = new byte[DH_KEY_LENGTH];
            for (i = 0; i < leading_zero_count; i++)
                bnBytesTo[i] = 0x0;
            System.arraycopy(bnBytesTemp, 0, bnBytesTo, i, validBytesCount);
        } else {
            bnBytesTo = bnBytesTemp;
        }

        return bnBytesTo;

    }

    /**
     * Synchronized because the first call builds the static generator and sets dhP and dhG, which
     * later calls reuse. Both parameters are parsed as hex, and 512 is the private-value length in
     * bits. On either setup failure the generator is reset to null before the RuntimeException, so
     * the next call retries.
     */
    public static synchronized KeyPair newClientKeyPair() throws Exception {

        if (keyPairGenerator == null) {
            dhP = new BigInteger(DHParaP, 16);
            dhG = new BigInteger(DHParaG, 16);

            DHParaSpec = new DHParameterSpec(dhP, dhG, 512);
            try {
                keyPairGenerator = KeyPairGenerator.getInstance("DH");
                keyPairGenerator.initialize(DHParaSpec);
            } catch (NoSuchAlgorithmException e) {
                keyPairGenerator = null;
                throw new RuntimeException("can't find sunjce_provider.jar");
            } catch (InvalidAlgorithmParameterException e) {
                keyPairGenerator = null;
                throw new RuntimeException("can't find sunjce_provider.jar");
            }
        }

        if (keyPairGenerator == null) {
            return null;
        }

        KeyPair clientKeyPair = keyPairGenerator.generateKeyPair();
        return clientKeyPair;
    }

    /**
     * Computes serverPub^x mod p with the client's DH private value; clientPrivKey must be a
     * DHPrivateKey, and the result is unpadded, so its length varies with the value.
     */
    public static byte[] computeSessionKey(PrivateKey clientPrivKey,
                                           byte[] serverPubKey) {
        BigInteger serverKeyX = bytes2Bn(serverPubKey);
        BigInteger clientPrivKeyX = ((DHPrivateKey) clientPrivKey).getX();
        BigInteger sessinoKeyBN = serverKeyX.modPow(clientPrivKeyX, dhP);

        return bn2Bytes(sessinoKeyBN, 0);
    }

    /**
     * Creates a Cipher for the descriptor's full transformation, keyed by its base algorithm name;
     * block modes other than ECB receive getIV's fixed bytes of the descriptor's IV length.
     */
    protected static Cipher newCipher(int cipherMode, SymmCipherDesc cipherDesc, byte[] sessionKey)
            throws Exception {
        Cipher encrypt_cipher = null;

        encrypt_cipher = Cipher.getInstance(cipherDesc.getAlgorithmFullName());
        SecretKeySpec keySpec = new SecretKeySpec(sessionKey, cipherDesc
                .getAlgorithmName());

        // ECB and the RC4 stream cipher take no IV
        if (ECB_MODE == cipherDesc.getWork_mode()
                || RC4 == cipherDesc.getAlgorithmType())
            encrypt_cipher.init(cipherMode, keySpec);
        else
            encrypt_cipher.init(cipherMode, keySpec, getIV(cipherDesc.getIvLength()));

        return encrypt_cipher;

    }

}
