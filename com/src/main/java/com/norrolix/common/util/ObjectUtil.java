package com.norrolix.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象工具。
 */
public class ObjectUtil {

	/** 经序列化与反序列化得到的深拷贝（对象须可序列化） */
	public static Object depthObject(Object object) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		} catch (IOException e) {
			throw new RuntimeException("fail to copy " + object, e);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new RuntimeException("fail to copy " + object, e);
		}
	}
}
