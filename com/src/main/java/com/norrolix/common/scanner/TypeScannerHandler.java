/*
 * Passes scanned classes to classFound only when they are concrete subtypes of getTypeClass(),
 * skipping interfaces and abstract classes; a concrete type class itself also qualifies.
 */
package com.norrolix.common.scanner;

import java.lang.reflect.Modifier;

public abstract class TypeScannerHandler implements IScannerHandler
{
  public abstract Class<?> getTypeClass();


  public abstract void classFound(Class<?> clazz);

  public void processClass(Class<?> clazz)
  {
    if (getTypeClass().isAssignableFrom(clazz) && !clazz.isInterface() &&  !Modifier.isAbstract(clazz.getModifiers()))
    {
      classFound(clazz);
    }
  }
}
