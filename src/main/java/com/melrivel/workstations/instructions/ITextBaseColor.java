/*
 * Pairs an iText BaseColor with the upper-case key it was matched by, and holds a static table of
 * five such keys used to spot colour names in text. Lookups scan the table and accept a key
 * anywhere inside the text: as written, all lower case, or with only its first letter capital.
 * createColor returns the first entry that matches, or null when none does.
 */
package com.melrivel.workstations.instructions;

import com.itextpdf.text.BaseColor;
import com.melrivel.utils.StringHelpers;

import java.util.HashMap;
import java.util.Map;

public class ITextBaseColor
{
    /**
     * Shared by all callers; getBaseColorMap returns this live HashMap, so any change a caller
     * makes affects every later lookup.
     */
    private static final Map<String, BaseColor> baseColorMap = new HashMap<>();
    private String colorWord;
    private BaseColor colorCode;

    static
    {
        baseColorMap.put("GREEN", BaseColor.GREEN);
        baseColorMap.put("RED", BaseColor.RED);
        baseColorMap.put("WHITE", BaseColor.GRAY);
        baseColorMap.put("BLUE", BaseColor.BLUE);
        baseColorMap.put("ORANGE", BaseColor.ORANGE);
    }

    public static Map<String, BaseColor> getBaseColorMap()
    {
        return baseColorMap;
    }

    public String getColorWord()
    {
        return colorWord;
    }

    public BaseColor getColorCode()
    {
        return colorCode;
    }

    public void setColorWord(String colorWord)
    {
        this.colorWord = colorWord;
    }

    public void setColorCode(BaseColor colorCode)
    {
        this.colorCode = colorCode;
    }

    public ITextBaseColor(String colorWord, BaseColor colorCode)
    {
        this.colorWord = colorWord;
        this.colorCode = colorCode;
    }

    public static boolean containsColorWord(String colorText)
    {
        for (Map.Entry<String, BaseColor> entry : baseColorMap.entrySet())
        {
            final String key = entry.getKey();
            if (containsColorKey(colorText, key)) return true;
        }
        return false;
    }

    private static boolean containsColorKey(String colorText, String colorKey)
    {
        // This is a substring test, so "Greenish" matches through "Green", while mixed case such
        // as "gREEN" matches no form.
        return colorText.contains(colorKey) ||
                colorText.contains(colorKey.toLowerCase()) ||
                colorText.contains(StringHelpers.capitalizeFirstLetter(colorKey));
    }

    public static boolean isColorWord(String word)
    {
        for (Map.Entry<String, BaseColor> entry : baseColorMap.entrySet())
        {
            final String key = entry.getKey();
            if (isColorKey(word, key)) return true;
        }
        return false;
    }

    private static boolean isColorKey(String word, String colorKey)
    {
        return word.contains(colorKey) ||
                word.contains(colorKey.toLowerCase()) ||
                word.contains(StringHelpers.capitalizeFirstLetter(colorKey));
    }

    /**
     * Worked example: "dark red" matches the lower-case form of "RED" and yields key "RED" with
     * BaseColor.RED. HashMap iteration order is unspecified, so when a text holds two colour
     * words, which one wins is not fixed.
     */
    public static ITextBaseColor createColor(String colorWord)
    {
        for (Map.Entry<String, BaseColor> entry : baseColorMap.entrySet())
        {
            final String key = entry.getKey();
            if (isColorKey(colorWord, key)) return new ITextBaseColor(key, entry.getValue());
        }
        return null;
    }
}
