/*
 * Fills in the transforms of a sheet metal face's AbsoluteChoicePlacement parent connection when
 * the face has an inducing part. FLAT transforms lead to the start point of the absolute base
 * profile. BENT transforms lead to the flat point that the profile's first start point maps to in
 * the part as is. Both lists then receive the inverse of the first child connection's FLAT
 * transforms.
 */
package com.melrivel.things.models.builders;

import com.melrivel.formula.Parser;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DFactory;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsoluteChoicePlacement;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class AbsoluteChoicePlacementBuilderOperator implements ActualFaceBuilderOperator {

	@Override
	public boolean canOperateOn(SheetMetalFace sheetFace) {
		return sheetFace != null && sheetFace.getInducingPart() != null;
	}

	@Override
	public void operateOn(FaceFromSheetFaceBuilder builder, SheetMetalFace sheetFace) {
        Part part = sheetFace.getInducingPart();
        // This repeats the canOperateOn test, so a direct call with a face that has no inducing
        // part does nothing.
        if (part != null) {
            List<PathSegmentAbsolute> profile = sheetFace.getAbsoluteBaseProfile();
            // An empty profile leaves the placement's transforms untouched, because there is no
            // first segment to take a start point from.
            if (profile.isEmpty() == false) {
                Map<CONNECTION_TYPE, List<Transform3D>> transformMap = getTransformsForAbsoluteChoicePlacement(part, profile);

                Parser parser = sheetFace.getParser();
                AbsoluteChoicePlacement choicePlace = sheetFace.getParentConnection();
                // setTransforms runs first, so the inverse child transforms below are added to the
                // lists it has just set.
                choicePlace.setTransforms(transformMap, parser);
                Connectable childConnection = sheetFace.getFirstChildConnection();
                // One inverted list, built from the child's FLAT transforms, is added under both
                // FLAT and BENT.
                List<Transform3D> transforms = Transform3DFactory.getInverseTransforms(childConnection.getTransform3Ds(CONNECTION_TYPE.FLAT));
                choicePlace.addTransforms(CONNECTION_TYPE.FLAT, transforms, parser);
                choicePlace.addTransforms(CONNECTION_TYPE.BENT, transforms, parser);
            }
        }
	}

    private static Map<CONNECTION_TYPE,List<Transform3D>> getTransformsForAbsoluteChoicePlacement (Part part, List<PathSegmentAbsolute> profile) {
        Map<CONNECTION_TYPE,List<Transform3D>> transformMap = new EnumMap<>(CONNECTION_TYPE.class);
        // If the profile is empty, the method returns an empty EnumMap with no FLAT or BENT entry.
        if(!profile.isEmpty()) {
            transformMap.put(CONNECTION_TYPE.FLAT, PathSegmentAbsoluteInterragator.getTransformsToStartPt(profile));
            transformMap.put(CONNECTION_TYPE.BENT, TransformCollector.getTransformsToFlatPointIn(part, profile.get(0).getStart(), CONNECTION_TYPE.AS_IS));
        }
        return transformMap;
    }
}
