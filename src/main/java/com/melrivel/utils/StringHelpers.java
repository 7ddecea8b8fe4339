package com.melrivel.utils;

import com.melrivel.logger.Logger;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.Charsets;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * StringHelpers is a class containing static functions used to help format or change strings: the
 * functions in this class are not related to any of the specific functionality of the program
 */
public class StringHelpers {

	private static final String alphanumerics = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Matches the -1 that String.indexOf returns when nothing is found.
	 */
	public static final int SUBSTRING_NOT_FOUND = -1;

	/**
	 * @param fileName a name of a file
	 * @return if the filename is of the form "base_name (x).ext" this returns x, else -1
	 */
	public static int getFileCopyNumber(String fileName) {
		int iCopyNum = -1;
		if (fileName.contains(".")) {
			fileName = fileName.substring(0, fileName.lastIndexOf('.'));
		}
		int openParen = fileName.lastIndexOf('(');
		int closeParen = fileName.lastIndexOf(')');
		// openParen must be above 0, so a name that starts with '(' never counts as a copy; "part
		// (3).xml" gives 3.
		if ((openParen > 0) && (closeParen > openParen)) {
			try {
				iCopyNum = Integer.parseInt(fileName.substring(openParen + 1, closeParen));
			} catch (NumberFormatException e) {
				iCopyNum = -1;
			}
		}
		return iCopyNum;
	}

	/**
	 * @param fileName a name of a file
	 * @param fileCopyNumber the copy number of the file, 1,2,3,...
	 * @return set the file's copy number so it becomes / is of the form "base_name (x).ext"
	 */
	public static String setFileCopyNumber(String fileName, int fileCopyNumber) {
		int openParen = fileName.lastIndexOf('(');
		int closeParen = fileName.lastIndexOf(')');
		int iExtension = fileName.lastIndexOf('.');
		// Unlike getFileCopyNumber, the parentheses are searched for in the whole name, extension
		// included; "part (2).xml" with 5 gives "part (5).xml".
		if ((openParen > 0) && (closeParen > openParen)) {
			// the file name already in the form of a copy, so we just change the copy number
			try {
				// we test the number before replacing
				Integer.parseInt(fileName.substring(openParen + 1, closeParen));
				return String.format("%s%d%s", fileName.substring(0, openParen + 1),
						fileCopyNumber, fileName.substring(closeParen));
			} catch (NumberFormatException e) {
				// not a number in the parentheses: append a new copy number below
			}
		}
		// Without a valid copy number the new one goes before the extension: "part.xml" with 5
		// gives "part (5).xml".
		if (iExtension > 0) {
			return String.format("%s (%d)%s", fileName.substring(0, iExtension), fileCopyNumber,
					fileName.substring(iExtension));
		} else {
			return String.format("%s (%d)", fileName, fileCopyNumber);
		}
	}

	/**
	 * @param f a file
	 * @return the filepath, not including the filename
	 */
	public static String getFilePathNoName(File f) {
		String filePath = f.getPath();
		int idx = filePath.lastIndexOf(File.separator);
		// With no separator idx is -1 and this yields ""; otherwise the trailing separator is
		// kept.
		return filePath.substring(0, idx + 1);
	}

	/**
	 * @param f a file
	 * @return name of the file, without the extension
	 */
	public static String getNameNoExtension(File f) {
		String s = f.getName();
		int i = s.lastIndexOf('.');
		if (i >= 0) {
			return s.substring(0, i);
		}
		return s;
	}

	/**
	 * @param f a file
	 * @return if the name contains a rev number after "--r", this returns it, else returns null
	 */
	public static Integer getFileRevNum(File f) {
		String s = getNameNoExtension(f);
		String rev = null;
		int i = s.lastIndexOf("--r");
		// The marker must come after at least one character; "box--r12" gives 12, and "box--rA"
		// logs and gives null.
		if (i > 0) {
			rev = s.substring(i + 3);
			try {
				return Integer.parseInt(rev);
			} catch (NumberFormatException ex) {
				Logger.getInstance().addEntry("silly",
						"StringHelpers",
						new Object() {}.getClass().getEnclosingMethod().getName(),
						"Could not find rev number for " + s);
				return null;
			}
		}
		return null;
	}

	/**
	 * @param f a file
	 * @return the extension of the file, without the .
	 */
	public static String getExtension(File f) {
		return getExtension(f.getName());
	}

