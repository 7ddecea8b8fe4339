/*
 * Maps style names to java.awt.Font style flags and back. An unknown name falls back to
 * Font.PLAIN, and reverse lookups scan the whole map.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FontStyleMap 
{
	public static final HashMap<String, Integer> styleMap;
	
	static
	{
		styleMap = new HashMap<String, Integer>();
		styleMap.put("Plain", Font.PLAIN);
		styleMap.put("Regular", Font.PLAIN);
		styleMap.put("Bold", Font.BOLD);
		styleMap.put("Italic", Font.ITALIC);
		styleMap.put("Bold Italic", Font.ITALIC | Font.BOLD);
	}
	
	/**
	 * Because "Plain" and "Regular" share Font.PLAIN, either name may come back for it, depending
	 * on HashMap order; a style with no entry gives null.
	 */
	public static String getString(Integer style)
	{
		Iterator it = styleMap.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			if(((Integer)entry.getValue()).equals(style))
			{
				return (String)entry.getKey();
			}
		}
		return null;
	}
	
	public static Integer getStyle(String s)
	{
		int style = Font.PLAIN;
		if(styleMap.containsKey(s))
		{
			style = styleMap.get(s);
		}
		return style;
	}
	
	public static String[] getStyleStrs()
	{
		String[] strings = new String[styleMap.size()];
		styleMap.keySet().toArray(strings);
		return strings;
	}

}
