package com.norrolix.common.xml;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Pull reader over StAX (event numbers as in javax.xml.stream.XMLStreamConstants). With a cipher
 * set, element text is taken as Base64 of encrypted UTF-8 and returned decrypted (the form
 * XMLStreamWriter writes).
 */
public class XMLStreamReader {

   private final javax.xml.stream.XMLStreamReader reader;

   /**
    * Stream opened here and closed by close(); null when the caller owns the stream.
    */
   private final InputStream ownStream;

   private Cipher cipher;

   public XMLStreamReader(InputStream input, String encoding, boolean ownStream) {
      try {
         XMLInputFactory factory = XMLInputFactory.newInstance();
         reader = encoding == null ? factory.createXMLStreamReader(input)
               : factory.createXMLStreamReader(input, encoding);
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
      this.ownStream = ownStream ? input : null;
   }

   public void setCipher(Cipher cipher) {
      this.cipher = cipher;
   }

   public boolean hasNext() {
      try {
         return reader.hasNext();
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public int next() {
      try {
         return reader.next();
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public int getEventType() {
      return reader.getEventType();
   }

   public String getLocalName() {
      return reader.getLocalName();
   }

   public String getElementText() {
      String text;
      try {
         text = reader.getElementText();
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
      if (cipher == null || text.length() == 0) {
         return text;
      }
      try {
         return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
      } catch (Exception e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public int getAttributeCount() {
      return reader.getAttributeCount();
   }

   public String getAttributeLocalName(int index) {
      return reader.getAttributeLocalName(index);
   }

   public String getAttributeValue(int index) {
      return reader.getAttributeValue(index);
   }

   public String getAttributeValue(String namespaceURI, String localName) {
      return reader.getAttributeValue(namespaceURI, localName);
   }

   public String getCharacterEncodingScheme() {
      return reader.getCharacterEncodingScheme();
   }

   public void close() {
      try {
         reader.close();
         if (ownStream != null) {
            ownStream.close();
         }
      } catch (XMLStreamException | IOException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }
}
