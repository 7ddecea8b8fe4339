package com.melrivel.utils.viewgenerators;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;
import com.melrivel.utils.ImageHelpers;

import java.awt.image.BufferedImage;
import java.util.Set;

public class View3DFactory {

	/**
	*  Render a filled view of the root of the given thing, sized relative to the full screen.
	*  The image gets a watermark when the root carries graphics.  A null thing is logged and
	*  gives a small blank image.
	**/
	public static BufferedImage makeRootImage(Thing thing) {
		if(thing != null) {
		    Thing root = thing.getRoot();
			// Uses 40% of the screen width and 50% of its height; 1920x1080 gives 768x540.
			int width = (int)Math.floor(0.4*Constants.FullScreenSize.width);
		    int height = (int)Math.floor(0.5*Constants.FullScreenSize.height);
		    
			BufferedImage rootImage = ViewGenerator.makeFilledViewOf(root, width, height);
			Set<Thing2D> graphicsRoots = Thing2DByPathTypeCollector.getThing2Ds(root, Thing2D.PATH_TYPE.GRAPHIC, false);
			// Any graphic-type 2D path under the root triggers the watermark.
			boolean drawWatermark = !graphicsRoots.isEmpty();
			if(drawWatermark) ImageHelpers.addWatermark(rootImage, "GRAPHICS DRAFT");

			return rootImage;
		} else {
			Logger.getInstance().addEntry("debug", "Can't create view of null part");
			// A new ARGB image starts fully transparent.
			return new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		}
	}
}
