package com.norrolix.dts.core.service.db;

import com.norrolix.common.util.Base64;
import com.norrolix.common.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

/**
 * Turns wrapped source text back into plain text. It has only static members and keeps no state,
 * so calls do not depend on each other.
 */
public class OracleUnwrapper {

    // Substitution table applied to each byte of the wrapped body (hex byte -> hex byte)
    private static final LinkedHashMap<String, String> CODE_MAP = new LinkedHashMap<String, String>();

    static {
        // The table has 256 entries. unwrap replaces every body byte with its entry here, so it
        // only matches keys written as two uppercase hex digits. Changing, removing or
        // lower-casing a key changes what every input decodes to.
        CODE_MAP.put("B8", "70");
        CODE_MAP.put("F5", "74");
        CODE_MAP.put("33", "F6");
        CODE_MAP.put("9F", "76");
        CODE_MAP.put("BF", "77");
        CODE_MAP.put("5C", "55");
        CODE_MAP.put("9B", "F2");
        CODE_MAP.put("F4", "89");
        CODE_MAP.put("C3", "54");
        CODE_MAP.put("5A", "48");
        CODE_MAP.put("21", "34");
        CODE_MAP.put("70", "60");
        CODE_MAP.put("A6", "00");
        CODE_MAP.put("EF", "23");
        CODE_MAP.put("77", "D4");
        CODE_MAP.put("1D", "03");
        CODE_MAP.put("8A", "EC");
        CODE_MAP.put("91", "64");
        CODE_MAP.put("3C", "D6");
        CODE_MAP.put("CD", "ED");
        CODE_MAP.put("E0", "62");
        CODE_MAP.put("B4", "D8");
        CODE_MAP.put("B9", "EE");
        CODE_MAP.put("C9", "66");
        CODE_MAP.put("BB", "EF");
        CODE_MAP.put("38", "61");
        CODE_MAP.put("68", "DC");
        CODE_MAP.put("A5", "F0");
        CODE_MAP.put("01", "65");
        CODE_MAP.put("19", "DE");
        CODE_MAP.put("08", "F1");
        CODE_MAP.put("0B", "63");
        CODE_MAP.put("8F", "E0");
        CODE_MAP.put("17", "67");
        CODE_MAP.put("06", "E2");
        CODE_MAP.put("4E", "F3");
        CODE_MAP.put("A0", "B4");
        CODE_MAP.put("5D", "E4");
        CODE_MAP.put("D2", "F4");
        CODE_MAP.put("8B", "E6");
        CODE_MAP.put("81", "F5");
        CODE_MAP.put("16", "28");
        CODE_MAP.put("36", "04");
        CODE_MAP.put("A4", "1D");
        CODE_MAP.put("6C", "25");
        CODE_MAP.put("1C", "1E");
        CODE_MAP.put("49", "27");
        CODE_MAP.put("2C", "1F");
        CODE_MAP.put("3E", "29");
        CODE_MAP.put("CA", "20");
        CODE_MAP.put("D5", "2B");
        CODE_MAP.put("A8", "21");
        CODE_MAP.put("62", "2D");
        CODE_MAP.put("66", "22");
        CODE_MAP.put("96", "2F");
        CODE_MAP.put("7F", "31");
        CODE_MAP.put("14", "24");
        CODE_MAP.put("82", "33");
        CODE_MAP.put("2A", "35");
        CODE_MAP.put("1B", "26");
        CODE_MAP.put("65", "32");
        CODE_MAP.put("C5", "2A");
        CODE_MAP.put("56", "2C");
        CODE_MAP.put("D1", "2E");
        CODE_MAP.put("7C", "30");
        CODE_MAP.put("C2", "B2");
        CODE_MAP.put("DF", "36");
        CODE_MAP.put("57", "38");
        CODE_MAP.put("78", "37");
        CODE_MAP.put("61", "B6");
        CODE_MAP.put("AD", "39");
        CODE_MAP.put("DA", "3B");
        CODE_MAP.put("7B", "3A");
        CODE_MAP.put("2D", "B1");
        CODE_MAP.put("7A", "3C");
        CODE_MAP.put("22", "3E");
        CODE_MAP.put("00", "3D");
        CODE_MAP.put("0D", "B5");
        CODE_MAP.put("24", "3F");
        CODE_MAP.put("35", "41");
        CODE_MAP.put("67", "40");
        CODE_MAP.put("03", "B3");
        CODE_MAP.put("E6", "42");
        CODE_MAP.put("A2", "44");
        CODE_MAP.put("84", "43");
        CODE_MAP.put("C4", "B7");
        CODE_MAP.put("E9", "45");
        CODE_MAP.put("80", "47");
        CODE_MAP.put("60", "46");
        CODE_MAP.put("4B", "B0");
        CODE_MAP.put("F2", "4A");
        CODE_MAP.put("A1", "49");
        CODE_MAP.put("0C", "4B");
        CODE_MAP.put("2E", "4D");
        CODE_MAP.put("B1", "D7");
        CODE_MAP.put("31", "D9");
        CODE_MAP.put("05", "DB");
        CODE_MAP.put("55", "DD");
        CODE_MAP.put("9A", "DF");
        CODE_MAP.put("EE", "E1");
        CODE_MAP.put("86", "E3");
        CODE_MAP.put("43", "E5");
        CODE_MAP.put("C1", "E7");
        CODE_MAP.put("29", "E9");
        CODE_MAP.put("59", "4C");
        CODE_MAP.put("DC", "4E");
        CODE_MAP.put("AE", "4F");
        CODE_MAP.put("CC", "51");
        CODE_MAP.put("7D", "E8");
        CODE_MAP.put("FC", "EA");
        CODE_MAP.put("FE", "F7");
        CODE_MAP.put("69", "50");
        CODE_MAP.put("09", "52");
        CODE_MAP.put("5E", "53");
        CODE_MAP.put("1E", "EB");
        CODE_MAP.put("CE", "F8");
        CODE_MAP.put("2B", "56");
        CODE_MAP.put("EA", "57");
        CODE_MAP.put("93", "59");
        CODE_MAP.put("3A", "F9");
        CODE_MAP.put("54", "58");
        CODE_MAP.put("A3", "5A");
        CODE_MAP.put("BA", "5B");
        CODE_MAP.put("4C", "5D");
        CODE_MAP.put("92", "FA");
        CODE_MAP.put("71", "5C");
        CODE_MAP.put("87", "5E");
        CODE_MAP.put("0F", "5F");
        CODE_MAP.put("F8", "FB");
        CODE_MAP.put("85", "C8");
        CODE_MAP.put("E4", "FC");
        CODE_MAP.put("DE", "69");
        CODE_MAP.put("F9", "FE");
        CODE_MAP.put("73", "FD");
        CODE_MAP.put("11", "68");
        CODE_MAP.put("27", "6A");
        CODE_MAP.put("F6", "6B");
        CODE_MAP.put("79", "6D");
        CODE_MAP.put("B5", "FF");
        CODE_MAP.put("FB", "01");
        CODE_MAP.put("7E", "6C");
        CODE_MAP.put("48", "6E");
        CODE_MAP.put("20", "6F");
        CODE_MAP.put("52", "71");
        CODE_MAP.put("E1", "02");
        CODE_MAP.put("C0", "72");
        CODE_MAP.put("C7", "73");
        CODE_MAP.put("32", "75");
        CODE_MAP.put("44", "05");
        CODE_MAP.put("5B", "07");
        CODE_MAP.put("42", "79");
        CODE_MAP.put("39", "06");
        CODE_MAP.put("E7", "08");
        CODE_MAP.put("9E", "0A");
        CODE_MAP.put("23", "7A");
        CODE_MAP.put("12", "7B");
        CODE_MAP.put("10", "7D");
        CODE_MAP.put("BD", "09");
        CODE_MAP.put("B2", "0D");
        CODE_MAP.put("CF", "7C");
        CODE_MAP.put("3F", "7E");
        CODE_MAP.put("AA", "7F");
        CODE_MAP.put("37", "81");
        CODE_MAP.put("74", "0C");
        CODE_MAP.put("CB", "0E");
        CODE_MAP.put("2F", "10");
        CODE_MAP.put("A9", "80");
        CODE_MAP.put("AC", "82");
        CODE_MAP.put("D6", "83");
        CODE_MAP.put("02", "85");
        CODE_MAP.put("28", "0F");
        CODE_MAP.put("F3", "11");
        CODE_MAP.put("B6", "13");
        CODE_MAP.put("46", "84");
        CODE_MAP.put("40", "86");
        CODE_MAP.put("07", "87");
        CODE_MAP.put("D3", "12");
        CODE_MAP.put("8E", "14");
        CODE_MAP.put("6F", "16");
        CODE_MAP.put("E3", "88");
        CODE_MAP.put("18", "8A");
        CODE_MAP.put("6D", "8B");
        CODE_MAP.put("F0", "8D");
        CODE_MAP.put("94", "15");
        CODE_MAP.put("1F", "17");
        CODE_MAP.put("88", "19");
        CODE_MAP.put("5F", "8C");
        CODE_MAP.put("4A", "8E");
        CODE_MAP.put("D0", "8F");
        CODE_MAP.put("F7", "91");
        CODE_MAP.put("04", "18");
        CODE_MAP.put("AB", "1A");
        CODE_MAP.put("76", "1C");
        CODE_MAP.put("C8", "90");
        CODE_MAP.put("F1", "92");
        CODE_MAP.put("B7", "93");
        CODE_MAP.put("8D", "95");
        CODE_MAP.put("FD", "1B");
        CODE_MAP.put("89", "94");
        CODE_MAP.put("A7", "96");
        CODE_MAP.put("9C", "97");
        CODE_MAP.put("58", "99");
        CODE_MAP.put("75", "98");
        CODE_MAP.put("EC", "9A");
        CODE_MAP.put("13", "9B");
        CODE_MAP.put("90", "9D");
        CODE_MAP.put("6E", "9C");
        CODE_MAP.put("41", "9E");
        CODE_MAP.put("4F", "9F");
        CODE_MAP.put("6B", "A1");
        CODE_MAP.put("0E", "A0");
        CODE_MAP.put("51", "A2");
        CODE_MAP.put("8C", "A3");
        CODE_MAP.put("63", "A5");
        CODE_MAP.put("4D", "A8");
        CODE_MAP.put("1A", "A4");
        CODE_MAP.put("E8", "A6");
        CODE_MAP.put("B0", "A7");
        CODE_MAP.put("26", "A9");
        CODE_MAP.put("E5", "AA");
        CODE_MAP.put("0A", "AB");
        CODE_MAP.put("3B", "AD");
        CODE_MAP.put("D8", "AC");
        CODE_MAP.put("E2", "AE");
        CODE_MAP.put("64", "AF");
        CODE_MAP.put("72", "CF");
        CODE_MAP.put("50", "D0");
        CODE_MAP.put("B3", "D1");
        CODE_MAP.put("25", "D2");
        CODE_MAP.put("EB", "D3");
        CODE_MAP.put("3D", "D5");
        CODE_MAP.put("53", "B8");
        CODE_MAP.put("BE", "B9");
        CODE_MAP.put("45", "BA");
        CODE_MAP.put("34", "BC");
        CODE_MAP.put("98", "BB");
        CODE_MAP.put("ED", "BD");
        CODE_MAP.put("BC", "BE");
        CODE_MAP.put("DD", "C0");
        CODE_MAP.put("9D", "BF");
        CODE_MAP.put("AF", "C1");
        CODE_MAP.put("15", "C2");
        CODE_MAP.put("DB", "C4");
        CODE_MAP.put("6A", "C3");
        CODE_MAP.put("95", "C5");
        CODE_MAP.put("D4", "C6");
        CODE_MAP.put("C6", "C7");
        CODE_MAP.put("FA", "C9");
        CODE_MAP.put("97", "CA");
        CODE_MAP.put("47", "CC");
        CODE_MAP.put("D9", "CB");
        CODE_MAP.put("D7", "CD");
        CODE_MAP.put("FF", "CE");
        CODE_MAP.put("30", "78");
        CODE_MAP.put("83", "DA");
        CODE_MAP.put("99", "0B");
    }

