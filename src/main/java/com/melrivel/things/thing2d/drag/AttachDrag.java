/*
 * Moves a Thing2D by a preset offset: the setters store dx and dy, and drag adds them to the
 * attachment's location before calling updateLocation.
 */
package com.melrivel.things.thing2d.drag;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

public class AttachDrag implements Drag {
	
	@Override
	public void setDX(double dx) {
		this.dx = dx;
	}
	@Override
	public void setDY(double dy) {
		this.dy = dy;
	}
	@Override
	public double getDX() {
		return dx;
	}
	@Override
	public double getDY() {
		return dy;
	}
	
	private double dx = 0,dy = 0;
	
	public void drag(Thing2D t) {
		Attachment2D a = t.getAttach2D();
		// An invalid attachment leaves the thing unmoved.
		if(Attachment2D.validate(a) == false) return;
		
		
		double loc[] = a.getDLocation();
		loc[0] += dx;
		loc[1] += dy;
		t.updateLocation(loc[0], loc[1]);
	}
}