	/**
	 * @param s a filename with extension
	 * @return the lower-case extension of the file, without the ., or null if there is none
	 */
	public static String getExtension(String s) {
		String ext = null;
		int i = s.lastIndexOf('.');

		// A name starting with '.' or ending in '.' has no extension; "Panel.DXF" gives "dxf".
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * @param e an element
	 * @return an XML element: gets the element which is enclosed by the block NOTE: this does not
	 *         usually return any of the Attributes of the Element, but rather the textBody within
	 *         an XML element for instance: <e>this is the textBody</e> would return this is the
	 *         textBody
	 */
	public static String getTextBody(Element e) {
		// find the NodeList for the children of the element
		NodeList nodes = e.getChildNodes();

		StringBuilder value = new StringBuilder();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Only direct text children are joined; CDATA sections and the text of nested elements
			// are skipped.
			if (n.getNodeType() == Node.TEXT_NODE) {
				value.append(n.getNodeValue());
			}
		}
		return value.toString().trim();
	}

	/**
	 * @return a random letter of a-zA-Z, or a number 0-9
	 */
	public static char getRandomAlphanumeric() {
		// 62 is the length of alphanumerics, so every character can be picked.
		return alphanumerics.charAt((new Random()).nextInt(62));
	}

	/**
	 * @return a hex character
	 */
	public static char getRandomHex() {
		// A value from 0 to 15 always gives a single lowercase hex digit.
		return Integer.toHexString((new Random()).nextInt(16)).charAt(0);
	}

	/**
	 * @param doc a document
	 * @param e an Element to extract from the doc: if this is null, the entire document is
	 *            extracted
	 * @return a string of the XML document or node, in a readable manner
	 */
	public static String XMLNodeToString(Document doc, Node e) {
		try {
			TransformerFactory transFactory = TransformerFactory.newInstance();
			// Indent width is set on the factory, so it must come before newTransformer creates
			// the transformer.
			transFactory.setAttribute("indent-number", new Integer(2));
			Transformer transformer = transFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter buffer = new StringWriter();
			Result result = new StreamResult(buffer);
			Source source = null;
			if (e != null) {
				// A single node is written as a fragment, so no XML declaration is put in front of
				// it.
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				// Null text values are replaced in place, so the caller's node is changed as well.
				replaceNullTextNodes(e);
				source = new DOMSource(e);
			} else {
				replaceNullTextNodes(doc.getDocumentElement());
				source = new DOMSource(doc);
			}

			transformer.transform(source, result);
			buffer.flush();
			return buffer.toString();
		} catch (TransformerConfigurationException ex) {
			Logger.getInstance().addEntry("debug", "Bad Config: Could not use transformer to write xml: ");
			Logger.getInstance().addEntry("debug", ex.getMessage());
		} catch (TransformerException ex) {
			Logger.getInstance().addEntry("debug", "Could not use transformer to write xml: ");
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		// Any transform failure is logged and gives an empty string, never an exception.
		return "";
	}	

	/**
	 * @param e the Element to search for null Text nodes
	 *            this makes sure that text nodes are not null - otherwise, XML transforms result in
	 *            an invalid doc when written using an xsl file to a stream source
	 */
	private static void replaceNullTextNodes(Node e) {
		// find the NodeList for the children of the element

		NodeList nodes = e.getChildNodes();
		Node n = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			n = nodes.item(i);

			if (n.getNodeType() == Node.TEXT_NODE) {
				if (n.getNodeValue() == null) {
					n.setNodeValue("");
				}
			} else if (n.getNodeType() == Node.ELEMENT_NODE) {
				// Only element children are followed; text nodes under other node types are left
				// unchanged.
				replaceNullTextNodes((Element) n);
			}
		}
	}


	/**
	 * @param name the name
	 * @return the name with bad characters replaced by underscores
	 */
	public static String cleanseNameOfBadCharacters(String name) {
		String newName = new String(name);
		for (char c : Constants.IllegalCharacters) {
			newName = newName.replace(c, '_');
		}
		return newName;
	}

	/**
	 * @param str the string which may contain quotes
	 * @return a list of paired values of the indices of matching quotes
	 */
	public static List<int[]> getQuoteIndices(String str) {
		List<int[]> theList = new ArrayList<int[]>();
		int i = 0;
		int quote = "\"".charAt(0);
		int[] quoteSet = null;
		// Quotes pair up in order of appearance, first with second, third with fourth; a final
		// unmatched quote is dropped, so a"b"c"d gives only [1,3].
		for (i = str.indexOf(quote); i >= 0; i = str.indexOf(quote, i + 1)) {
			if (quoteSet == null) {
				quoteSet = new int[] { i, 0 };
			} else {
				quoteSet[1] = i;
				theList.add(quoteSet);
				quoteSet = null;
			}
		}
		return theList;
	}

