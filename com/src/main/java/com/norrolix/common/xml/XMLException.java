package com.norrolix.common.xml;

/**
 * XML读写异常
 */
public class XMLException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public XMLException(String message) {
      super(message);
   }

   public XMLException(Throwable cause) {
      super(cause);
   }

   public XMLException(String message, Throwable cause) {
      super(message, cause);
   }
}
