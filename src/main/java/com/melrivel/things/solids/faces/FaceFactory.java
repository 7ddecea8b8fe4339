/*
 * Builds rectangular and path faces that are ready for display: each gets a parser, a face-to-view
 * transform and computed flats, and is made pickable. The WithAssembly and WithPart variants also
 * create an owning part, optionally under an assembly. They give it fixed metal settings and a
 * template KFactor parameter of ".42", then attach the face with AbsolutePlace links.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Value;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

public class FaceFactory {
	/**
	 * Uses a fresh Parser, so the face shares no parameters with any other object.
	 */
	public static RectFace buildFace(double width, double length) {
        Parser parser = new Parser();
        return FaceFactory.buildFace(parser, width, length);
	}

    /**
     * The parser is assigned before width and length so those Values and the transform are bound
     * to the same parser. The adjusted profile is computed before syncFlats runs.
     */
    public static RectFace buildFace(Parser parser, double width, double length) {
        RectFace face = new RectFace();
        FaceToViewCoordinateTransform trans = new FaceToViewCoordinateTransform(parser);
        face.setParser(parser, true);
        face.setWidth(new Value(width, parser));
        face.setLength(new Value(length, parser));
        face.setFaceTrans(trans);
        face.getAdjustedProfile();
        face.syncFlats();
        face.setPickable(true);

        return face;
    }

    public static PathFace buildPathFace(Parser parser, CompositePath profile) {
        PathFace face = new PathFace(parser, profile);
        FaceToViewCoordinateTransform trans = new FaceToViewCoordinateTransform(parser);
        face.setParser(parser, true);
        face.setFaceTrans(trans);
        face.getAdjustedProfile();
        face.syncFlats();
        face.setPickable(true);

        return face;
    }

    /**
     * Takes the parser from the metal so the face's values resolve against the metal's parameters.
     */
    public static RectFace buildFace(MetalInfo metal, double width, double length) {
        Parser parser = metal.getParser();
        RectFace face = new RectFace();
        FaceToViewCoordinateTransform trans = new FaceToViewCoordinateTransform(parser);
        face.setParser(parser, true);
        face.setWidth(new Value(width, parser));
        face.setLength(new Value(length, parser));
        face.setFaceTrans(trans);
        face.getAdjustedProfile();
        face.syncFlats();
        face.setPickable(true);
        face.getMetal();
        return face;
    }
    
    /**
     * The face is built on the assembly's parser, which the part also uses, so the KFactor
     * template parameter reaches all three. Each AbsolutePlace is constructed for its effect
     * alone, parent first and child second, linking assembly to part and part to face.
     */
    public static RectFace buildFaceWithAssembly(double width, double length) throws InvalidOperatorException {
        Assembly assembly = new Assembly();
        assembly.setName("New Assembly");
        assembly.updateMetalInfo("18", "Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
        Parameter param = new com.melrivel.formula.parameters.Parameter("KFactor", ".42");
        param.setTemplate(true);
        Parser parser = assembly.getParser();
        parser.getParameterSet().add(param);

        Part part = new Part("part");
        part.setParser(parser, true);
        part.setMetal(assembly.getMetal());

        RectFace face = FaceFactory.buildFace(parser, width, length);

        new AbsolutePlace(assembly, part);
        new AbsolutePlace(part, face);
        return face;
    }
    
    /**
     * Like buildFaceWithAssembly but without an assembly: the part owns the parser, metal settings
     * and KFactor parameter, and the face is attached directly to it.
     */
    public static RectFace buildFaceWithPart(double width, double length) throws InvalidOperatorException {
        Part part = new Part("part");
        part.updateMetalInfo("18", "Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
        Parameter param = new com.melrivel.formula.parameters.Parameter("KFactor", ".42");
        param.setTemplate(true);
        part.getParser().getParameterSet().add(param);
        RectFace face = FaceFactory.buildFace(part.getParser(), width, length);
        new AbsolutePlace(part, face);
        return face;
    }
	
    /**
     * The face is first built on a standalone parser and then moved to the assembly's parser. If
     * InvalidOperatorException is thrown, the face is returned on its standalone parser and is not
     * attached to anything.
     */
    public static PathFace buildPathFaceWithAssembly(CompositePath profile) {
        Parser parser = new Parser();
        PathFace face = FaceFactory.buildPathFace(parser, profile);
        try {
            Assembly assembly = new Assembly();
			assembly.setName("New Assembly");
			assembly.updateMetalInfo("18", "Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
			Parameter param = new com.melrivel.formula.parameters.Parameter("KFactor", ".42");
            param.setTemplate(true);
			parser = assembly.getParser();
			parser.getParameterSet().add(param);

			Part part = new Part("part");
			part.setParser(parser, true);
			part.setMetal(assembly.getMetal());
            face.setParser(parser, true);

			new AbsolutePlace(assembly, part);
			new AbsolutePlace(part, face);
		} catch (InvalidOperatorException ex) {
			Logger.getInstance().addEntry("silly", "message");
		}
        
        return face;
    }
    
    /**
     * Same pattern with a part only: the face is switched to the part's parser before being
     * attached. On InvalidOperatorException, it keeps its standalone parser and is returned
     * unattached.
     */
    public static PathFace buildPathFaceWithPart(CompositePath profile) {
        Parser parser = new Parser();
        PathFace face = FaceFactory.buildPathFace(parser, profile);
        try {
            Part part = new Part("part");
			part.updateMetalInfo("18", "Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
            Parameter param = new com.melrivel.formula.parameters.Parameter("KFactor", ".42");
            param.setTemplate(true);
            part.getParser().getParameterSet().add(param);
            face.setParser(part.getParser(), true);
			new AbsolutePlace(part, face);
		} catch (InvalidOperatorException ex) {
			Logger.getInstance().addEntry("silly", "message");
		}
        return face;
    }
    
}