    /**
     * Expects zlib-framed data, which is the format InflaterInputStream reads by default. Any
     * failure, including a bad header, truncated data or an unsupported charset, is swallowed and
     * reported as null. unwrap passes that null straight back to its caller.
     */
    private static String inflate(byte[] src) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(src);
            InflaterInputStream iis = new InflaterInputStream(bis);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int count = 0;
            // Reads in 1024-byte chunks until end of stream, so the output is not limited by the
            // buffer size. For example, 2500 inflated bytes arrive as reads of 1024, 1024 and 452.
            while ((count = iis.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
            out.flush();
            // The inflated bytes are decoded as GB18030, not UTF-8. Text that is not valid in that
            // charset comes out with replacement characters rather than failing.
            return new String(out.toByteArray(), "GB18030");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * quality is passed straight to Deflater as the compression level. The input is encoded as
     * UTF-8 before compressing, and any exception makes the method return null.
     */
    private static byte[] deflate(String src, int quality) {
        try {
            byte[] res;
            byte[] tmp = new byte[src.length() + 100];
            Deflater deflater = new Deflater(quality);
            deflater.setInput(src.getBytes("UTF-8"));
            deflater.finish();

            // There is only one deflate call, into a buffer of src.length() + 100 bytes. The
            // result is exactly the count bytes that call produced.
            int count = deflater.deflate(tmp);
            res = new byte[count];
            for (int i = 0; i < count; i++) {
                res[i] = tmp[i];
            }
            return res;
        } catch (Exception e) {
        }
        return null;
    }

    // Returns the offset of the nonBlankCount-th non-blank line break, or 0 if there are fewer
    private static int instr(String txt, String[] delimiters, int start, int nonBlankCount) {
        // The returned offset is measured from start, not from the beginning of txt. The only
        // caller passes 0, so there the two are the same.
        String newStr = txt.substring(start);
        int index = 0;
        int newIndex = 0;
        // i counts only non-blank lines. Blank lines are skipped, but their delimiter lengths
        // still move index forward, so the offset stays aligned with txt.
        for (int i = 0; i < nonBlankCount;) {
            int[] indexAndLen = indexOf(newStr, delimiters);
            newIndex = indexAndLen[0];
            int strLen = indexAndLen[1];
            // If the text runs out of delimiters before nonBlankCount non-blank lines are found,
            // the result is 0, not -1.
            if (newIndex == -1) {
                return 0;
            }
            index += newIndex;
            String removeLine = newStr.substring(0, newIndex);
            // newStr is cut past the delimiter each time, and index adds the same amounts, so
            // index always points into the original string.
            newStr = newStr.substring(newIndex + strLen);
            if (removeLine.trim().length() > 0) {
                i++;
            }
            // The delimiter length is left out for the last counted line. The result therefore
            // points at the start of the line break, not past it.
            if (i < nonBlankCount) {
                index += strLen;
            }
        }
        // Worked example: for "a\n\nb\nc" with nonBlankCount 2, the lines "a", "" and "b" are
        // consumed. The result is 4, which is the "\n" right after "b".
        return index;
    }

    // Returns {position, length} of the first delimiter found, or {-1, 0}
    private static int[] indexOf(String str, String[] delimiters) {
        // Delimiters are tried in array order, and the first one that occurs anywhere in str wins.
        // For text with one kind of line ending, that is the next line break.
        int index = -1;
        for (String delimiter : delimiters) {
            index = str.indexOf(delimiter);
            if (index != -1) {
                return new int[] {index, delimiter.length()};
            }
        }
        // When nothing matches, the result is {-1, 0}. The second element is left at the default
        // int value.
        int[] result = new int[2];
        result[0] = index;
        return result;
    }

    /**
     * Skips the 20 header lines of wrapped source, base64-decodes the body, drops the
     * 20-byte prefix, maps each byte through CODE_MAP and inflates the result.
     */
    public static String unwrap(String txt) {
        // Base64 and StringUtil are used only through the calls shown here, to decode the joined
        // body and to convert between bytes and hex.
        Base64 base64 = Base64.newInstance();

        // Skips the first 20 non-blank lines. The + 1 steps over the first character of the line
        // break that instr points at. With "\r\n" endings this leaves the "\n", which trim then
        // removes. If there are fewer than 20 non-blank lines, instr returns 0 and only the first
        // character of txt is dropped.
        String vtrimtext = txt.substring(instr(txt, new String[] {"\r\n", "\n", "\r"}, 0, 20) + 1).trim();
        // The base64 body is spread over many lines, so every kind of line break is removed to
        // give one continuous string before decoding. These patterns contain no regex
        // metacharacters, so replaceAll acts as a plain replace here.
        vtrimtext = vtrimtext.replaceAll("\r\n", "");
        vtrimtext = vtrimtext.replaceAll("\r", "");
        vtrimtext = vtrimtext.replaceAll("\n", "");
        // The decoded bytes are handled as a hex string, two characters per byte. This lets each
        // byte be used directly as a CODE_MAP key.
        String vWrappedtext = StringUtil.bytesToHexString(base64.decode(vtrimtext));
        // nlen is the index of the last byte, not the byte count. For example, 100 decoded bytes
        // give 200 hex characters and nlen = 99.
        int nlen = vWrappedtext.length() / 2 - 1;
        String vLZinflatestr = "";
        // Starts at byte 20, so the first 20 decoded bytes never reach the inflater. The bound is
        // inclusive, so byte nlen is mapped too. With 100 bytes, this loop maps bytes 20 to 99,
        // which is 80 bytes.
        for (int nLoop = 20; nLoop <= nlen; nLoop++) {
            // nLoop * 2 is the hex offset of byte nLoop. For example, byte 20 is read from
            // characters 40 and 41.
            String vChar = vWrappedtext.substring(nLoop * 2, nLoop * 2 + 2);
            // Each mapped byte adds exactly two hex characters. The result has 2 * (bytes - 20)
            // characters, which is the length hexStringToBytes needs to rebuild the mapped bytes.
            vLZinflatestr += CODE_MAP.get(vChar);
        }
        // The mapped bytes must form a complete zlib stream. Otherwise inflate returns null and so
        // does unwrap.
        return inflate(StringUtil.hexStringToBytes(vLZinflatestr));
    }

    public static void main(String[] args) {
        // Sample inputs have 20 lines before the body: a header line, two short lines and fifteen
        // filler lines, then two more short lines. This matches the line count that unwrap skips.
        String txt = " FUNCTION F_DAVE wrapped \r\n" + "a000000\r\n" + "354\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "8\r\n"
                + "10d e7\r\n"
                + "S9NWrpt8q6tkKEMxCcfYJz2aLF4wgxDQLZ4VfC9AkE6OnV4ydypXGhveHcDg8UXy98WIg6xR\r\n"
                + "crtc/BRdQJjutbna/9+g0LlaSx87/znV+y926S1AeC0IRi/tjPJTyvJereDdk8mftMo8QMjV\r\n"
                + "fw0xXn0zVagAawwNVhSAiy/JPTMKkrBkC5ruMwQSTe6JQNq7Q2QtJV0hgQou0rYuet4/gJ5B\r\n"
                + "wAj75ph6EA==";
        txt = "PACKAGE ATC_FLOP_PACK wrapped \r\n" + "a000000\r\n" + "354\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "9\r\n" + "54c 15c\r\n"
                + "vc2Ze+YWbIoCvdzqtubcJGK8fi8wg2OJ2UgdqHTpmLnqS1lj4kXXl/so6fv9iLf1eLW1H5DM\r\n"
                + "URS3B44EKzRK0by8ZtZV1oAdJ8aowBxOoDjmOiEbmbr1XFAwd+trhAIveOkBTZEqfFhni6bg\r\n"
                + "qjU/vEl9gXUOw8+4TjTzq0ZeghpoGqBtIZqCFxHGdvN99vho5444raxQFW3+PbnyHqauQw2s\r\n"
                + "rKeV1y4RNpZEmqy/uXeKZwjfPoYPo+hjgfooYIEIscL4MESuyEu6T6UwqVQtnJYYOsK567HI\r\n"
                + "SxYaflP8EqRfTX1A57wkXR7xvNG5HmW1tEUBpfdom+toP+QdR1bLHQ==";
        txt = "create or replace type \"REQ_TRANS_ITEM\" wrapped \r\n" + "a000000\r\n" + "354\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "d\r\n"
                + "9d aa\r\n"
                + "pAhUBjNUiTLiwWzKikxZ+E/bgGwwg3lHf8tnZy9gOIFB4FFmzNhNiQsukWyYBJ1Gl3MgNWnI\r\n"
                + "MIGcB3mO8lzopJdSGQAUGqLbA4jsh3ZZyePm9XAXCtlL1iwGBrojGAwRom0FJt08j5TBzgE/\r\n"
                + "cRfZ6/A09D/uzVlBdt0xFKk=\r\n" + "\r\n" + "/";
        txt = "PROCEDURE unwrap (o IN VARCHAR, n IN VARCHAR, t IN VARCHAR)\r\n" + "AS\r\n"
                + "   vWrappedtext    VARCHAR2 (32767);\r\n" + "   vtrimtext       VARCHAR2 (32767);\r\n"
                + "   vChar           VARCHAR2 (2);\r\n" + "   vRepchar        VARCHAR2 (2);\r\n"
                + "   vLZinflatestr   VARCHAR2 (32767);\r\n" + "   nLen            INTEGER;\r\n"
                + "   nLoop           INTEGER;\r\n" + "   nCnt            INTEGER;\r\n"
                + "   code            VARCHAR (512);\r\n" + "BEGIN\r\n" + "   code :=\r\n"
                + "      '3D6585B318DBE287F152AB634BB5A05F7D687B9B24C228678ADEA4261E03EB176F343E7A3FD2A96A0FE935561FB14D1078D975F6BC4104816106F9ADD6D5297E869E79E505BA84CC6E278EB05DA8F39FD0A271B858DD2C38994C480755E4538C46B62DA5AF322240DC50C3A1258B9C16605CCFFD0C981CD4376D3C3A30E86C3147F533DA43C8E35E1994ECE6A39514E09D64FA5915C52FCABB0BDFF297BF0A76B449445A1DF0009621807F1A82394FC1A7D70DD1D8FF139370EE5BEFBE09B97772E7B254B72AC7739066200E51EDF87C8F2EF412C62B83CDACCB3BC44EC069366202AE88FCAA4208A64557D39ABDE1238D924A1189746B91FBFEC901EA1BF7CE'; --sys.idltranslate\uffb1\uffed\uffc4\uffda\uffc8\uffdd\uffb4\uffe6\uffb5\uffbd\uffd7\uffd6\uffb7\ufffb\uffca\ufffd\uffd7\uffe9\r\n"
                + " \r\n" + "   vtrimtext := '';\r\n" + " \r\n" + "   SELECT COUNT (*)\r\n" + "     INTO ncnt\r\n"
                + "     FROM DBA_SOURCE\r\n" + "    WHERE owner = o AND Name = n AND TYPE = t;\r\n" + " \r\n"
                + "   IF ncnt > 0 AND ncnt <= 5\r\n" + "   THEN\r\n" + "      FOR i IN 1 .. ncnt\r\n"
                + "      LOOP\r\n" + "         IF i = 1\r\n" + "         THEN\r\n"
                + "            SELECT RTRIM (SUBSTR (TEXT,\r\n" + "                                  INSTR (TEXT,\r\n"
                + "                                         CHR (10),\r\n" + "                                         1,\r\n"
                + "                                         20)\r\n"
                + "                                  + 1),\r\n" + "                          CHR (10))                      --\uffb1\uffa3\uffb4\uffe6\uffc8\uffa5\uffb5\ufff4\uffc7\uffb0\uffb1\uffdf20\uffd0\uffd0\uffb5\uffc4BASE64\uffc2\uffeb\uffd5\ufffd\uffce\uffc4\r\n"
                + "              INTO vLZinflatestr\r\n" + "              FROM DBA_SOURCE\r\n"
                + "             WHERE owner = o AND Name = n AND TYPE = t AND line = i;\r\n" + "         ELSE\r\n"
                + "            SELECT text\r\n" + "              INTO vLZinflatestr\r\n"
                + "              FROM DBA_SOURCE\r\n"
                + "             WHERE owner = o AND Name = n AND TYPE = t AND line = i;\r\n" + "         END IF;\r\n"
                + " \r\n" + "         vtrimtext := vtrimtext || vLZinflatestr;\r\n" + "      END LOOP;\r\n"
                + "   END IF;\r\n" + " \r\n" + "   vtrimtext := REPLACE (vtrimtext, CHR (10), '');\r\n"
                + "   nLen := LENGTH (vtrimtext) / 256;\r\n" + "   vWrappedtext := '';\r\n" + " \r\n"
                + "   FOR i IN 0 .. nLen\r\n" + "   LOOP\r\n" + "      --ifi< nLen   then\r\n"
                + "      vWrappedtext :=\r\n" + "         vWrappedtext\r\n"
                + "         || UTL_ENCODE.base64_decode (\r\n"
                + "               UTL_RAW.cast_to_raw (SUBSTRB (vtrimtext, 256 * i + 1, 256)));\r\n"
                + "   --else\r\n"
                + "   --vWrappedtext:=vWrappedtext||utl_encode.base64_decode(utl_raw.cast_to_raw(substrb(vtrimtext,64*i+1 ))) ;\r\n" + "   --endif;\r\n"
                + "   --DBMS_OUTPUT.PUT_LINE(vWrappedtext);\r\n" + "   END LOOP;\r\n" + " \r\n"
                + "   --vWrappedtext:=substr(vWrappedtext,41);\r\n" + "   nLen := LENGTH (vWrappedtext) / 2 - 1;\r\n"
                + " \r\n" + "   vLZinflatestr := '';\r\n" + " \r\n"
                + "   FOR nLoop IN 20 .. nLen\r\n" + "   LOOP                                                            --\uffb4\uffd3\uffb5\uffda41\uffd7\uffd6\uffbd\uffda\uffbf\uffaa\uffca\uffbc\r\n"
                + "      vChar := SUBSTRB (vWrappedtext, nLoop * 2 + 1, 2);\r\n"
                + "      vLZinflatestr :=\r\n"
                + "         vLZinflatestr || SUBSTR (code, TO_NUMBER (vChar, 'XX') * 2 + 1, 2); --\uffb4\uffd3\uffd7\uffd6\uffb7\ufffb\uffb4\uffae\uffb1\uffe4\uffc1\uffbf\uffc6\uffa5\uffc5\uffe4\r\n"
                + "   --DBMS_OUTPUT.PUT_LINE(vLZinflatestr);\r\n" + "   END LOOP;\r\n" + " \r\n"
                + "   --DBMS_OUTPUT.PUT_LINE(vLZinflatestr);\r\n"
                + "   DBMS_OUTPUT.PUT_LINE (amosunwrapper.inflate (vLZinflatestr));\r\n" + "END;\r\n";
        txt = "CREATE OR REPLACE PROCEDURE \"RIAMB_ERP2\".\"PM_PLAN_ORDER_M_SP\" wrapped\r\n" + "a000000\r\n" + "354\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n" + "abcd\r\n"
                + "7\r\n" + "998b 2af2\r\n"
                + "EZZzt0YraoVekETZBgmBkAb1xgUwg82QVdBW+o1QQtfk1T8/VFyNeE3NCB3T617v6Reiv0n/\r\n"
                + "X4VKR9gSbZwv8UJqcGKuWk5yym1MZKDKNPkvbR/7bb9s/XzWeWLTpaYoeg4QVKBa5ztGoskr\r\n"
                + "Q78rMjJy7TPYeiazkP/jtklm3G7QV0nckQH/YKON3E7wZPgg5JCdgb9zmvjXZHPNmtIP/qq1\r\n"
                + "/fbCtIDf1xqtw7XqqwOc0SOJudVmXQKuAuVHDU5j9E/yzQuBiPeTsMV+1DMRtC/BlOX5nQbI\r\n"
                + "3mYTzlb31Nr46OHdKU0nuguTJAUg4G1FbTXGJnKXRZhxLPdgPGgg0HCdK79J4hVYHrD2uCtw\r\n"
                + "6mbwmZAcnH1mJcuK8qBg9kONVkE1BTdM9GHeOsN2Qag1mZ9sPO3fl3tPvlclH0vLr4dlh1hv\r\n"
                + "sV/E4ZjT9qvqeia2TO/e4y1fMuEzZeDSVlL3BJZw9Ixosm8giFJbn2yjOo+g3A0pXXmIzS+K\r\n"
                + "8keNL0zvaoBL1VJvm81ag/+Pfq+HqVwpekXh9rIz4dhIyhUfS0Ue6c6vMWUKDc4B2GK0jVSM\r\n"
                + "Ja15UYSAaAHY70sfCM2p89EIzT1fuDYsS7Rs2JbgLQu3+KIicX8Zq4ryNL9S8c7UfIfbBTdM\r\n"
                + "2QGUd+NCcriTmTNlKjyWGekqMxWVbZc0SyYiDZjdeYRL6g54ZT160Lw5mDzKPdTZwWEV6JZp\r\n"
                + "EuefbIslAHeDDcGYAUcdSzkIxzB4xLfXVKi32kwgxp5CnBGKcxFPn/1hILdvxDhT/sakcSrI\r\n"
                + "JY51Ze3rud9+Yd9c1yZqtIoQxU7mmA8KpT0QmitiT2hwWTqoZFR/GBBR12HsyfbYJ92MQD5K\r\n"
                + "Ek9IB775j8lqB9qeHh7+MgJrOS8KqmkAnQiBZLXUsbxhg3fXghcse0O0eLWXLTr8/Q+1HqrN\r\n"
                + "i8lchCfBI4IQbgyywOuxYzpqBNlbeHh4LpbvQ8d+utBLa7PxcyQVJCcmyZ+dT05UOsvsR41I\r\n"
                + "gtTEPQ5H1rlZWT1NeCUuavNasUuzNsxmTjTqBLdAAFqxJ6FtKNRX8VAFQXTvc39JatiTxBII\r\n"
                + "6eyzO1lMjepHF3dwHXc4w0XIUsLN+3v1CSZrG09HgXfiRPyj8DNAwaMuv0AyamCOGwUevDiM\r\n"
                + "jmFiWbER+tHDtj5uLmHympyh7sbfa7rb9Dwg/TJQ7bwgooQroj3RAWuhungduZJUpkGMtSd+\r\n"
                + "d63SMlV0znaS4kgVBMLDUrNruxtFpHfLK38lCIf+HiQnf9jN7HfPsAb4+GtZgS5gDUz9YwPg\r\n"
                + "/KbfE2R56usDCwDd+jzgyo4QMrFmsxKQWaN2Lf4qpLiGiygHUVz8TuYZ6jmhmGjsCBGrpTyi\r\n"
                + "0ay/QC2zfsbusm4lJqYzpsZg9fAll19uoJvAjF4HLexQxY3okLOVQJmR4hNByb8tKXDxkPE+\r\n"
                + "LlyaIeLeCZ15mFGnyjg86biRk4joOSmSz4/o5SnWRHICcMWPa6iIOIjNNZLsRS5kDEWbLm6x\r\n"
                + "FCmgUMxGOWA7LREoAdjSZzTogY1m8Q0bJ6joga5jWQb4VArp5A3wCv50sK2ygZKQP+MuhNY0\r\n"
                + "CU3MVWWTrvWL87BUWD1gdz3Gr//lQInYr4N/T+etNSXQMCssYdpYFWXvkATzDFla78kaV6iY\r\n"
                + "v9+kEb4LKROAzfw7MakPn+tQD+nt+zIJOp8AcDrwBI53R62IErDz22doB+/8ovmS+w2Rp43i\r\n"
                + "TzZvv05whnnExevpHH1+r26K1vy9vdobqlV1Eogx8KKLVyXOP2i/RMPw8AbME7bxWKtkeKcx\r\n"
                + "/J8JVSn65SM0O5Dmn5cIapnSEz7bOXnEvAxw8Pn8r/yxb0cpUfWLzitSqioethPwG/44gv5e\r\n"
                + "sgBC6Jca4drYq4NKlKFeGfG80/gmq4hhE8XIC1Wpiup0uc5k3JvJiZkE1zaG9P39VcM+5Tfh\r\n"
                + "rX/uafayJ/3cRwqkaQqMkOISFiPInHwB2XXtMhFnmLE+aFB8ihun4J4SZuYUbbTs78y68Q0K\r\n"
                + "rSVHLMeCqJIC6XjGlRPsGuVg4otUb+pLnBOtae81F2MXy6rxjCiWJ2tjYB9d3r6vRPp7ImIo\r\n"
                + "3Brueq/ClufoT080WFm8XExtu+64qMkYxjRnCOTy5fQ+hfqUACn0Jhsp+c7mY3GWqA99iZ2R\r\n"
                + "e2NzmPmqu05c4FASf9ZaMfc5zR7zhE7Q5dKh6T2fJBJf3xmN/v6SGgDizJnquZ3QR1IYGDzb\r\n"
                + "J7UivbuRVtEk1M/QNzq/rUotLF7apg0ewHjjC37b/EgN3jInDz+jGJ/jKocaER2oaLLeG8S3\r\n"
                + "sxl5cjr7wtrv9t2DnH+FgUgCaIeGdC7euF8/bRNIg665kd85f5sPsiQtNyAhaMp9XL19VcIq\r\n"
                + "Iug/415hQH1HDn3AZqIT1MpAWFtRLm8vt04Qf0vQUW2EcgaCata4UnrhL81SAxGu4+kSTdWj\r\n"
                + "YdOMFrwRDawEHGzj+VlSPHnB6BjRwtUbNdIb2H/agrbVK/1/ex7ThAyoOUny1ty7l10KgfNp\r\n"
                + "hB5ADINODvtp1fFOx+UcfSq6bpibabKBX2aTI+jn/KjbPdQKQXfiGXIu+zzWL6KEu3umUmWw\r\n"
                + "PUEBuDlo2ibWTWfqQyt+i1Usk/WDvJMcsNXiVzJYZN+Y/E/6ztDl/rl8BqC60SSATvWDqF9D\r\n"
                + "wfmZOjpct0//S5VAgd7tmMJh6ws1YnHu6TwjKaanQR5+3SpU6GHu7N+AMiUMhsnyZA8AMrNw\r\n"
                + "BOn5xdctuTD1EnoGtRHGshP3MwSkbniYu6/4ZE6vzXTCrWBkv4O1i1sk+NIP+X2wJLWzD8/B\r\n"
                + "gJq1kLtzjLtzpSj5zlu1XRO1uI73ZZSAbjbJwiqHKIjcX62Abp8NUSxffSOaRjWBigEJ/M8j\r\n"
                + "Iu/JWRZFYsIE/y506ANrT0PWO2Cj88JIoC+u7WRT7+KVS4x+lRFCr58FnBRlZD0t10DVBRKO\r\n"
                + "zcfxhq+9jVfNytU9jhCBTdEkVxxIIWwPKRib2IOhl10wGiT3dWDMKtJItq1hatFFFVIkAIoO\r\n"
                + "sLyl5qrwkim3otQN6tp2aspaDIUyNClOflvLaAVaFy5xjBVIfGHfSCWa6nbii8ubx+TXzWYw\r\n"
                + "110q0LXkJLVdcvmBqs75xD+SJPld6+yaHsQo6k/PwlfUriKTEN4qNc4/NnAhXb8W54YteMJw\r\n"
                + "0gVRWPyFAkF2HUxdpbkaMhWtSQ8BI6KY2w/NJs3TvyqyrtgD25tkQ3ZeG/ow/1WJEoGfJAY8\r\n"
                + "OOPR//10u27vtX2W+TosLq2lU/4KtK7PkinAeQ1r5eWd/mqatZBPczzQ+VWuvLrH0niq/v4/\r\n"
                + "pWq1gye7D5T/zTI6OkR6ybzE1VQm5AN8DTVzejulrrz4cvm7v/lyUo2dczskzpYP2Ah+8JiJ\r\n"
                + "TnKMRhxsTpr56yTkCB/VeLq+UodDwb86vHPrILVklqcgwP8zQ9EUe0d7HMq5FRqwCDNc6rtm\r\n"
                + "xnTCmN1664RO7nUihyspjORoGMxAzyHa7FPg/Ma9LBfPqwXnld48sdzefIyVk81I/5AcTG4x\r\n"
                + "Boo5gnZ4Ii7HcbSWiiUhD4Lqp0owdcBmwSr6R69P94sh7Th0fnoif+c1LiDqWRswUZfnsRQM\r\n"
                + "NNEEBk6cf2F/TyIxIXFRwU7T66RIzW99XizA8KX/rX5ThnN9hscT7syYG1IRNG63p4yXQgUi\r\n"
                + "7vYlSPFaPMQmTH2IoRNncPBRvUdHWyJAuomQZfZKXh/vP5RblLdn8ZP0Y8oJuvzSmk1qYC6e\r\n"
                + "MkzPK1lBDzzrMgUIUUGeBZKS/Ip2DsWQVpIwUWo0Ba+OHhQ6J5ZWgxaToyG6hrHUq2Rw114a\r\n"
                + "zSl22y38GL53JYJ1+lJ9c5qqMkaYsqeqQA1CK11g5TsJ7Y2diEBkQ+1/CljHNBsbfwxOOsG8\r\n"
                + "bLwpwVVFF8F6eLMPAFViRVsXIDAynAzBzexe4/lBfXYOvQqQhHpM5bE73cE1bv9i1/VAu9nc\r\n"
                + "PXK+TCfvXBfA5kWs+p84BBgg5Mu6dhDQhjhqiN2XoMPojC12Kv+4WfAexNQ1c3JSA1O4Uil1\r\n"
                + "e3+8pT2LaW6rT6FjVFFOjTpvhNTxhpO7/9Nd5dS/2S6sDvZLhRqwFe/bA69dY/d3mKmYr42Q\r\n"
                + "uVoWHtAgXTO8qwWad+uCjGzPtwrQLLFe642qH5Ceb3Ai5TjgXkJILXtjAfB8nZGuqu1bcbef\r\n"
                + "/B2qksGAlsSYDr4OTXjDgQokOtISJOT6T3OwLKr4nXPuTz8wOtLi4Q9x8DlycvnS66rk67U6\r\n"
                + "7ieeKuDQriK+tK/8fW7HyWiAHDF6bWOQJbtzj/gktTEgEClbqofQikmac4aqgYy1c7udgfi1\r\n"
                + "uxOdElY6Kark+b/5laq7mj/kBU/5M5zRV3MqkJrEBZrYQ/itBAr30DL8U8DohB4XTUCHsJvo\r\n"
                + "rX7vyLG0ah8cTFv17MGBo+IIJKc0GFVc/8bTlzXiBUtCunpMB48CoxTng0OrQiZz6QZE8ye3\r\n"
                + "sIBiQP63SQDS1Xphh15LtzpFSuRJt8/pyUyaaqLFcooLrMpUv9klYpV8+GM+JnJK/U5QrHRo\r\n"
                + "kuvrF9h2mtD0SYCcK3QM7HnodUqss1LYEfOfIIGCGCp0nuwUBcz0NAVPkl8sR3+uTc0KPiZU\r\n"
                + "fjg2Mi7Q5DZ7ZxlrZNWgCpmYmZWk+bPXcK8hvBUOGqHrWLILjhcn+Bb82rOMIhgzwMdMI0UW\r\n"
                + "eg4u6iX1ZTC7WuuNIR4kLIDt24Rfea+pyrDxy0MpHpMuo2igXUawEiTwCmKt0SXPL7AUmEEI\r\n"
                + "7KzuxaQMe/XvnIbDZdOQA+LytTHs4sT5GaAEN3Qj/cmdX3UalArXkQlJpCFaFUjGALaYgw2k\r\n"
                + "30EMVVmKKykYzP0rMuHZJ948lDcPqDLHaxOhVTCZFkXp7PRMeEoxwjMKeykat+2+fRDfMR7U\r\n"
                + "Zb2BGNU2uNGqT8ymEhU0cZ7BE1HMm9JSN0U2/KdFhmyYoPKW8dQ+mYKn1JkVhQpdUo1ykpjF\r\n"
                + "joN67jC8sVibcsgjzqykBIIdJELNhG+ceBwyhVEu481ynj/exyfPj7lYzw2Lantokmj/yaC3\r\n"
                + "vH24X45+ZM+AMb5kenYpCamwg/l9U3xOcaca0naQ24Urz7jv/6Sh405Jy+A6aTVxbKTg3nj/\r\n"
                + "yajl2pRrty39AZbQfVUPxSlw1FlLFrfBAE22dxe9xbx8W1MZ6M856uXNgZzu3PCnIPz8yyFZ\r\n"
                + "ebawrK0+OoEYlhLMO2NF6loM1TLx+CJhVendb5yd+6q7QVJVDKWctJZIUX+GFrtd+R0scq4/\r\n"
                + "/AY3ZHYhoIdGkri/87/Zaa/IjEDyP9IQ2J5YCreOsW1MEL6uEnZsgflgNIl3BXGhCp3u09JG\r\n"
                + "9ubh1rvjXJ+5ayhxgi16HYckmwGMxINkSKQ9XaUc+tfJocgpJIUlDWgo3iEpyT6jfK3ne/uH\r\n"
                + "EE2lCf+yYG6fPssAZduBSxtksPglsPQowC/oFEhC2MT+zcR3e0EEXjsl0QxZZuwK4xOTZ8Ds\r\n"
                + "BVJrxOkZ/e4Ll0dqlct1o3qH7Kh3n38XRotaIMs6/O0x9oGjuKQS9Yi7Kr0kg9dNABtV8ylW\r\n"
                + "fsTP850SOR+ABeJ7kmFEmZmqsjLatP4b3moINAsnQXxPheug2mP4y5YyLtBtH3xx+gc1pUE+\r\n"
                + "Kg49bRYN/XwVWZb1ZXbSQwzAAPU7rAOTJSxBDcHGA84T9OCjl1N9lBmOXLCGxSEPIqqPtY3X\r\n"
                + "ibb/qosuVhzDkIHdcjoEjMzLuwTRewRejDSOjSKjNJN2RYGFRVguBgtzEpmtStDw5gvWUzxY\r\n"
                + "vVuvuIB8sl8q0pdthMAYgnQVBeClInSp0OZygYj2HxRf2NenIKnRSmMPCq/4yp+G9Q1t1/hw\r\n"
                + "Bd4NJ0vMmRKrDJ80v8DY2u1usuPXWzwPEwCnssBeorWHD7x5B7GqlZtUIZJaYwQZXeAjUotF\r\n"
                + "qA1MoI4RmgU1YbvNDuyu+sPWfUl/Iu5NmkVjCg9mk610sfBjHSR/hH4zYafxYWQz7aTZVk3f\r\n"
                + "9OXwZidyG5tfQCWwu3ZP0brB0kHyXhnZTRZVFBixAO/jSkNgYzJoCGxtIXqeUwSokKT+dIRy\r\n"
                + "4NMyHNShZKvXykojcUChjg24JV2B6nHcVSjxFtxU2BIEVgWBzNfu66qdYHQZAzOEjOCIIh4k\r\n"
                + "7KjRdw9JJM2CsmGfLSt/2Ls9/8evgUWRI6eBYByjjYe1MaWLXApchCjemvj3xvHrB+FF380f\r\n"
                + "HSNWTtpOhh6b6uveuI28NSSgNwuwSy7EQXbSXx124Cex1Mm7rKGYEXdv3MOwG36NSoRDsNZR\r\n"
                + "6wWKdBeRr0F/OJxiPLiMUKqF7kwFOwHQUqOC3E9xg4w9eRntvQqCzUB3nfNe4976duDPYWWV\r\n"
                + "tDSdE+JP2v5YHJJxoAlyBGOxgxqVg8dhKYheIdoKmIlCfDZXryQXX0EtAOtEqxAofllKH4MO\r\n"
                + "7lvr20vKjTu+WD+5WUckEWHjkgKLC8kA6NQLn57abNmT+UEcrcuMSqwC5HkticIAN3YTKC1x\r\n"
                + "sddI3lRqb179wP+w7I9C31S0emSytw8eYyhutx8CdLD1vomKJKSazgk5mIKDc12ulxuuECev\r\n"
                + "0UGCWa0+cNKMZ5j3lE8ZoNNqZIyKq/m6RU3IO+huCNFILFZiQ5XZ57HilwHRhkehwn2Xp5w4\r\n"
                + "N/9qWrt8HGVKxE+Z4Xh/jw9NNnGvM2I8H0nulmjXT1/lLp0oWxQ0i8mLFiCBnBPjl+TrZLFx\r\n"
                + "wtrunflgQxXsK3e6Fa3kGZJOxLvONJHdy10RHPIP5F9qzLj9SIi1Nm0Rx+zbV74m1ybTjF3l\r\n"
                + "iP+5j/alQ2Waa27kK219qnHpWT8XAUYwddz9sqq3j2MVvLiNi6JGCP8/oAokJMZSjPquwlYh\r\n"
                + "2k6MppaQleGLHnX+5NL4RuXrd5Kss0m0h3iPHwPSFTKsldtDI1vCyadTegxeQRdZIpzo5Pm3\r\n"
                + "iZrHGJsD/R7cFq6yyfrbTKtjdcnD/9SC2Vw/IvNCinHXfLxt2IYPJ/8ILY8fWFJ6LWJZu/9u\r\n"
                + "LlccrfIXJWroXJk61AbAGFI0zq8NRUJzkN0/pmShu0/NCJgN2gybmVjUBqs6iFQqdYMqOUDN\r\n"
                + "VzSZ4XficnruMOb0iKQ5kVfWCFgwlV9KDB8mOT5qjM/uwQkC/f6lY6iMi4vYU6O4ycCCoHEG\r\n"
                + "MaCPTixREXEF9iJCg2e8JSedBfhdxphKchv/PHKVd5Pi/5BVciJR2nOFzVQYIxDA0Xmf6KBv\r\n"
                + "T99Yp8G7+yv9flK5NhIO5yRT88FeyZxcBgq2yXhyEDeLTBrZ/7e0TwjS3Gm7eDhv3ocppfta\r\n"
                + "jBm+61vK19V2JKbeGb5OW8rXF9cxAszghhm6sNL2wp+qs96YWowWx83P3gawCfhULe9tEFj2\r\n"
                + "wQy2JI2DKJv1HWerlYf9AZDQ2CWK434GA6LsMjQxuQ3MPDqFxaThpqamJRZRJa15UdbQ2CWK\r\n"
                + "434GA6LsMjQxYGPHg6JbLJNj92CoLG48Jt8CeKek1SuopqamyvAG0dzTD3Zl10qFGyIMGpPG\r\n"
                + "E81MbhS8V5F7NqamphrMdRDCGfaM2E48Ps00LeCVJ2rLA6489y7Pp1oDSngF7d+XeyCQJf/9\r\n"
                + "1SvY36impqbK8AavMWVOLeCAkbZPbCXYhtczrzFlTi1FsmrKpqa0+P518Zju33T7psrn+6bO\r\n"
                + "WUJcxKimpjb3Ls+nWgNKeAVW97vFO/zfdPumppE6vtnl4aapyt86DZNcvj+b1J6pmFehz1KF\r\n"
                + "oKkfFwz7pmcvNk72Rqa+YkwaEFKFoKaFeSlmzY3/7/umQuRwNPECby8fe4FCUlqgBBwqgDzJ\r\n"
                + "+SL3KGY2pqampqampuesyuOZkJKFxWKmpqlTUCljzz6mpoUJD+xTL6aRJpYucTDvXmLmpqam\r\n"
                + "pqampqnKdRdg+3CQJf8X0Uqgpkvc3sEBo+MvpqampqampsrnrN0pUie2ptyAexn2tcN2Nqnr\r\n"
                + "90r+g9mgL6Vt1yDhyt8S/YCDJJRb+y8T7fDvzQGj548fWF02Z6iaI0mZYqap0pzsKTap6/dK\r\n"
                + "/oNC715i3SlaxhLNNDQFmXBk8ML/gCve+6YSeYkyGYXDmbT2jNhOm0iWj9Hc083PkY1vqKam\r\n"
                + "pqampqZnLzavTG4Ug0LvXmKmplNtt6Lalrsz4Y8YbrCF6FghWyyTY+nnpqampqampqamygyU\r\n"
                + "H4f65pmmppEmBhUXg0M8zlS9pqaT5VOlWJ++KiLC8pmmppEmBhUXg0M8MO9eYuampqampqam\r\n"
                + "pqapWxfZR8bypqamV6QpMGRzEGYsNqXDdjT8wHvmpqampqampqnK5+FjAxWAK977pqZ6V7rJ\r\n"
                + "GYXDmaZRJa15UdbQ2CXhUSWteVHWeGU94TCqQgmmXXvCYDqwBqmmWn7u8JQUYaW+P9PMWB/f\r\n"
                + "Pf+6sKBO1BhNR5kTJ8HwWQ2pDK2uZjampqampqampqaFMpHwm2P0mfumZ+Lv9omWLnEw715i\r\n"
                + "BuawGbTmHRMvpqascUl7xbQSHomfGVT7phIgkCX/wZL6/dWm434GA6LsMjQxGZWhBm2E6ERn\r\n"
                + "kbZPbCXYhtdhV5GD1ZCA4alcvNOopqY2Zy9L8urhpnCN4jampnyhWOC7jCWteZ5kkWtES/Lq\r\n"
                + "4XABK+FUWI3n+6bK56ypU1Am0Ngl4aYG5rAZhcOZpqaMDZvyb6OmZ6eSJdsCpqbCd5wb0TT3\r\n"
                + "Jm+opqY2NS8vMdsX9CEeMAPX097kXlIvpvcuz6daA0p4Be3fl3tPvlcl4crC9HLT3jwIyRNs\r\n"
                + "JTBYb2Y2pqnK5+FZWBThpqZT86ampqZ44aampkg2pqam3ZfYNqamdWWhNqamcJcU86impjY1\r\n"
                + "L3CXFPOmpt3wpqamplPzpqamuOocoE4t06amv0M12iyTY0TdTEJQ//1YJ/tphcQiwvJtL6am\r\n"
                + "rMrnFl26ZPUcvaYOyCDttwJvpkuxYJPB7wqgpqamqe3fl3sgkeVEpqamEnmJMocZzennpqY1\r\n"
                + "LzaKDcw8OoXFYqYzgxYeNPcmb4oNzDxCQsQfphJ5iTIiwvKZqe3fl3sgkeVE3Yf9AZCcvxL7\r\n"
                + "S7Fgk8HvCqDn+6bK56yp7d+XeyCR5UTdh/0BkJy/EvtwlxTzpkv+wsNS7ru2OsrKwt4b16+A\r\n"
                + "K97z4aampqYSlgyUH4f65plwuwEmBhWwJc5UvaYzh6fF0c/F8NDYJeFwuwEmBhWwJTDvXmLm\r\n"
                + "pqampo+vMWVOLdOm3RnapCkwZHMQZiw23RkklFtkBvgSu5Fr6eempjUvNortJZPu7wqgpjC4\r\n"
                + "YUc09yZvpswpbt+zr4Ar3vuiY8eDolsgkeVEiu0//QDyTg7ttwJvcJcU86amcJcU86impjY1\r\n"
                + "L0tl1fumpkv+vkrYzPkmV8pafu7wlBRhpb4/06LfCJNm13sZfoxlln7lkMTc3knjfgYDouwy\r\n"
                + "NDFgAYe0w9ogkeVEYxJQ6KX+9M8vplht783HukVabS+mpqam45mQI7CMeeLv9omWLnHj7XIy\r\n"
                + "kfCbY/SZIJHlAusm9Q/XhKam548ZMYlWgZMpUYBY9k9sJc6FSh1NNEJ33LYxIbeLj+8KIdrC\r\n"
                + "tIDf1xqtzoXF8CEY228ZVJ+i3wiTZtd7GX62ujALhKam5+EazBRhpb4/4ICRtk9sJdiG198t\r\n"
                + "AnKBtsQ456amL+GmpolY8QIbDBArRX3Mi4MX9CEiwosiNqampsBMcJAl/ySUW7TzMdsX9CEe\r\n"
                + "MAPX097kXlIvVLCgTvJv7KQSLI3/3l4wbJliS9zewcdzXfABxhm6sKBOvj+b1Bgvpqam4d17\r\n"
                + "Y5B4b7Qt/jw+zTQt4R6Jn/ki9yiK4nJagxKT5VOl/vTP5/umpjBOTZAbwt4b16+AK96fkS3Q\r\n"
                + "fuyhx6X3XKvejvRiNC2K434GA6LsMjQxG2Gl1ECmpqapIRjbbyKxrorjfgYDouwyNDEbYaW+\r\n"
                + "PwbfNqZQYPOamkCmpiwQkdIFFRf0ISyqfpcUvrL7oMwUPMnEOOdpyfJv7FaBPD7N5IynGGY2\r\n"
                + "psBMcJAl/9mgcAcxSR4y4raklF0BRd/4kXnEPD7NNFmZUgMxRqampqampqa4u37ypyMeiZ+H\r\n"
                + "KebUvd82pqampqamj9eMn6uY8H7socel91zspJXfwt4b16+AKykvpqampqampshgOMQ8Ps00\r\n"
                + "LYoWYTw+zTQt/VIDvfswTk2QG8LeG9evgCven5Et0H7socel91x7NqYazFSwoE7Uwgu7O16D\r\n"
                + "OrnvGgHokWv6CSCQJf8kJyYwdPupcR+FCZUCna5dHdorMfJGpqlWXHEwbJnXSu3Q8sGgPjTx\r\n"
                + "Am9GpqlWXHHOWZhoqyzVn5EtlsfNz94GsAn4VL3mpmenxdHP6ExI8NDYJYq0+GWx/4Ar3vPh\r\n"
                + "psLDUu6CzcD2NPcmycYZnL6fGYXDB6Y0QnfctjEht4uP7woh2sK0gN/XGq3OhcWk4aYlFthe\r\n"
                + "g0ILMS3+PD7NNC2opsrwFbThc9//bc+QHqKAROhZ07mQLvoJIJAl/9VMhVc1Aqampqam3ROA\r\n"
                + "zSHQBYXoWCFbLJNjMWth9y6C3ssiwvIHpqampqamWowwaKOwoE7UwoR5O16DQguEpqampqam\r\n"
                + "Gsx1EMKnYxiZqk+FWy1lCi5O+rF+Db6yhKllXsJQkSbE3N7BLA3DekCmZ+KZ8v4OLu67tjrd\r\n"
                + "Sj04lOGli8zaLpHrWezW0NglioXgLDEht4uP7wr156ZajEvc3sHwAcYZurCgTtRApqkhnnPf\r\n"
                + "/23PkB6igEToWdO5kC76CSCQJf/VTIVXNQKmpqam3ROAzSHQBYXoWCFbLJNjMWth9y6C3ssi\r\n"
                + "wvIHpqampqZajDBoo7CgTtTChHk7XoNCC4SmpqamphrMibk1ExWaSZs3pApqJ8f94c/S99+X\r\n"
                + "F/8/5C0+t13fd2D3YyIMGgg8Ps3P/E6KM2TkqqJG7w0=";
        // Prints the unwrapped text of txt, or "null" if decoding or inflating failed.
        System.out.println(unwrap(txt));
    }
}
