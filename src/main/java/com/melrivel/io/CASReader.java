/*
 * Static helpers for CAS content: decryptCas logs a minor entry and then throws, so it never
 * returns text, while parseElementBodyText reads one element's text from XML that has already been
 * parsed.
 */
package com.melrivel.io;

import com.melrivel.logger.Logger;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Reads CAS files, an encrypted XML cutout format. The cipher of the encrypted form is not known
 * from this program, so decryptCas cannot read it and says so; the XML helpers work on decrypted
 * content.
 */
public class CASReader {

    /**
     * Always fails: the encryption of .cas files is not known here.
     */
    public static String decryptCas(File casFile) {
        String message = "Cannot decrypt " + casFile.getName() + ": the encryption of CAS files is not supported";
        Logger.getInstance().addEntry("minor", message);
        throw new UnsupportedOperationException(message);
    }

    /**
     * The element's text with surrounding white space removed; null for no element.
     */
    public static String parseElementBodyText(Element element) {
        if (element == null) {
            return null;
        }
        // getTextContent joins the text of all descendants, so text inside nested elements is
        // included before trimming.
        return element.getTextContent().trim();
    }
}
