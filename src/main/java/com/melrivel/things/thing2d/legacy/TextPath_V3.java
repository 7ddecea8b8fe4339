/*
 * Holds a string drawn in one font, keeping the font both as family, style and a formula-backed
 * size Value and as a java.awt.Font that the setters rebuild from them. Text metrics come from
 * FontMetrics measured on a small offscreen image and are divided by 72. Width and ascent build a
 * rectangle from the baseline origin, which serves as the corners, bounds, polygon and outline.
 * draw2D applies the same division by 72 through the canvas zoom and mirrors the text to follow
 * the canvas's axis flips. importV2 and exportPD share the textStr, fontFamily, fontStyle and
 * fontSize attributes, and upgradeFromV6 builds a Text2D.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.FontFamilyMap;
import com.melrivel.viewer2D.toolbar.FontFamilyTool;
import com.melrivel.viewer2D.toolbar.FontSizeTool;
import com.melrivel.viewer2D.toolbar.FontStyleMap;
import com.melrivel.viewer2D.toolbar.FontStyleTool;
import com.melrivel.viewer2D.toolbar.ToolBar;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Constructors without a PATH_TYPE use SILKSCREEN. Those without font details leave the font,
 * family and size unset until setTextFont is called.
 */
public class TextPath_V3 extends PathObject_v6
		implements Cloneable, UnCloneable {

	private String textStr;
	private Font textFont;
	private Value fontSize;
	private String fontFamily;
	private int fontStyle;
	
	/**
	 * Also moves fontSize onto the same parser, so the size Value and this object never use
	 * different parsers.
	 */
	public void setParser(Parser parser) {
		super.setParser(parser);
		if(fontSize != null) fontSize.setParser(parser);
	}
	
	public String getTextStr() {
		return textStr;
	}

	public void setTextStr(String textStr) {
		this.textStr = textStr;
	}

	public Font getTextFont() {
		return textFont;
	}

	/**
	 * A non-null font resets family, style and size from it. The size becomes a new Value holding
	 * the font's integer size, on the parser taken from the old size when one existed. A null font
	 * clears all three and sets the style to PLAIN.
	 */
	public void setTextFont(Font textFont) {
		if(textFont != null){
			this.textFont = textFont;
			if(fontSize != null) this.setParser(fontSize.getParser());
			this.fontFamily = textFont.getFamily();
			this.fontSize = new Value((double) textFont.getSize(),this.getParser());
			this.fontStyle = textFont.getStyle();
		}else{
			this.textFont = null;
			this.fontFamily = null;
			this.fontSize = null;
			this.fontStyle = Font.PLAIN;
		}
	}
	
	public String getFontFamily(){
		return fontFamily;
	}
	
	/**
	 * Needs fontSize already set, because its parser and value are read. The Font size is the
	 * Value truncated to int, so 12.7 gives 12.
	 */
	public void setFontFamily(String fontFamily){
		this.fontFamily = fontFamily;
		this.setParser(fontSize.getParser());
		textFont = new Font(fontFamily, fontStyle, fontSize.getVal().intValue());
	}
	
	public Value getFontSize(){
		return fontSize;
	}
	
	public void setFontSize(Value fontSize){
		this.fontSize = fontSize;
		this.setParser(fontSize.getParser());
		// The Font is rebuilt from the stored family and style, with the new size truncated to
		// int.
		textFont = new Font(fontFamily, fontStyle, fontSize.getVal().intValue());
	}
	
	public int getFontStyle(){
		return fontStyle;
	}
	
	public void setFontStyle(int fontStyle){
		this.fontStyle = fontStyle;
		// With no size yet the Font cannot be built, so it is cleared to null while the new style
		// is still kept.
		if(fontSize != null){
			this.setParser(fontSize.getParser());
			textFont = new Font(fontFamily, fontStyle, fontSize.getVal().intValue());
		}else {
			textFont = null;
		}
	}
	
	
	public int getPixelWidth() {
		return getFontMetrics().stringWidth(textStr);
	}

	public int getPixelHeight() {
		return getFontMetrics().getHeight();
	}

	public int getPixelAscent() {
		return getFontMetrics().getAscent();
	}

	public int getPixelDescent() {
		return getFontMetrics().getDescent();
	}

	/**
	 * Pixel metrics are divided by 72, so a width of 144 becomes 2.0.
	 */
	public double getTextWidth() {
		return ((double) getPixelWidth() / 72.0);
	}

	public double getTextHeight() {
		return ((double) getPixelHeight() / 72.0);
	}

	public double getAscent() {
		return ((double) getPixelAscent() / 72.0);
	}

	public double getDescent() {
		return ((double) getPixelDescent() / 72.0);
	}

	public FontMetrics getFontMetrics() {
		// A fresh 5 by 5 image is made on every call, only to get a Graphics2D to measure with.
		// Each pixel getter calls this once.
		Image img = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		Graphics2D g2 = (Graphics2D) g;
		g2.setFont(textFont);
		return g2.getFontMetrics();
	}

	public ArrayList<PathObject_v6> createMoveables() {
		ArrayList<PathObject_v6> moveables = new ArrayList<>();
		return moveables;
	}

	public TextPath_V3() {
		textStr = "";
		textFont = null;
		this.setParser(new Parser());
		type = PATH_TYPE.SILKSCREEN;
	}

	public TextPath_V3(String textStr) {
		textFont = null;
		this.setParser(new Parser());
		type = PATH_TYPE.SILKSCREEN;
		this.textStr = textStr;
	}

	public TextPath_V3(String textStr, Font textFont) {
		this.textStr = textStr;
		// setTextFont runs before setParser, and the overriding setParser then moves the new size
		// Value onto the new parser.
		setTextFont(textFont);
		this.setParser(new Parser());
		type = PATH_TYPE.SILKSCREEN;
	}

	public TextPath_V3(String textStr, PATH_TYPE type) {
		this.textStr = textStr;
		this.textFont = null;
		this.setParser(new Parser());
		this.type = type;
	}
	
	public TextPath_V3(PATH_TYPE type) {
		textStr = "";
		textFont = null;
		this.setParser(new Parser());
		this.type = type;
	}

	public TextPath_V3(String textStr, String fontFamily, Integer fontStyle, Integer fontSize, Parser parser, PATH_TYPE type) {
		this.textStr = textStr;
		this.fontFamily = fontFamily;
		// Both Integer arguments are unboxed, so neither may be null, and the size Value holds the
		// given whole number.
		this.fontSize = new Value((double)fontSize, parser);
		this.fontStyle = fontStyle;
		this.textFont = new Font(fontFamily, fontStyle, fontSize);
		this.setParser(parser);
		this.type = type;
	}

	public TextPath_V3(String textStr, Parser parser, PATH_TYPE type) {
		this.textStr = textStr;
		this.textFont = null;
		this.setParser(parser);
		this.type = type;
	}
	
	public TextPath_V3(String textStr, Font textFont, Parser parser, PATH_TYPE type) {
		this.textStr = textStr;
		this.textFont = textFont;
		this.setParser(parser);
		this.fontSize = new Value((double) textFont.getSize(), parser);
		this.fontFamily = textFont.getFamily();
		this.fontStyle = textFont.getStyle();
		this.type = type;
	}

	public TextPath_V3(String textStr, String fontFamily, String fontStyle, String fontSize, Parser parser, PATH_TYPE type) throws BadFormulaException{
		this.textStr = textStr;
		this.fontFamily = fontFamily;
		// The size text is parsed as a formula and throws BadFormulaException if it is invalid.
		// The style text is mapped through FontStyleMap, and the Font uses the size truncated to
		// int.
		this.fontSize = new Value(fontSize, parser);
		this.fontStyle = FontStyleMap.getStyle(fontStyle);
		this.textFont = new Font(this.fontFamily, this.fontStyle, this.fontSize.getVal().intValue());
		this.setParser(parser);
		this.type = type;
	}

	public static TextPath_V3 importV1(Element doc){
		return null;
	}
	
	public static TextPath_V3 importV2(Element doc, Parser parser) throws BadFormulaException {
		TextPath_V3 t = null;
		// Reads the attributes that exportPD writes. A bad size formula propagates to the caller
		// as BadFormulaException rather than becoming null.
		String textStr = doc.getAttribute("textStr");
		String fontFamily = doc.getAttribute("fontFamily");
		String fontStyleStr = doc.getAttribute("fontStyle");
		String fontSize = doc.getAttribute("fontSize");
		t = new TextPath_V3(textStr, fontFamily, fontStyleStr, fontSize, parser, PathObject_v6.getPathType(doc));
		t.importColorV2(doc, parser);
		return t;
	}
	
	@Override
	public Text2D upgradeFromV6() {
		return new Text2D(new Thing2D(this), this);
	}

	@Override
	public Element exportPD(Document doc) {
		// Needs fontFamily and fontSize set. The style is written as text through FontStyleMap so
		// that importV2 can map it back.
		Element e = doc.createElement("Text");
		e.setAttribute("textStr", textStr);
		e.setAttribute("fontFamily", fontFamily);
		e.setAttribute("fontStyle", FontStyleMap.getString(fontStyle));
		e.setAttribute("fontSize", fontSize.exportPD());
		e.setAttribute("type", type.toString());
		exportColor(e);
		
		return e;
	}
	
	@Override
	public Element exportVer3PD(Document doc) {
		Element e = null;
		
		return e;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		TextPath_V3 t = (TextPath_V3)super.clone();
		// setTextFont rebuilds the clone's font state, so its size is a new Value made from the
		// Font's integer size rather than the original size Value.
		t.setTextStr(this.textStr);
		t.setTextFont(this.textFont);
		return t;
	}
	
	public void unClone(Object other){
		// Takes the other object's string and font, then rebuilds family, style and size from that
		// font. The assert only runs with assertions enabled.
		super.unClone(other);
		assert(TextPath_V3.class.isInstance(other)) : "Trying to unclone a text from a non-text";
		TextPath_V3 t = (TextPath_V3)other;
		this.setTextStr(t.textStr);
		this.setTextFont(t.textFont);
	}

	public void appendChar(char c) {
		textStr += (c);
	}

	public void backspace(){
		// Backspace on an empty string does nothing; otherwise the last char is dropped.
		if(!textStr.isEmpty()){
			textStr = textStr.substring(0, textStr.length() - 1);
		}
	}

	@Override
	public ArrayList<Polygon> getPolygons() {
		ArrayList<Polygon> polys = new ArrayList<Polygon>();
		polys.add(new Polygon(this.getCorners()));
		return polys;
	}
	
	@Override
	public ArrayList<double[]> getCorners() {
		// A rectangle from the baseline origin, as wide as the text and as tall as the ascent,
		// with z set to 0, so descenders fall outside it. For width 2.0 and ascent 0.5 the corners
		// are (0,0), (2,0), (2,0.5), (0,0.5).
		ArrayList<double[]> verts = new ArrayList<double[]>();
		verts.add(new double[] { 0.0, 0.0, 0.0 });
		verts.add(new double[] { this.getTextWidth(), 0, 0});
		verts.add(new double[] { this.getTextWidth(), this.getAscent(), 0});
		verts.add(new double[] { 0.0, this.getAscent(), 0 });
		return verts;
	}

	@Override
	public ArrayList<double[]> getBounds() {
		return getCorners();
	}
	
	public String getENTITIES() {
		return "";
	}

	/*
	 * Always reported as closed, even for an empty string.
	 */
	@Override
	public boolean isClosed() {
		return true;
	}
	
	@Override
	public boolean isEmpty() {
		return textStr == null || textStr.isEmpty();
	}

	public GeneralPath getGeneralPath(Drawable2D drawCan){
		ArrayList<double[]> corners = this.getCorners();
		double[] c = corners.get(0);
		GeneralPath gp = new GeneralPath();
		// The outline returns to the first corner with lineTo rather than closePath. With a
		// canvas, each coordinate goes through toCanvas first.
		if(drawCan == null){
			gp.moveTo(c[0], c[1]);
			c = corners.get(1);
			gp.lineTo(c[0], c[1]);
			c = corners.get(2);
			gp.lineTo(c[0], c[1]);
			c = corners.get(3);
			gp.lineTo(c[0], c[1]);
			c = corners.get(0);
			gp.lineTo(c[0], c[1]);
		}else{
			gp.moveTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
			c = corners.get(1);
			gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
			c = corners.get(2);
			gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
			c = corners.get(3);
			gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
			c = corners.get(0);
			gp.lineTo(drawCan.toCanvas(c[0]), drawCan.toCanvas(c[1]));
		}
		
		return gp;
	}
	
	public double[] getNextPathPiece() {
		
		return null;
	}

	@Override
	public void scale(double xs, double ys) {
		// Only xs is used: the size Value is scaled, and setFontSize then rebuilds the Font, so
		// size 12 with xs 1.5 becomes 18.
		fontSize.scale(xs);
		setFontSize(fontSize);
	}
	
	public void draw2D(Graphics2D g, Drawable2D drawCan, Boolean inList) {
		if(type.doDraw(drawCan, inList)){
			AffineTransform oldT = g.getTransform();
			
			g.getFontMetrics(this.getTextFont());
			
			double ScaleFactorBecauseOfZoom, xScale, yScale;
			// Font units become canvas units through the canvas scale for 1.0 divided by 72, which
			// matches the division in the metric getters.
			ScaleFactorBecauseOfZoom = drawCan.toCanvas(1.0) / 72.0;
			xScale = ScaleFactorBecauseOfZoom;
			yScale = ScaleFactorBecauseOfZoom;		
			
			int yTrans = 0;
			int xTrans = 0;
			
			if (drawCan != null) {
				// A flipped x axis mirrors the text, so it is shifted left by its pixel width to
				// cover the same span. An unflipped y axis gets a negative y scale. A flipped one
				// keeps the positive scale and moves the baseline down by the ascent instead.
				if(drawCan.isFlipXAxis()){
					xScale *= -1.0;
					xTrans += -this.getPixelWidth();
				}
				if(!drawCan.isFlipYAxis()){
					yScale *= -1.0;
				}else{
					yTrans += this.getPixelAscent();
				}
			}			
				
			g.setFont(this.getTextFont());
			this.type.setColor(drawCan, g, this.getColor());
			this.type.setStroke(g);
			
			AffineTransform scaler = new AffineTransform();
			scaler.setToScale(xScale, yScale);
			g.transform(scaler);
					
			g.drawString(this.getTextStr(), xTrans, yTrans);
			// Restoring the saved transform keeps the scaling from carrying over into later
			// drawing on g.
			g.setTransform(oldT);
		}
	}

	public void addToPropertiesPanel(ToolBar propsPanel, ViewerPanel parentViewerPanel){
		
		propsPanel.addFixedTool( new FontFamilyTool(parentViewerPanel,FontFamilyMap.getFamilyStrs(),false) );
		propsPanel.addFixedTool( new FontSizeTool(parentViewerPanel,makeFontSizes(),false) );
		propsPanel.addFixedTool( new FontStyleTool(parentViewerPanel,FontStyleMap.getStyleStrs(),false) );
	}

	public static String[] makeFontSizes() {
		int min = 7;
		int max = 100;
		int inc = 1;
		
		// (100-7)/1 gives 93 entries, "7" through "99"; max itself is not included.
		int num = (max-min)/inc;
		String[] fontSizes = new String[num];
		
		for(int i = 0; i < num; i++){
			int value = min + (i*inc);
			fontSizes[i] = Integer.toString(value);
		}
		
		return fontSizes;
	}
	
}