	/**
	 * call the normal Double.parseDouble method : but since it throws an exception it is
	 * unwieldy to use in a formula parsing situation
	 * 
	 * @param formula the formula which should be a numeric value
	 * @return a Double value, or null if it could not be parsed
	 */
	public static Double parseDouble(String formula) {
		try {
			return Double.parseDouble(formula);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @param numStr part of a string which should only contain a number
	 *            this is a good way to get a double out of a measurement string which otherwise
	 *            has something like the units, eg. 10.2mm - this returns the double 10.2
	 * @return the number as a double, or NaN if no number could be read
	 */
	public static Double parseDoubleWithJunkOnEnd(String numStr) {
		StringBuilder cleansedNumStr = new StringBuilder();
		boolean foundDecimal = false;
		char[] chars = numStr.trim().toCharArray();

		// A lone "-" is not treated as a sign; like "" or "mm10", it leaves nothing parseable and
		// ends in NaN.
		if (chars.length > 1) {
			if (chars[0] == '-') { // check for negative
				cleansedNumStr.append("-");
				chars = Arrays.copyOfRange(chars, 1, chars.length);
			}
		}

		// Reading stops at the first character that is not a digit or a first '.', so "-10.2mm"
		// gives -10.2 and "1.2.3" gives 1.2.
		for (Character c : chars) {
			if (c >= '0' && c <= '9') {
				cleansedNumStr.append(c);
			} else if (c == '.' && !foundDecimal) {
				cleansedNumStr.append(c);
				foundDecimal = true;
			} else {
				break;
			}
		}
		try {
			return Double.parseDouble(cleansedNumStr.toString());
		} catch (NumberFormatException ex) {
			Logger.getInstance().addEntry("minor", "could not read any numeric information");
			return Double.NaN;
		}
	}

	/**
	 * @param str a string which should be a number
	 * @return true if str is numeric
	 */
	public static boolean isNumeric(String str) {
		// The pattern below also matches "" and ".", so those are rejected before any trimming.
		if (str.isEmpty() || str.matches("\\.")) {
			return false;
		}
		// remove a leading minus or plus sign and enclosing parentheses
		str = trimParenthesis(str.trim().replaceFirst("^[-+]\\s*", ""));
		str = trimParenthesis(str.replaceFirst("^[-+]\\s*", ""));
		return !str.isEmpty() && str.matches("\\d*(\\.\\d*)?");
	}

	/**
	 * strip the minus sign from the given string
	 * 
	 * @param numStr a string which may be a number
	 * @return the number string without the minus sign
	 */
	public static String trimMinusSign(String numStr) {
		String patternStr = "\\s*-\\s*";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(numStr);
		if (matcher.find()) {
			// Every minus is removed together with its surrounding whitespace, wherever it
			// appears, so "3 - 2" becomes "32".
			numStr = matcher.replaceAll("");
		}

		return numStr;
	}

	/**
	 * strip the minus or plus sign from the given string
	 * 
	 * @param numStr a string which may be a number
	 * @return the number string without the minus or plus sign
	 */
	public static String trimPlusMinusSign(String numStr) {
		String patternStr = "\\s*[-+]\\s*";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(numStr);
		if (matcher.find()) {
			numStr = matcher.replaceAll("");
		}
		return numStr;
	}

	/**
	 * @param formula the incoming formula
	 * @return the formula, with enclosing parenthesis removed as well as trimmed
	 */
	public static String trimParenthesis(String formula) {
		String noParens = formula.trim();
		// Pairs are stripped from the outside in, trimming each time, so "(( 2 ))" gives "2".
		while (noParens.startsWith("(") && noParens.endsWith(")")) {
			noParens = noParens.substring(1, noParens.length() - 1);
			noParens = noParens.trim();
		}

		return noParens;
	}

	/**
	 * @param original the string with/without its first letter capitalized
	 * @return the string with its first letter capitalized and the rest in lower case
	 */
	public static String capitalizeFirstLetter(String original) {
		if (original.length() == 0)
			return original;
		// The rest is lowered as well, so "mILLING" gives "Milling".
		return original.substring(0, 1).toUpperCase() + original.substring(1).toLowerCase();
	}

	/**
	 * @param data a map of data
	 * @return the YAML file as a string
	 * @throws IOException
	 */
	public static String writeYAMLMapToString(Map data) throws IOException {
		OutputStream output = new OutputStream() {

			private final ByteArrayOutputStream string = new ByteArrayOutputStream();

			@Override
			public void write(int b) throws IOException {
				this.string.write(b);
			}

			@Override
			public String toString() {
				return new String(this.string.toByteArray(), Charsets.UTF_8);
			}};

		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(output, Charsets.UTF_8);
		BufferedWriter writer = new BufferedWriter(outputStreamWriter);
		DumperOptions options = new DumperOptions();
		options.setExplicitStart(false);
		options.setExplicitEnd (false);
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.AUTO);
		Yaml yaml = new Yaml(options);
		yaml.dump(data, writer);
		// Closing the writer flushes buffered and encoded text into the stream; this must happen
		// before toString is read, or the result can be cut short.
		writer.close();
		outputStreamWriter.close();
		output.close();
		return output.toString();
	}
}
