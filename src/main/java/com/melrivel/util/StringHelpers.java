package com.melrivel.util;

import java.io.File;

public class StringHelpers {
	
	/** get file (x)suffix where 'x' is an integer.  
	 * @param String with form filename.ext or filename
	 * @return copy number integer.  -1 if no (x)
	 */
	public static int getFileCopyNumber(String fileName) {				
		// Only the last extension is dropped, so the number must sit just before it: "box (3).pcd"
		// gives 3, while "box.pcd" and "box (x).pcd" give -1. A name starting with '(' never
		// counts.
		if (fileName.contains(".")) {
			fileName = fileName.substring(0, fileName.lastIndexOf('.'));		
		}			
		int openParen = fileName.lastIndexOf('(');  
		int closeParen = fileName.lastIndexOf(')');
		if (openParen > 0 && closeParen > openParen) {
			try {
				return Integer.parseInt(fileName.substring(openParen + 1, closeParen));				
			} catch (NumberFormatException nfe) {}			
		}
		return -1;
	}

	/** set file copy (x)suffix with given value
	 * @param file name
	 * @param value to set copy number to
	 * @return file name with appropriate (x).  
	 * 
	 * Here's how it works.  If the original filename already has the form file(copynum).ext 
	 * replace copynum with new value.  If filename has form file.ext, make it
	 * file (x).ext
	 * 
	 */
	
	public static String setFileCopyNumber(String fileName, int fileCopyNumber) {				
		// Positions come from the whole name, extension included: ("box (3).pcd", 4) gives "box
		// (4).pcd", ("box.pcd", 2) gives "box (2).pcd", ("box", 2) gives "box (2)".
		int openParen = fileName.lastIndexOf('(');  
		int closeParen = fileName.lastIndexOf(')');
		int iExtension = fileName.lastIndexOf('.');
		
		if (openParen > 0 && closeParen > openParen) {
			try {
				// Only checks that the text between the parentheses is an integer; anything else
				// falls through to appending a new " (n)".
				Integer.parseInt(fileName.substring(openParen + 1, closeParen));
				return String.format("%s%d%s", fileName.substring(0, openParen + 1),fileCopyNumber,fileName.substring(closeParen));
			} catch (NumberFormatException nfe) {}			
		} 
		if (iExtension > 0) {
			return String.format("%s (%d)%s", fileName.substring(0, iExtension),fileCopyNumber, fileName.substring(iExtension));
		} else {
			return String.format("%s (%d)", fileName,fileCopyNumber);			
		}
	}
	
	
	/**
	 * gets the file extension of the filename
	 * @param file
	 * @return lower case extension, or null if there is none
	 */ 
	public static String getExtension(File file) {
		String ext = null;
		String name = file.getName();
		int dotIndex = name.lastIndexOf('.');

		// A leading dot (".pcd") or a trailing dot yields null.
		if ((dotIndex > 0) && (dotIndex < (name.length() - 1))) {
			ext = name.substring(dotIndex + 1).toLowerCase();
		}
		return ext;
	}

}
