/*
 * Draws a string wrapped at word boundaries to a set width, aligning each line right, left or
 * centred within that width. The LineBreakMeasurer is built on the first render from that
 * Graphics2D's font render context and is reused later. Each render rewinds it to the paragraph
 * start. breakWidth is 0 until setBreakWidth is called, so it must be set before rendering.
 * drawPosY is never reset, so a second render draws below the lines of the first.
 */
package com.melrivel.things.thing2d.utils;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.BreakIterator;

public class MultilineTextRenderer {

    public static enum TEXT_ALIGNMENT {RIGHT, LEFT, CENTER};

    private final TEXT_ALIGNMENT alignment;
    private final String text;
    private final Font font;
    private float breakWidth;
    private int paragraphStart;
    private int paragraphEnd;
    private float drawPosY;
    private LineBreakMeasurer lineMeasurer;
    
    public MultilineTextRenderer(String text, Font font) {
        this(text, font, TEXT_ALIGNMENT.CENTER);
    }
    
    public MultilineTextRenderer(String text, Font font, TEXT_ALIGNMENT alignment) {
        this.text = text;
        this.font = font;
        this.alignment = alignment;
    }

    public void render(Graphics2D g) {
        if (text != null && !text.isEmpty()) {
            setLineMeasurerPos(g);
            while (lineMeasurer.getPosition() < paragraphEnd) {
                // Compute each line, using the measurer.
                TextLayout layout = lineMeasurer.nextLayout(breakWidth);
                float drawPosX = 0;
                // LEFT has no case and keeps x at 0. For example, with breakWidth 200 and a line
                // advance of 150, RIGHT gives x 50 and CENTER gives x 25.
                switch (alignment) {
                    case RIGHT:
                        drawPosX = breakWidth - layout.getAdvance();
                        break;
                    case CENTER:
                        drawPosX = (breakWidth - layout.getAdvance()) / 2f;
                        break;
                }
                // Height increment for the current line
                drawPosY += layout.getAscent();
                layout.draw(g, drawPosX, drawPosY);
                drawPosY += layout.getDescent() + layout.getLeading();
            }
        }
    }

    private void setLineMeasurerPos(Graphics2D g) {
        if (lineMeasurer == null) {
            // The font is set on the Graphics2D only on the first render, when the measurer is
            // built.
            g.setFont(font);
            AttributedString attributedString = new AttributedString(text);
            attributedString.addAttribute(TextAttribute.FONT, font);
            AttributedCharacterIterator paragraph = attributedString.getIterator();
            paragraphStart = paragraph.getBeginIndex();
            paragraphEnd = paragraph.getEndIndex();
            FontRenderContext frc = g.getFontRenderContext();
            // The measurer keeps this first render context, and later renders reuse it even when
            // given a different Graphics2D.
            lineMeasurer = new LineBreakMeasurer(paragraph, BreakIterator.getWordInstance(), frc);
        }
        lineMeasurer.setPosition(paragraphStart);
    }

    public String getText() {
        return text;
    }

    public boolean hasValidText() {
        return null != text && !text.isEmpty();
    }

    public float getDrawPosY() {
        return drawPosY;
    }

    public void setBreakWidth(float breakWidth) {
        this.breakWidth = breakWidth;
    }
}
