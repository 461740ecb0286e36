package com.norrolix.common.scanner;

/**
 * 扫描到class后的处理
 */
public interface IScannerHandler
{
  /**
   * 处理扫描到的类
   */
  void processClass(Class<?> clazz);
}
