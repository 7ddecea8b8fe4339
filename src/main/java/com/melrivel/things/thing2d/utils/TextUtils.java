/*
 * Measures text with Java2D glyph vectors. A static off-screen image supplies one Graphics2D with
 * fractional metrics on, and its FontRenderContext is reused by the measuring methods. Multi-line
 * text is split on Constants.eol. The visual bounds of each line are then either compared to pick
 * the widest or tallest line, or combined through Bounds2D.combineRects into one block rectangle.
 * Each measuring method first sets the font on the shared Graphics2D and reads it straight back,
 * so that font is static state left behind by the last call.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.config.Config;
import com.melrivel.space.Bounds2D;
import com.melrivel.utils.Constants;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TextUtils {

    private static final Image img = new java.awt.image.BufferedImage(5, 5, java.awt.image.BufferedImage.TYPE_INT_RGB);
    private static final Graphics2D g2;
    private static final FontRenderContext frc;

    static {
        Graphics g = img.getGraphics();
        g2 = (Graphics2D) g;
        // The hint is set before the render context is read, because getFontRenderContext captures
        // the fractional-metrics setting current at that moment.
        g2.setRenderingHint(
                RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        frc = g2.getFontRenderContext();
    }

    public static Rectangle2D getVisualBounds(Font font, String text) {
        String[] lines = TextUtils.getLines(text);
        return TextUtils.getRect(font, lines);
    }

    //Takes in pixels, returns inches
    public static Rectangle2D getInchesBounds(Font font, String text, double dpi) {
        // Each field is divided by dpi, e.g. a block 300 px wide at 100 dpi is 3 inches wide; y
        // keeps its sign and is typically negative, since the glyph tops lie above the baseline.
        Rectangle2D visualBounds = getVisualBounds(font, text);
        double x = visualBounds.getX() / dpi;
        double y = visualBounds.getY() / dpi;
        double w = visualBounds.getWidth() / dpi;
        //y start at the negative y height and increasing heading to bottom. Must double negative
        double h = Math.abs(visualBounds.getHeight()) / dpi;
        return new Rectangle2D.Double(x, y, w, h);
    }
    public static int getNumberOfLines(String text) {
        return TextUtils.getLines(text).length;
    }

    /**
     * Matching is case-sensitive and by substring, so "red" is untouched and "Reddish" gets only
     * its "Red" wrapped. The all-caps spelling of each colour runs before the mixed-case one,
     * because the mixed-case pass inserts the all-caps name as the attribute value; the other
     * order would wrap that attribute text again.
     */
    public static String textColorMatchText(String text) {
        List<String> colorList = Arrays.asList("RED", "Red", "BLUE", "Blue", "GREEN", "Green", "WHITE", "White", "ORANGE", "Orange", "PURPLE", "Purple");
        for (String cl : colorList) {
            if (cl.equalsIgnoreCase("white")) {
                text = text.replaceAll(cl, "<font style=\"color: #ffffff; background-color: #000000\">" + cl + "</font>");
            } else {
                text = (text.replaceAll(cl, "<font color=\"" + cl.toUpperCase() + "\">" + cl + "</font>"));
            }
        }
        return text;
    }

    /**
     * String.split treats Constants.eol as a regular expression and drops trailing empty strings,
     * so empty text yields one empty line but text made only of line breaks yields an empty array.
     */
    public static String[] getLines(String text) {
        return text.split(Constants.eol);
    }

    /**
     * Counts characters, not rendered width; on a tie the first line wins, and "" is returned when
     * every line is empty.
     */
    public static String getLineWithMostChars(String text) {
        int maxLineLength = 0;
        String longestLine = "";
        String[] lines = TextUtils.getLines(text);
        for (String line : lines) {
            if (line.length() > maxLineLength) {
                maxLineLength = line.length();
                longestLine = line;
            }
        }
        return longestLine;
    }

    /**
     * Ignores any caller font and builds one from Config's default family and size; parseInt
     * throws if the size is not numeric. That font stays set on the shared Graphics2D afterwards.
     * A line of only spaces has zero visual width, and ties keep the earlier line.
     */
    public static String getLongestLine(String[] lines) {
        int fontSize = Integer.parseInt(Config.Instance().getDefaultFontSize());
        Font fontNormal = new Font(Config.Instance().getDefaultFontFamily(), Font.PLAIN, fontSize);
        g2.setFont(fontNormal);
        String longestLine = "";
        double longestLength = 0d;
        GlyphVector gv;
        for (String line : lines) {
            gv = g2.getFont().createGlyphVector(frc, line);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            if (longestLength < rectOfLine.getWidth()) {
                longestLength = rectOfLine.getWidth();
                longestLine = line;
            }
        }

        return longestLine;
    }

    public static double getLengthLongestLine(Font font, String[] lines) {
        g2.setFont(font);
        Rectangle2D longestRect = new Rectangle2D.Double();
        GlyphVector gv;
        for (String line : lines) {
            gv = g2.getFont().createGlyphVector(frc, line);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            if (longestRect.getWidth() < rectOfLine.getWidth()) {
                longestRect = rectOfLine;
            }
        }
        return longestRect.getWidth();
    }

    /**
     * All lines are measured on one baseline with no vertical offset, so only the horizontal
     * extent of the combination is used; the zero-size starting rectangle at the origin is
     * combined in too.
     */
    public static double getRectLength(Font font, String[] lines) {
        g2.setFont(font);
        Rectangle2D longestRect = new Rectangle2D.Double();
        GlyphVector gv;
        for (String line : lines) {
            gv = g2.getFont().createGlyphVector(frc, line);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            longestRect = Bounds2D.combineRects(longestRect, rectOfLine);
        }
        return longestRect.getWidth();
    }

    /**
     * Returns the visual origin of the whole string as {x, y}; y is measured from the baseline, so
     * glyphs above it give a negative y.
     */
    public static double[] getOffset(Font font, String text) {
        g2.setFont(font);
        GlyphVector gv;
        gv = g2.getFont().createGlyphVector(frc, text);
        Rectangle2D rectOfLine = gv.getVisualBounds();
        return new double[]{rectOfLine.getX(), rectOfLine.getY()};
    }

    /**
     * Needs at least one line, since lines[0] is read unguarded. Line i is moved down by i times
     * the tallest visual line height, so with a tallest height of 12 the third line (i = 2) moves
     * down 24; spacing follows ink height with no leading.
     */
    public static Rectangle2D getRect(Font font, String[] lines) {
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, lines[0]);
        Rectangle2D rect = gv.getVisualBounds();

        double lineSpace = getLengthTallestLine(font, lines);

        for (int i = 1; i < lines.length; i++) {

            gv = g2.getFont().createGlyphVector(frc, lines[i]);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            rectOfLine.setRect(rectOfLine.getX(), (rectOfLine.getY() + (lineSpace * i)), rectOfLine.getWidth(), rectOfLine.getHeight());

            rect = Bounds2D.combineRects(rect, rectOfLine);
        }
        return rect;
    }

    public static double getLengthTallestLine(Font font, String[] lines) {
        g2.setFont(font);
        Rectangle2D tallestRect = new Rectangle2D.Double();
        GlyphVector gv;
        for (String line : lines) {
            gv = g2.getFont().createGlyphVector(frc, line);
            Rectangle2D rectOfLine = gv.getVisualBounds();
            if (tallestRect.getHeight() < rectOfLine.getHeight()) {
                tallestRect = rectOfLine;
            }
        }
        return tallestRect.getHeight();
    }

    public static double getLineHeight(Font font, String text) {
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, text);
        return gv.getVisualBounds().getHeight();
    }

    public static double getFirstLineHeight(Font font, String text) {
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, getLines(text)[0]);
        return gv.getVisualBounds().getHeight();
    }

    public static double getLineWidth(Font font, String text) {
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, text);
        return gv.getVisualBounds().getWidth();
    }

    /**
     * Logical bounds cover the advance, so spaces count here, whereas getLineWidth measures only
     * inked glyphs.
     */
    public static double getLineWidthIncludeingGlyph(Font font, String text) {
        g2.setFont(font);
        GlyphVector gv = g2.getFont().createGlyphVector(frc, text);
        return gv.getLogicalBounds().getWidth();
    }

    /**
     * Adds up each line's own visual height, so the total can differ from the height of getRect,
     * which spaces every line by the tallest one.
     */
    public static double getTotalLineHeight(Font font, String[] lines) {
        double totLineHeight = 0;
        for (String line : lines) {
            totLineHeight += getLineHeight(font, line);
        }
        return totLineHeight;
    }

    public static double getLineLengthOfLastLine(Font font, String[] lines) {
        return getLineWidth(font, lines[lines.length - 1]);
    }

    /**
     * Toolkit metrics give an integer advance and do not use the shared fractional-metrics
     * context.
     */
    public static double getGlyphWidth(Font font, char charToGlyph) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        FontMetrics fontMetrics = toolkit.getFontMetrics(font);
        return fontMetrics.charWidth(charToGlyph);
    }

    /**
     * Maps each word to the number of characters between it and the next word, with the last word
     * mapped to 0; e.g. "ab  cd e" gives ab=2, cd=1, e=0. Positions come from indexOf on the whole
     * line. A repeated word is therefore measured from its first occurrence, and as a duplicate
     * key it overwrites the earlier value. Leading whitespace yields an empty first word.
     */
    public static Map<String, Integer> getWordSpacePiar(String line) {
        Map<String, Integer> wordSpacePair = new LinkedHashMap<String, Integer>();
        String[] words = line.split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (i + 1 < words.length) {
                int firstWordEnd = line.indexOf(words[i]) + (words[i].length());
                int secondWordStrat = line.indexOf(words[i + 1]);
                wordSpacePair.put(words[i], (secondWordStrat - firstWordEnd));
            } else {
                wordSpacePair.put(words[i], 0);
            }
        }
        return wordSpacePair;
    }
}
