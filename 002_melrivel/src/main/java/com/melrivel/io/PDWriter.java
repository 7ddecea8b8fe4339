/*
 * Builds a DOM document from a thing's export and serializes it as indented XML, either into a
 * String or into a file. The writePD and makeXMLString paths hand the empty document to
 * thing.exportPD, which fills it in place. The Ver3 paths accept only thing2D items and append the
 * element returned by thing2D.exportVer3PD as the document root. Errors are printed to standard
 * output instead of thrown, so callers see nothing on file failures and get null from the string
 * builders when no parser can be made.
 */
package com.melrivel.io;

import com.melrivel.thing2d.thing2D;
import com.melrivel.things.assembly;
import com.melrivel.things.thing;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class PDWriter
{



/**
 * Writes an assembly with shorthand always on, by delegating to writePD with true.
 */
public static void writePDA ( assembly root, String fileName )
{
   writePD ( root, fileName, true );
}



/**
 * A null fileName does nothing at all. exportPD gets the document twice, as the owner that creates
 * nodes and as the parent they attach to, so the export lands at the document's root.
 */
public static void writePD ( thing t, String fileName, boolean UseShorthand )
{
   Document doc = null;
   File pdaFile = null;

   if ( fileName != null )
   {

      try
      {
         pdaFile = new File ( fileName );
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();

         doc = db.newDocument();
         t.exportPD ( doc, doc, UseShorthand );

         OutputFormat format = new OutputFormat ( doc );
         // Indent here is 2 spaces, while XMLToString uses 3, so a file written this way is
         // indented differently from the strings the other methods return.
         format.setLineWidth ( 120 );
         format.setIndenting ( true );
         format.setIndent ( 2 );
         // The XML is serialized into memory first and then copied to the file in a single write.
         Writer w = new StringWriter();
         XMLSerializer serializer = new XMLSerializer ( w, format );
         serializer.serialize ( doc );
         BufferedWriter out = new BufferedWriter ( new FileWriter ( pdaFile ) );
         out.write ( w.toString() );
         out.close();

      }
      catch ( ParserConfigurationException e )
      {
         System.out.println ( "Parser not configured properly!" );
      }
      catch ( IOException ex )
      {
         System.out.println ( "Failed to write to " + fileName );
      }
   }
}

/**
 * Returns null only when no DocumentBuilder can be made; serialization errors are absorbed inside
 * XMLToString.
 */
public static String makeXMLString ( thing t, boolean UseShorthand )
{
   Document doc = null;


   try
   {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();

      doc = db.newDocument();
      t.exportPD ( doc, doc, UseShorthand );

      return XMLToString ( doc );

   }
   catch ( ParserConfigurationException e )
   {
      System.out.println ( "Parser not configured properly!" );
      return null;
   }
}

/**
 * Serializes with 3-space indenting and 120-column lines. On an IOException it prints a message
 * and still returns whatever reached the StringWriter, which may be empty or partial.
 */
public static String XMLToString ( Document doc )
{
   OutputFormat format = new OutputFormat ( doc );
   format.setLineWidth ( 120 );
   format.setIndenting ( true );
   format.setIndent ( 3 );
   Writer w = new StringWriter();
   XMLSerializer serializer = new XMLSerializer ( w, format );


   try
   {
      serializer.serialize ( doc );
   }
   catch ( IOException ex )
   {
      System.out.println ( "Failed to make string from xml." );
   }

   return w.toString();
}

/**
 * Any item that is not a thing2D yields null before any XML is built.
 */
public static String makeVer3XMLString ( thing item )
{

   if ( ! ( item instanceof thing2D ) )
   {
      return null;
   }

   Document doc = null;


   try
   {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();

      doc = db.newDocument();
      // The element built by exportVer3PD, with null as its third argument, becomes the single
      // root of the new document.
      doc.appendChild ( thing2D.exportVer3PD ( doc, ( thing2D ) item, null ) );


      return XMLToString ( doc );

   }
   catch ( ParserConfigurationException e )
   {
      System.out.println ( "Parser not configured properly!" );
      return null;
   }
}

/**
 * Returns silently for items that are not thing2D or for a null fileName. The text comes from
 * XMLToString, so the file uses its 3-space indent.
 */
public static void writeVer3PDC ( thing item, String fileName )
{
   if ( ! ( item instanceof thing2D ) )
   {
      return;
   }
   Document doc = null;
   File pdcFile = null;

   if ( fileName != null )
   {

      try
      {
         pdcFile = new File ( fileName );
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();

         doc = db.newDocument();
         doc.appendChild ( thing2D.exportVer3PD ( doc, ( thing2D ) item, null ) );

         BufferedWriter out = new BufferedWriter ( new FileWriter ( pdcFile ) );
         out.write ( XMLToString ( doc ) );
         out.close();

      }
      catch ( ParserConfigurationException e )
      {
         System.out.println ( "Parser not configured properly!" );
      }
      catch ( IOException ex )
      {
         System.out.println ( "Failed to write to " + fileName );
      }
   }
}




}
