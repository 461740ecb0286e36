/*
 * Turns strings into uppercase hex ciphertext and back by running DES in ECB mode without padding
 * three times, once with each of three keys cut from a fixed byte array. encrypt zero-pads the
 * text's bytes to whole 8-byte blocks, passes them through getValue and hex-encodes the result.
 * decrypt parses the hex, reverses the three passes and trims the padding off. The keys are built
 * on first use and kept in a static field shared by all instances.
 */
package com.norrolix.dem.server.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DefaultEncryptEngine implements IEncryptEngine {
    /**
     * Built by getValue on its first call, then reused; it holds the keys for the first, second
     * and third pass.
     */
    private static SecretKey[] secretKey = null;
    /**
     * Only bytes 0 to 23 are read, 8 per key, so fewer than 24 bytes would make the copies in
     * getSecretKey throw.
     */
    private static final byte[] rawKeyData = "ENCRYPTION_KEY_PLACEHOLDER_000000000".getBytes();

    /**
     * Alternates between the caller's array and a new one of equal length, so value is overwritten
     * and its length must be a multiple of 8 or doFinal throws. Decryption applies the keys in
     * reverse order, and the last pass always lands in endValue.
     */
    private static byte[] getValue(int mode, byte[] value) throws Exception {
        if (secretKey == null)
            secretKey = getSecretKey();
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        byte[] endValue = new byte[value.length];
        if (mode == Cipher.ENCRYPT_MODE) {
            cipher.init(mode, secretKey[0]); //使用第一片密钥进行加密
            cipher.doFinal(value, 0, value.length, endValue);

            cipher.init(mode, secretKey[1]); //使用第二片密钥进行加密
            cipher.doFinal(endValue, 0, endValue.length, value);

            cipher.init(mode, secretKey[2]); //使用第三片密钥进行加密
            cipher.doFinal(value, 0, value.length, endValue);
        } else {
            cipher.init(mode, secretKey[2]); //使用第三片密钥进行解密
            cipher.doFinal(value, 0, value.length, endValue);

            cipher.init(mode, secretKey[1]); //使用第二片密钥进行解密
            cipher.doFinal(endValue, 0, endValue.length, value);

            cipher.init(mode, secretKey[0]); //使用第一片密钥进行解密
            cipher.doFinal(value, 0, value.length, endValue);
        }

        return endValue;
    }

    /**
     * Cuts rawKeyData into three consecutive 8-byte DES keys: bytes 0-7, 8-15 and 16-23.
     */
    private static SecretKey[] getSecretKey() throws Exception {
        SecretKey[] secretKey = new SecretKey[3];
        byte[] rawKeyData1 = new byte[8];
        byte[] rawKeyData2 = new byte[8];
        byte[] rawKeyData3 = new byte[8];

        System.arraycopy(rawKeyData, 0, rawKeyData1, 0, 8);
        System.arraycopy(rawKeyData, 8, rawKeyData2, 0, 8);
        System.arraycopy(rawKeyData, 16, rawKeyData3, 0, 8);
        DESKeySpec keySpec1 = new DESKeySpec(rawKeyData1);
        DESKeySpec keySpec2 = new DESKeySpec(rawKeyData2);
        DESKeySpec keySpec3 = new DESKeySpec(rawKeyData3);

        //SecretKeyFactory用于将密钥规则转换为密钥
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        //生成密钥
        secretKey[0] = keyFactory.generateSecret(keySpec1);
        secretKey[1] = keyFactory.generateSecret(keySpec2);
        secretKey[2] = keyFactory.generateSecret(keySpec3);

        return secretKey;
    }

    private static final String bytesToHexString(byte[] bArray) {
        return bytesToHexString(bArray, false);
    }

    /**
     * Writes each byte as two uppercase hex digits, high nibble first; masking with 0x0F removes
     * sign extension, so byte -1 gives FF. bPre adds a 0x prefix.
     */
    private static final String bytesToHexString(byte[] bArray, boolean bPre) {
        if (bArray == null) return null;
        if (bArray.length == 0) return "";
        String strDigit = "0123456789ABCDEF";
        StringBuilder sbResult = new StringBuilder(bArray.length * 2);
        for (byte b : bArray) {
            int nIndex = (b >> 4) & 0x0F;
            sbResult.append(strDigit.charAt(nIndex));
            nIndex = (b) & 0x0F;
            sbResult.append(strDigit.charAt(nIndex));
        }
        if (bPre) return new StringBuilder("0x").append(sbResult.toString()).toString();

        return sbResult.toString();
    }

    /**
     * Trims the text, drops a 0x or 0X prefix and left-pads odd lengths with one zero, so ABC
     * becomes 0ABC and yields 0x0A and 0xBC.
     */
    private static final byte[] hexStringToBytes(String value) {
        if (value == null) return null;
        byte[] byResult = new byte[0];
        String strHex = value.trim();
        if (strHex.indexOf("0x") == 0 || strHex.indexOf("0X") == 0) {
            strHex = strHex.substring(2, strHex.length());
        }
        if (strHex.length() == 0) return byResult;
        char[] chrHex = strHex.toCharArray();
        int nLen = chrHex.length;
        if (nLen % 2 != 0) {
            nLen++;
            char[] chrPadded = new char[nLen];
            chrPadded[0] = '0';
            for (int i = 0; i < nLen - 1; i++)
                chrPadded[i + 1] = chrHex[i];
            chrHex = chrPadded;
        }
        byResult = new byte[nLen / 2];
        int nIndex = 0;
        boolean bParseError = false;
        for (int i = 0; i < chrHex.length; i += 2) {
            byte by1 = convertHex(chrHex[i]);
            byte by2 = convertHex(chrHex[i + 1]);
            if (by1 == -1 || by2 == -1) {
                bParseError = true;
                break;
            }
            // For B and C this is 11*16+12 = 188, stored as byte -68, which is 0xBC.
            byResult[nIndex++] = (byte) ((by1 * 16) + by2);

        }
        // On any non-hex character the prefix-stripped text's own bytes are returned instead.
        if (bParseError) return strHex.getBytes();

        return byResult;
    }

    /**
     * Returns 0 to 15, or -1 for any other character, which hexStringToBytes treats as a parse
     * error.
     */
    private static byte convertHex(char ch) {
        byte nResult = -1;
        if ('0' <= ch && ch <= '9')
            nResult = (byte) (ch - '0');
        else if ('a' <= ch && ch <= 'f')
            nResult = (byte) (ch - 'a' + 10);
        else if ('A' <= ch && ch <= 'F')
            nResult = (byte) (ch - 'A' + 10);

        return nResult;
    }

    @Override
    public String encrypt(String value) throws Exception {
        // Null and empty both give empty output without using the cipher.
        if (value == null || value.length() == 0) return "";
        byte[] classData = value.getBytes();
        byte[] pbyteData = value.getBytes();
        // Always adds 1 to 8 zero bytes: 5 bytes gives remainder 3 and 8 in total, while 8 bytes
        // gives remainder 8 and 16 in total.
        int nFactor = pbyteData.length / 8;
        int remainder = 8 - (pbyteData.length - nFactor * 8);
        pbyteData = new byte[pbyteData.length + remainder];
        System.arraycopy(classData, 0, pbyteData, 0, classData.length);
        for (int i = remainder; i > 0; i--)
            pbyteData[pbyteData.length - i] = 0;
        byte[] endClassData = getValue(Cipher.ENCRYPT_MODE, pbyteData);
        String strDate = bytesToHexString(endClassData);

        return strDate.trim();
    }

    @Override
    public String decrypt(String value) throws Exception {
        if (value == null || value.length() == 0) return "";
        byte[] pbyteData = hexStringToBytes(value);
        byte[] endClassData = getValue(Cipher.DECRYPT_MODE, pbyteData);
        String str = new String(endClassData);

        // trim drops the zero padding, since it removes characters at or below the space character
        // at either end.
        return str.trim();
    }

    /**
     * Accepts only "encrypt <text>" and prints the hex ciphertext; anything else prints a usage
     * line.
     */
    public static void main(String[] args) {
        if (args.length != 2 || !args[0].equals("encrypt") || args[1] == null || args[1].length() <= 0) {
            System.err.println("parameter error!");
            System.out.println("Usage: java -cp demsdk.jar " + DefaultEncryptEngine.class.getName() + " encrypt MY_PASSWORD");
            return;
        }

        try {
            IEncryptEngine encryptEngine = new DefaultEncryptEngine();
            if (args[0].equals("encrypt")) {
                System.out.println(encryptEngine.encrypt(args[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
