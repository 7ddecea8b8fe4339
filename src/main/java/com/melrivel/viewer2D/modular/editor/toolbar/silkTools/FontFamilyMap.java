/*
 * Builds fixed font-family tables once, in a static initializer. allowedFamilies maps each
 * permitted family name to a minimum font size, and familyMap keeps only those installed on this
 * machine plus five families always added. aiSVGFamilyConversions maps one family name to a
 * spelling without the space. The three lookup methods all read familyMap.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import java.awt.GraphicsEnvironment;
import java.util.Collection;
import java.util.HashMap;

public class FontFamilyMap 
{
	public static final HashMap<String, String> aiSVGFamilyConversions;
	public static final HashMap<String, Integer> familyMap;
	public static final HashMap<String, Integer> allowedFamilies;
	
	static
	{
		aiSVGFamilyConversions = new HashMap<String, String>();
		aiSVGFamilyConversions.put("Arial Narrow", "ArialNarrow");

		allowedFamilies = new HashMap<String, Integer>();
		allowedFamilies.put("Arial", 9);
		allowedFamilies.put("Arial Bold", 9);
		allowedFamilies.put("Arial Narrow", 9);
		allowedFamilies.put("Century Gothic", 9);
		allowedFamilies.put("Century Gothic Bold", 9);
		allowedFamilies.put("Myriad Pro", 9);
		allowedFamilies.put("Tahoma", 9);
		allowedFamilies.put("Times New Roman", 11);
		allowedFamilies.put("Courier", 9);
		allowedFamilies.put("Courier New", 9);
		allowedFamilies.put("Garamond", 9);
		allowedFamilies.put("Palatino", 9);
		allowedFamilies.put("Bookman", 9);
		allowedFamilies.put("Symbol", 9);
		allowedFamilies.put("Verdana", 9);
		allowedFamilies.put("Helvetica", 9);
		allowedFamilies.put("Avant Garde", 9);
		allowedFamilies.put("Lucida Sans", 9);

		// only the allowed families that are installed locally
		familyMap = new HashMap<String, Integer>();
		// An installed family is kept only if the system reports a name that matches an allowed
		// key exactly, and it carries that key's minimum size over.
		for(String s : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
		{
			if(allowedFamilies.containsKey(s))
			{
				familyMap.put(s, allowedFamilies.get(s));
			}
		}
		
		// non-standard fonts, always added
		familyMap.put("Octin Stencil", 9);
		familyMap.put("Viking Stencil", 9);
		familyMap.put("Handwriting", 11);
		familyMap.put("Marketing Script", 11);
		familyMap.put("MarketingScript-Shadow", 11);
	}
	
	public static boolean fontSupported(String fontName)
	{
		return familyMap.containsKey(fontName);
	}
	
	/**
	 * Returns every key of familyMap in HashMap iteration order, which is not sorted.
	 */
	public static String[] getFamilyStrs()
	{
		Collection<String> allC = familyMap.keySet();
		int count = allC.size();
		String[] cStrs = new String[count];
		
		for (int i=0; i<count; i++)
		{
			cStrs[i] = (String)allC.toArray()[i];
		}
		return cStrs;
	}
	
	/**
	 * Gives null for a family not in familyMap, for example one that is allowed but not installed.
	 */
	public static Integer getMinimumFontSize(String s)
	{
		if (familyMap.containsKey(s)) return familyMap.get(s);
		return null;
	}

}
