/*
 * Mutable holder passed to ParaDLL.dll_get_global_version, with a type byte, an Object slot, a
 * private long and a 261-byte buffer.
 */
package com.norrolix.console.para;

public class ParaData {
	public byte type;
	public int value =0 ;
	public Object obj;
	private long int64 = 0;
	public byte[] bytes;
	public ParaData() {
		type = 0;
		bytes =new byte[261];
	}

	public void set(Object obj) {
		this.obj = obj;
	}

	public Object getObj() {
		return obj;
	}

	/**
	 * Returns the Integer held in obj, or 0 when obj is null or of any other type.
	 */
	public int getInt() {
		try {
			if (obj instanceof Integer) {
				Integer va = (Integer) obj;
				return va;
			}
		} catch (Exception e) {
			return 0;
		}
		return 0;
	}

	/**
	 * Appends the type byte at index value and then advances value, so value counts the calls.
	 * With the default buffer, the 262nd call throws ArrayIndexOutOfBoundsException.
	 */
	public void setType(byte type) {
		this.type = type;
		bytes[value++] = type;
	}

	public byte getType() {
		return type;
	}

	public int get_value() {
		return value;
	}

    public long get_long() {
		return int64;
	}
    public void setByteArray(byte[] val) {
    	bytes = val;
	}
    public byte[] getByteArray() {
    	return bytes;
	}

    void setLong(long value) {
        int64 = value;
    }
}
