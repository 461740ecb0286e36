/*
 * Compresses and decompresses byte arrays with either Snappy or zlib through jzlib, chosen by a
 * one-byte method id. compress and uncompress dispatch on that id, and the jzlib helpers stream
 * the data through in-memory buffers. main runs a zlib round trip on a sample string and prints
 * the bytes at each stage.
 */
package com.norrolix.proxy.util;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZInputStream;
import com.jcraft.jzlib.ZOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JZipUtil {
	
	/*VALID_COMPRESS_FUN_IDS*/
	public static final byte MSG_CPR_FUN_ID_ZIP = 0;
	public static final byte MSG_CPR_FUN_ID_SNAPPY = 1;

	/**压缩*/
	public static byte[] compress(byte[] srcBytes, int compressID) {
		// Id 1 selects Snappy, and every other value, not only 0, falls back to zlib. Any
		// Throwable becomes a RuntimeException that carries only a message, so the cause is not
		// kept.
		try {
			if (compressID == MSG_CPR_FUN_ID_SNAPPY)
				return org.xerial.snappy.Snappy.compress(srcBytes);
			else
				return jzlibCompress(srcBytes);
		} catch (Throwable e) {
			throw new RuntimeException("compress error!");
		}
	}

	/**解压缩*/
	public static byte[] uncompress(byte[] srcBytes, int compressID) {
		try {
			// This must get the same id that was used to compress, because each branch reads only
			// its own format.
			if (compressID == MSG_CPR_FUN_ID_SNAPPY)
				return org.xerial.snappy.Snappy.uncompress(srcBytes);
			else
				return jzlibUncompress(srcBytes);
		} catch (Throwable e) {
			throw new RuntimeException("uncompress error!");
		}
	}
	
	/**
	 *  jzlib 压缩使用的 API
	 */
	public static byte[] jzlibCompress(byte[] srcBytes) {
		  // On IOException the stack trace is printed and null is returned instead of an
		  // exception, so compress can return null as well.
		  byte[] data = null;
		  try{
			   ByteArrayOutputStream out=new ByteArrayOutputStream();
			   ZOutputStream zOut=new ZOutputStream(out,JZlib.Z_DEFAULT_COMPRESSION);
			   DataOutputStream objOut=new DataOutputStream(zOut);
			   objOut.write(srcBytes);
			   objOut.flush();
			   // Closing the zlib stream writes the final deflate block and trailer. Reading the
			   // bytes out before this step would give incomplete data.
			   zOut.close();
			   data = out.toByteArray();
			   out.close();
		  }catch(IOException e){
			  e.printStackTrace();
		  } 
		  return data;
	}
	
	
	/**
	 *  jzlib 解压缩使用的 API
	 */
	public static byte[] jzlibUncompress(byte[] srcBytes) {     
	     byte[] data = null;
		try{
				//1、初始化解压缩流
				ByteArrayInputStream in=new ByteArrayInputStream(srcBytes);
				ZInputStream zIn=new ZInputStream(in);
	
				//2、从解压缩流中读取解压后的数据到 ByteArray 中
				byte[] buf= new byte[1024];
				int num=-1;
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				// Reads the decompressed output in 1024-byte chunks until end of stream, so the
				// output size is not limited by the buffer.
				while((num=zIn.read(buf,0,buf.length))!=-1){
					baos.write(buf,0,num);
				}
				data = baos.toByteArray();
	
				//3、关闭解压缩流
				baos.flush();
				baos.close();
				zIn.close();
				in.close();
				return data;
		}catch(IOException e){
			 e.printStackTrace(); 
		} 
		return data;
	}

	public static void main(String[] args){
		/*原始数据*/
		String str = "中国中国中国中国中国中国中国中国中国中国中国";
		// getBytes uses the platform default charset, so the sample bytes differ between systems.
		byte []original = str.getBytes();  
		byte [] comp = new byte[100];
		byte [] compIn = null;
		byte [] uncomp = null;
		long length = 0;
		System.out.println("原始数据：");
		for(int i=0; i < original.length; i++)
		{
			System.out.print(original[i] + " ");
		}
			
		System.out.println();
		System.out.println("<方法1>");

		comp = JZipUtil.jzlibCompress(original);
		length = comp.length;
		System.out.println("压缩后的数据：");
		for(int i = 0; i < length; i++)
		{
			System.out.print(comp[i] + " ");
		}
		
		compIn = new byte[(int) length];
		for(int i = 0; i < length ;i++)
		{
			compIn[i] = comp[i];
		}

		uncomp = JZipUtil.jzlibUncompress(compIn);
		System.out.println("\n解压后的数据：");
		for(int i=0; i < uncomp.length; i++)
		{
			System.out.print(uncomp[i] + " ");
		}
		
		System.out.println();
		System.out.println("<方法2>");
		byte[] jzlib = jzlibCompress(original);
		System.out.println("压缩后的数据：");
		for(int i=0; i < jzlib.length; i++)
		{
			System.out.print(jzlib[i] + " ");
		}
		byte[] unjzlib = jzlibUncompress(jzlib);
		System.out.println("\n解压后的数据：");
		for(int i=0; i < unjzlib.length; i++)
		{
			System.out.print(unjzlib[i] + " ");
		}
		
	}
	
}
