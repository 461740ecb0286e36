/*
 * Decodes an integer cipher id into the names and sizes needed to build a JCE Cipher. The
 * constructor masks the id into an algorithm part and a mode part, picks the base name and the key
 * and IV lengths from the algorithm, then appends mode and padding to form a transformation such
 * as AES/CBC/PKCS5Padding. RC4 skips the mode step and keeps IV length -1. The getters pass these
 * results to MsgSecurity.newCipher and SymmCipher.
 */
package com.norrolix.proxy.ps.encrypt;

import java.sql.SQLException;

class SymmCipherDesc {

    private static final String DEFAULT_PADDING_TYPE = "PKCS5Padding";

    private static final String NO_PADDING_TYPE = "NoPadding";

    /**
     * Fields stay -1 only where the id leaves them unset, as ivLength does for RC4.
     */
    private int algorithmType = -1;

    private int work_mode = -1; // ECB.CBC,CFB,OFB

    private String algorithmFullName = null;

    private String algorithmName = null;

    private int keyLength = -1;

    private int ivLength = -1;



    public SymmCipherDesc(int algorithmID) throws SQLException {

        StringBuffer algorithmNameT = new StringBuffer();

        // E.g. id 514 gives algorithmType 512 (AES128) and work_mode 2 (CBC); bits above 15 are
        // dropped by the mask.
        algorithmType = algorithmID & MsgSecurity.ALGO_MASK;
        work_mode = algorithmID & MsgSecurity.WORK_MODE_MASK;

        // Each case needs exactly one algorithm bit; a combination such as 384 matches no case and
        // throws.
        switch (algorithmType) {
            case MsgSecurity.DES: {
                algorithmNameT.append("DES");
                keyLength = 8;
                ivLength = 8;

            }
            break;
            case MsgSecurity.DES3: {
                algorithmNameT.append("DESEDE");
                keyLength = 16;
                ivLength = 8;
            }
            break;
            case MsgSecurity.AES128: {
                algorithmNameT.append("AES");
                keyLength = 16;
                ivLength = 16;
            }
            break;
            case MsgSecurity.AES192: {
                algorithmNameT.append("AES");
                keyLength = 24;
                ivLength = 16;
            }
            break;
            case MsgSecurity.AES256: {
                algorithmNameT.append("AES");
                keyLength = 32;
                ivLength = 16;
            }
            break;
            case MsgSecurity.RC4: {
                keyLength = 16;
                algorithmNameT.append("RC4");
            }
            break;
            default:
                throw new RuntimeException("INVALID CIPHER");
        }

        algorithmName = algorithmNameT.toString();

        // RC4 is a stream cipher, so its transformation is the bare name and the work mode is
        // ignored.
        if(MsgSecurity.RC4 == algorithmType) {
            algorithmFullName = algorithmNameT.toString();
            return;
        }
        algorithmNameT.append("/");
        // ECB and CBC pad with PKCS5, while CFB and OFB take no padding; the mode must be a single
        // bit, so 3 throws.
        switch (work_mode) {
            case MsgSecurity.ECB_MODE: {
                algorithmNameT.append("ECB");
                algorithmNameT.append("/");
                algorithmNameT.append(DEFAULT_PADDING_TYPE);
            }
            break;
            case MsgSecurity.CBC_MODE: {
                algorithmNameT.append("CBC");
                algorithmNameT.append("/");
                algorithmNameT.append(DEFAULT_PADDING_TYPE);
            }
            break;
            case MsgSecurity.CFB_MODE: {
                algorithmNameT.append("CFB");
                algorithmNameT.append("/");
                algorithmNameT.append(NO_PADDING_TYPE);
            }
            break;
            case MsgSecurity.OFB_MODE: {
                algorithmNameT.append("OFB");
                algorithmNameT.append("/");
                algorithmNameT.append(NO_PADDING_TYPE);
            }
            break;
            default:
                throw new RuntimeException("INVALID_CIPHER");
        }

        algorithmFullName = algorithmNameT.toString();
    }

    protected String getAlgorithmFullName() {
        return algorithmFullName;
    }

    /**
     * -1 for RC4, which getIV turns into an empty IV.
     */
    protected int getIvLength() {
        return ivLength;
    }

    protected int getKeyLength() {
        return keyLength;
    }

    protected String getAlgorithmName() {
        return algorithmName;
    }

    protected int getWork_mode() {
        return work_mode;
    }

    protected int getAlgorithmType() {
        return algorithmType;
    }

}
