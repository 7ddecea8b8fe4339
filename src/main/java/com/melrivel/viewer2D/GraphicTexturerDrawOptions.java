package com.melrivel.viewer2D;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.workstations.entities.AbstractWITag;
import com.melrivel.workstations.entities.PartTag;

public class GraphicTexturerDrawOptions extends LayerDrawOptions {

	public GraphicTexturerDrawOptions(
			LAYER_OR_SPECIAL layerOrSpecial) {
		super(layerOrSpecial);
	}

	@Override
	public GraphicTexturerDrawOptions copy() {
		GraphicTexturerDrawOptions drawOptions = new GraphicTexturerDrawOptions(getLayerOrSpecial());
		drawOptions.syncWithOptions(this);
		return drawOptions;
	}

	/**
	 * Draw tag if it is a PartTag or a Working Instructions tag, and
	 * if showTagsIn3D option is turned on.
	 * Other tag types are not shown on 3D graphic textures.
	 */
	@Override
	protected boolean drawTagInLayer(Thing2D tag) {
		return (tag instanceof PartTag || tag instanceof AbstractWITag) && showTagsIn3D;
	}

}
