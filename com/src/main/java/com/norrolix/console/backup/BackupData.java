package com.norrolix.console.backup;

/**
 * A holder passed to the native methods as an output argument. Which fields get filled depends on
 * the call.
 */
public class BackupData {
    /**
     * 类型
     */
    public byte type;

    public int value = 0;

    /**
     * 泛型 BYTE[] INT long STRING
     */
    public Object obj;

    private long  int64 = 0;

    public byte[] bytes;

    public BackupData() {
        type = 0;
        // The buffer starts at 261 bytes. setType appends to it, so a 262nd call throws
        // ArrayIndexOutOfBoundsException unless setByteArray has replaced the buffer first.
        bytes = new byte[261];
    }

    /**
     * 保存数据
     *
     * @param t Object
     */
    public void set(Object t) {
        this.obj = t;
    }

    /**
     * 取得数据
     *
     * @return Object
     */
    public Object getObj() {
        return obj;
    }

    /**
     * 取得数据
     *
     * @return int
     */
    public int getInt() {
        try {
            // Any obj that is not an Integer, including null, returns 0.
            if (obj instanceof Integer) {
                Integer i = (Integer) obj;

                int x;
                x = i;

                return x;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保存数据类型
     *
     * @param bytes byte
     */
    public void setType(byte bytes) {
        type = bytes;
        // value serves as both the write position and the count. Each call stores the byte at
        // bytes[value] and then increments it, so after three calls value is 3 and bytes[0..2]
        // hold the types.
        this.bytes[value++] = bytes;
    }

    /**
     * 获取类型
     *
     * @return byte
     */
    public byte getType() {
        return type;
    }

    /**
     * 获取数据数量
     *
     * @return int
     */
    public int get_value() {
        return value;
    }

    public long get_long() {
        return int64;
    }

    /**
     * 保存字节数组
     *
     * @param t byte[]
     */
    public void setByteArray(byte[] t) {
        this.bytes = t;
    }

    /**
     * 获取数据信息
     *
     * @return byte[]
     */
    public byte[] getByteArray() {
        return bytes;
    }

    /**
     * Package-private, so code outside this package can only read int64 through get_long.
     */
    void setLong(long lon){
         int64 = lon;
    }
}
