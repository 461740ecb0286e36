/*
 * Converts values to and from a FileMappedByteBuffer for the tree's storage, pairing read and
 * write with maxSize, the byte budget reported for one value. INTEGER stores a fixed 4-byte int.
 * string uses the buffer's own string encoding. stringArray stores the array as one JSON string.
 * The maxsize passed to the factories is only reported back and is not checked while writing.
 */
package com.norrolix.dts.core.cache.bplustree;

import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.MiscUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface Serializer<T> {

    public static Serializer<Integer> INTEGER = new Serializer<Integer>() {
        @Override
        public Integer read(FileMappedByteBuffer bb) {
            return bb.getInt();
        }

        @Override
        public void write(FileMappedByteBuffer bb, Integer t) {
            bb.putInt(t);
        }

        @Override
        public int maxSize() {
            // Four bytes, the size of the single int written by putInt.
            return 4;
        }
    };

    public static Serializer<String> string(final int maxsize) {
        return new Serializer<String>() {
            @Override
            public String read(FileMappedByteBuffer bb) {
                return bb.getString();
            }

            @Override
            public void write(FileMappedByteBuffer bb, String t) {
                bb.putString(t);
            }

            @Override
            public int maxSize() {
                return maxsize;
            }
        };
    }

    /**
     * The reported maxsize has to cover the whole JSON text stored by putString, not the number of
     * elements.
     */
    public static Serializer<String[]> stringArray(final int maxsize) {
        return new Serializer<String[]>() {
            @Override
            public String[] read(FileMappedByteBuffer bb) {
                String json = bb.getString();
                // A JSON parse failure prints the stack trace and returns null, so a broken entry
                // reads as null instead of throwing.
                try {
                    return JsonUtil.fromJson(json, String[].class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            private String[] toObject(byte[] bytes) throws Exception {
                ByteArrayInputStream bais = null;
                ObjectInputStream ois = null;
                try {
                    bais = new ByteArrayInputStream(bytes);
                    ois = new ObjectInputStream(bais);
                    return (String[]) ois.readObject();
                } finally {
                    MiscUtil.close(bais);
                    MiscUtil.close(ois);
                }
            }

            @Override
            public void write(FileMappedByteBuffer bb, String[] t) {
                // If encoding fails nothing is put, and the error is only printed.
                try {
                    String json = JsonUtil.toJson(t);
                    bb.putString(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private byte[] toBytes(String[] item) throws IOException {
                ByteArrayOutputStream baos = null;
                ObjectOutputStream oos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    oos = new ObjectOutputStream(baos);
                    oos.writeObject(item);
                    oos.flush();
                    return baos.toByteArray();
                } finally {
                    MiscUtil.close(baos);
                    MiscUtil.close(oos);
                }
            }


            @Override
            public int maxSize() {
                return maxsize;
            }
        };
    }

    T read(FileMappedByteBuffer bb);

    void write(FileMappedByteBuffer bb, T t);

    /**
     * Upper bound in bytes that this serializer reports for one stored value.
     */
    int maxSize();
}
