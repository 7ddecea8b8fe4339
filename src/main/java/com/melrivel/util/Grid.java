/*
 * Represents a rectangular drawing grid whose spacing is held as formula Values, snaps points to
 * the nearest grid intersection, and draws its lines across the parent Canvas's current bounds.
 * width, height and size describe the same spacing; the constructors and setSize keep them in
 * step, while setWidth and setHeight change only their own field. snapToGrid and draw2D read the
 * spacing through getVal on each use, so both need width and height set and non-zero, and draw2D
 * also needs a parent.
 */
package com.melrivel.util;

import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Canvas;

import java.awt.Graphics2D;

public class Grid {
	
	private Canvas parent;

	private Value height;
	private Value width;
	private ValuePoint2D size;

        public Value getHeight() {
            return height;
        }

        public void setHeight(Value height) {
            this.height = height;
        }


        public Value getWidth() {
            return width;
        }

        public void setWidth(Value width) {
            this.width = width;
        }
	
	public ValuePoint2D getSize() {
		return size;
	}
	
	public void setSize(ValuePoint2D size) {
		this.size = size;
		width = size.getX();
		height = size.getY();
	}
	
    /**
     * Leaves every field null; snapToGrid needs setSize or both setters called first.
     */
    public Grid() {
        parent = null;
        size = null;
        width = null;
        height = null;
    }
    
    /**
     * Spacing defaults to Constants.gridDefaultWidth and gridDefaultHeight, bound to the canvas's
     * parser.
     */
    public Grid(Canvas parent) {
        this.parent = parent;
        Parser p = parent.getParser();
        width = new Value(Constants.gridDefaultWidth, p);
        height = new Value(Constants.gridDefaultHeight, p);
        size = new ValuePoint2D(width, height);
    }
    
    public Grid(Canvas parent, Value width, Value height) {
    	this.parent = parent;
    	this.width = width;
    	this.height = height;
    	size = new ValuePoint2D(width, height);
    }
    
    public Grid(Canvas parent, ValuePoint2D size) {
    	this.parent = parent;
    	Parser p = parent.getParser();
    	this.size = size;
    	width = size.getX();
    	height = size.getY();
    }
    
    public Grid(Canvas parent, Thing2D_v6 t, ValuePoint2D size) {
    	this.parent = parent;
    	Parser p = parent.getParser();
    	this.size = size;
    	width = size.getX();
    	height = size.getY();
    }
    
    public double[] snapToGrid(double[] mousePos) {
    	double[] newMousePos = new double[2];
    	double[] newBasePos = new double[2];
		
    	// Java's % keeps the dividend's sign, so negative coordinates give a negative remainder;
    	// adding one spacing turns it into the distance past the lower grid line. Example with
    	// spacing 0.1 and x = -0.23: remainder -0.03 becomes 0.07, the base is -0.30, and since
    	// 0.07 exceeds half the spacing the result is -0.20.
    	double horDiff = mousePos[0] % width.getVal();
		double verDiff = mousePos[1] % height.getVal();
		if (horDiff < 0) horDiff += width.getVal();
		if (verDiff < 0) verDiff += height.getVal();
		
		newBasePos[0] = mousePos[0] - horDiff;
		newBasePos[1] = mousePos[1] - verDiff;
		
		// A point exactly halfway between two lines rounds down to the base line.
		if (horDiff > width.getVal() / 2) newMousePos[0] = newBasePos[0] + width.getVal();
		else newMousePos[0] = newBasePos[0];

		if (verDiff > height.getVal() / 2) newMousePos[1] = newBasePos[1] + height.getVal();
		else newMousePos[1] = newBasePos[1];

		return newMousePos;
    }
 
    public void draw2D(Graphics2D g) {
    	double canWidth = parent.getRectBounds().getWidth();
    	double canHeight= parent.getRectBounds().getHeight();
    	double canMinX = parent.getRectBounds().getMinX();
    	double canMinY = parent.getRectBounds().getMinY();
    	double canMaxX = parent.getRectBounds().getMaxX();
    	double canMaxY = parent.getRectBounds().getMaxY();
    	
    	// The count includes the first multiple of the spacing at or after the minimum edge: a canvas
    	// from 0 to 1.0 with spacing 0.1 gets floor(10) + 1 = 11 lines.
    	double startX = Math.ceil(canMinX / width.getVal()) * width.getVal();
    	double startY = Math.ceil(canMinY / height.getVal()) * height.getVal();
    	int horLineNum = (int)Math.floor((canMaxX - startX) / width.getVal()) + 1;
    	int verLineNum = (int)Math.floor((canMaxY - startY) / height.getVal()) + 1;
    	
    	// The colour is set once and used by both loops.
    	g.setColor(Constants.gridColorBlack);
    	for (int i=0; i < horLineNum; i++) {
    		// Lines sit at multiples of the spacing from zero, matching snapToGrid. Each line in this
    		// loop is vertical and spans canMinY to canMaxY.
    		int x1 = parent.toCanvas(i * width.getVal() + startX);
    		int x2 = x1;
    		int y1 = parent.toCanvas(canMinY);
    		int y2 = parent.toCanvas(canMaxY);
    		g.drawLine(x1, y1, x2, y2);
    	}
    	
    	// Horizontal lines, each spanning canMinX to canMaxX.
    	for (int i=0; i < verLineNum; i++) {
    		int y1 = parent.toCanvas(i * height.getVal() + startY);
    		int y2 = y1;
    		int x1 = parent.toCanvas(canMinX);
    		int x2 = parent.toCanvas(canMaxX);
    		g.drawLine(x1, y1, x2, y2);
    	}

    }
}
