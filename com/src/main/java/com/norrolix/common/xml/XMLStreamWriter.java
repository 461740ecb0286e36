package com.norrolix.common.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

/**
 * Streaming writer over StAX. With a cipher set, element text is written as Base64 of the
 * encrypted UTF-8 text (one doFinal per call); attributes stay plain.
 */
public class XMLStreamWriter {

   private final javax.xml.stream.XMLStreamWriter writer;

   private final OutputStream output;

   private Cipher cipher;

   public XMLStreamWriter(OutputStream output, String encoding) {
      this.output = output;
      try {
         writer = XMLOutputFactory.newInstance().createXMLStreamWriter(output, encoding);
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public Cipher getCipher() {
      return cipher;
   }

   public void setCipher(Cipher cipher) {
      this.cipher = cipher;
   }

   public void writeStartDocument(String encoding, String version) {
      try {
         writer.writeStartDocument(encoding, version);
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public void writeComment(String comment) {
      try {
         writer.writeComment(comment);
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public void writeStartElement(String localName) {
      try {
         writer.writeStartElement(localName);
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public void writeAttribute(String localName, String value) {
      try {
         writer.writeAttribute(localName, value);
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public void writeCharacters(String text) {
      try {
         if (cipher != null && text != null && text.length() > 0) {
            text = Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
         }
         writer.writeCharacters(text);
      } catch (Exception e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public void writeEndElement() {
      try {
         writer.writeEndElement();
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public void writeEndDocument() {
      try {
         writer.writeEndDocument();
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public void flush() {
      try {
         writer.flush();
      } catch (XMLStreamException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   /**
    * Closes the writer and its output stream.
    */
   public void close() {
      try {
         writer.close();
         output.close();
      } catch (XMLStreamException | IOException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }
}
