/*
 * Lets subclasses react to scanned classes carrying one annotation type. processClass looks up the
 * annotation named by getAnnotationClass and, only when present, passes the class and annotation
 * to classFound, whose result is ignored.
 */
package com.norrolix.common.scanner;

import java.lang.annotation.Annotation;

/**
 * 基于Annotation扫描处理
 *
 */
public abstract class AnnotationScannerHandler implements IScannerHandler
{
  
  
  public abstract Class<? extends Annotation> getAnnotationClass();

  /**
   * 发现Annotation类后，要做的事
   * 
   * @param clazz
   *          发现的类
   * @param an
   *          class已有的annotation
   */
  public abstract Object classFound(Class<?> clazz, Annotation an);


  public void processClass(Class<?> clazz)
  {
    Annotation an = clazz.getAnnotation(getAnnotationClass());
    if (an != null)
    {
      classFound(clazz, an);
    }
  }
}
