/*
 * Builds ready-made sheet-metal model trees: L and U brackets, flat panels, and helpers that
 * attach holes, countersinks, tapped holes, PEM hardware and rectangles to a 2D flat. The bracket
 * builders create an Assembly, a Part with its MetalInfo, and a chain of RectFace and Bend objects
 * joined by Seam. Every Value in a bracket is built against the part's Parser, so they all resolve
 * in one parameter scope. The panel builders prepare a face's transform, profile and flats first,
 * and only then place it under a new assembly and part. Each Face overload of the add helpers
 * delegates to its Thing2D overload through face.getFlats(). The Thing2D overload takes the parser
 * from that root and links the new shape with an Attachment2D.
 */
package com.melrivel.utils;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.space.Countersink;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.TappedHole;
import com.melrivel.space.Value;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole.TappedHoleModel;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class allows for quick construction of more complicated objects.
 */
public class TemplateBuilder {

	/**
	 * Builds one part with a base face, one bend of 90 and a second face hanging off that bend.
	 * The length argument sets the base face width, height sets the second face width, and width
	 * sets the length of both faces and of the bend. It ends with a
	 * BeforeRenderingFirstTimeVisitor pass, which the U bracket builders do not run.
	 */
	public static Assembly buildLBracket(double height, double width, double length) {
		Assembly asm = new Assembly("Test Assembly");
		Part prt = new Part("Test Part");
		// The AbsolutePlace constructor links prt under asm; ap is reassigned later and the link,
		// not the variable, holds the tree together.
		AbsolutePlace ap = new AbsolutePlace(asm, prt);
		Parser parser = prt.getParser();

		// Metal thickness is given as the formula string ".1" and parsed with the part's parser.
		MetalInfo metalInfo = new MetalInfo("Cold Rolled Steel", "No Finish", ".1", parser);
		prt.setMetal(metalInfo);


		RectFace face = new RectFace();
		face.setName("Top level face");

		// The method's width goes to the face length, so it matches the bend length below and the
		// last Value passed to each Seam.
		face.setWidth(new Value(length, parser));
		face.setLength(new Value(width, parser));

		ap = new AbsolutePlace(prt, face);


		Bend b1 = new Bend();
		b1.setLength(new Value(width, parser));

		// A BadFormulaException is logged at SEVERE and construction carries on with the bend as
		// it stands, so a bad formula does not stop the method.
		try {
			b1.setIRad(".1", parser);
			b1.setkFac(".5", parser);
			b1.setbAng("90", parser);
		} catch (BadFormulaException ex) {
			Logger.getLogger(TemplateBuilder.class.getName()).log(Level.SEVERE, null, ex);
		}
		// The Seam constructor does the joining; no reference is kept, and the face stays
		// reachable only through this link.
		new Seam(face, b1, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

		// The face variable is reused for the second face; the first face is still held by the
		// seam built above.
		face = new RectFace();
		face.setName("sub face");
		face.setWidth(new Value(height, parser));
		face.setLength(new Value(width, parser));
		new Seam(b1, face, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

		// now run before drawing calculations
		BeforeRenderingFirstTimeVisitor.performOn(asm, false);

		return asm;
	}

	/**
	 * Builds a flat panel: one RectFace is sized and given its transform, then placed under a Part
	 * under a new Assembly. The assembly's parser gets a template KFactor parameter of ".42", and
	 * the part and face are switched to that parser.
	 */
	public static Assembly buildPanel(double length, double width) {
		// This local parser only serves the early setup; the face's width, length and transform
		// Values are built against it before p is replaced by the assembly's parser.
		Parser p = new Parser();
		RectFace face = new RectFace();
		FaceToViewCoordinateTransform faceTrans = new FaceToViewCoordinateTransform(p);

		face.setParser(p, true);
		face.setWidth(new Value(width, p));
		face.setLength(new Value(length, p));
		face.setFaceTrans(faceTrans);

		// now that the face is set up, getAdjustedProfile can work
		face.getAdjustedProfile();

		face.syncFlats();
		face.setPickable(true);
		// panels are assemblies to begin with
		Assembly assembly = new Assembly();
		try {
			assembly.setName("New Assembly");

			assembly.updateMetalInfo("18", "Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
			Parameter para = new Parameter("KFactor", ".42");
			para.setTemplate(true);
			// From here on p refers to the assembly's parser, and the KFactor parameter goes into
			// that parser's parameter set.
			p = assembly.getParser();
			p.getParameterSet().add(para);

			// create the part
			Part part = new Part("part");
			part.setParser(p, true);
			part.setMetal(assembly.getMetal());

			// create the face
			face.setParser(p, true);
			// set up the heirarchy

			AbsolutePlace ap = new AbsolutePlace(assembly, part);
			ap = new AbsolutePlace(part, face);

		} catch (InvalidOperatorException ex) {
			// If updateMetalInfo throws, the rest of the try is skipped, so the returned assembly
			// has no part or face attached.
			com.melrivel.logger.Logger.getInstance().addEntry("silly", "message");
		}
		return assembly;
	}

	/**
	 * Same as the two-argument buildPanel, except that the caller chooses the metal thickness
	 * string passed to updateMetalInfo. The two bodies are otherwise identical, so a change to one
	 * has to be made in the other.
	 */
	public static Assembly buildPanel(double length, double width, String metalThickness) {
		Parser p = new Parser();
		RectFace face = new RectFace();
		FaceToViewCoordinateTransform faceTrans = new FaceToViewCoordinateTransform(p);

		face.setParser(p, true);
		face.setWidth(new Value(width, p));
		face.setLength(new Value(length, p));
		face.setFaceTrans(faceTrans);

		// now that the face is set up, getAdjustedProfile can work
		face.getAdjustedProfile();

		face.syncFlats();
		face.setPickable(true);
		// panels are assemblies to begin with
		Assembly assembly = new Assembly();
		try {
			assembly.setName("New Assembly");

			assembly.updateMetalInfo(metalThickness, "Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
			Parameter para = new Parameter("KFactor", ".42");
			para.setTemplate(true);
			p = assembly.getParser();
			p.getParameterSet().add(para);

			// create the part
			Part part = new Part("part");
			part.setParser(p, true);
			part.setMetal(assembly.getMetal());

			// create the face
			face.setParser(p, true);
			// set up the heirarchy

			AbsolutePlace ap = new AbsolutePlace(assembly, part);
			ap = new AbsolutePlace(part, face);

		} catch (InvalidOperatorException ex) {
			com.melrivel.logger.Logger.getInstance().addEntry("silly", "message");
		}
		return assembly;
	}
	/**
	 * Builds a U shape: a base face with two bends, each leading to a face whose width is height.
	 * asm sits under a second assembly named "Top Assembly", but asm is what is returned, and no
	 * rendering pass is run.
	 */
	public static Assembly buildUBracket(double height, double width, double length) {
		Assembly top = new Assembly("Top Assembly");
		Assembly asm = new Assembly("Test Assembly");
		// top is reachable only through asm's placement, since the method returns asm.
		AbsolutePlace ap = new AbsolutePlace(top, asm);
		Part prt = new Part("Test Part");
		ap = new AbsolutePlace(asm, prt);

		Parser parser = prt.getParser();

		MetalInfo metalInfo = new MetalInfo("Cold Rolled Steel", "No Finish", ".1", parser);
		prt.setMetal(metalInfo);


		RectFace faceBottom = new RectFace();
		faceBottom.setName("Top level face");

		faceBottom.setWidth(new Value(length, parser));
		faceBottom.setLength(new Value(width, parser));

		ap = new AbsolutePlace(prt, faceBottom);


		Bend b1 = new Bend();
		b1.setLength(new Value(width, parser));

		try {
			b1.setIRad(".1", parser);
			b1.setkFac(".5", parser);
			b1.setbAng("90", parser);
		} catch (BadFormulaException ex) {
			Logger.getLogger(TemplateBuilder.class.getName()).log(Level.SEVERE, null, ex);
		}

		Bend b2 = new Bend();
		b2.setLength(new Value(width, parser));

		try {
			b2.setIRad(".1", parser);
			b2.setkFac(".5", parser);
			b2.setbAng("90", parser);
		} catch (BadFormulaException ex) {
			Logger.getLogger(TemplateBuilder.class.getName()).log(Level.SEVERE, null, ex);
		}

		// b1 and b2 join faceBottom with first Values 2.0 and 0.0; apart from those Values the two
		// sides are built the same way.
		new Seam(faceBottom, b1, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

		RectFace face = new RectFace();
		face.setName("sub1 face");
		face.setWidth(new Value(height, parser));
		face.setLength(new Value(width, parser));
		new Seam(b1, face, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);


		new Seam(faceBottom, b2, new Value(0.0, parser), new Value(0.0, parser), new Value(width, parser), null);

		face = new RectFace();
		face.setName("sub2 face");
		face.setWidth(new Value(height, parser));
		face.setLength(new Value(width, parser));
		new Seam(b2, face, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

		return asm;
	}

	/**
	 * Extends the U bracket: each side face also gets a bend of 90 and a face 0.5 wide. The flange
	 * bends and faces take height as their length, because they sit on the side faces, whose width
	 * is height.
	 */
	public static Assembly buildUBracketWithSideFlanges(double height, double width, double length) {
		Assembly top = new Assembly("Top Assembly");
		Assembly asm = new Assembly("Test Assembly");
		AbsolutePlace ap = new AbsolutePlace(top, asm);
		Part prt = new Part("Test Part");
		ap = new AbsolutePlace(asm, prt);

		Parser parser = prt.getParser();

		MetalInfo metalInfo = new MetalInfo("Cold Rolled Steel", "No Finish", ".1", parser);
		prt.setMetal(metalInfo);


		RectFace faceBottom = new RectFace();
		faceBottom.setName("Top level face");

		faceBottom.setWidth(new Value(length, parser));
		faceBottom.setLength(new Value(width, parser));

		ap = new AbsolutePlace(prt, faceBottom);


		Bend b1 = new Bend();
		b1.setLength(new Value(width, parser));

		try {
			b1.setIRad(".1", parser);
			b1.setkFac(".5", parser);
			b1.setbAng("90", parser);
		} catch (BadFormulaException ex) {
			Logger.getLogger(TemplateBuilder.class.getName()).log(Level.SEVERE, null, ex);
		}

		Bend b2 = new Bend();
		b2.setLength(new Value(width, parser));

		try {
			b2.setIRad(".1", parser);
			b2.setkFac(".5", parser);
			b2.setbAng("90", parser);
		} catch (BadFormulaException ex) {
			Logger.getLogger(TemplateBuilder.class.getName()).log(Level.SEVERE, null, ex);
		}

		new Seam(faceBottom, b1, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

		RectFace face1 = new RectFace();
		face1.setName("sub1 face");
		face1.setWidth(new Value(height, parser));
		face1.setLength(new Value(width, parser));
		new Seam(b1, face1, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);


		new Seam(faceBottom, b2, new Value(0.0, parser), new Value(0.0, parser), new Value(width, parser), null);

		RectFace face2 = new RectFace();
		face2.setName("sub2 face");
		face2.setWidth(new Value(height, parser));
		face2.setLength(new Value(width, parser));
		new Seam(b2, face2, new Value(2.0, parser), new Value(0.0, parser), new Value(width, parser), null);

		// flange on the second side face
		Bend b2Flange = new Bend();
		b2Flange.setLength(new Value(height, parser));

		try {
			b2Flange.setIRad(".1", parser);
			b2Flange.setkFac(".5", parser);
			b2Flange.setbAng("90", parser);
		} catch (BadFormulaException ex) {
			Logger.getLogger(TemplateBuilder.class.getName()).log(Level.SEVERE, null, ex);
		}

		// The seam length is height, matching face2's width; the first Value, 1.0, differs from
		// the 3.0 used on face1 below.
		new Seam(face2, b2Flange, new Value(1.0, parser), new Value(0.0, parser), new Value(height, parser), null);

		RectFace flanp2 = new RectFace();
		flanp2.setName("sub2 face");
		flanp2.setWidth(new Value(0.5, parser));
		flanp2.setLength(new Value(height, parser));
		new Seam(b2Flange, flanp2, new Value(2.0, parser), new Value(0.0, parser), new Value(height, parser), null);

		// flange on the first side face
		Bend b1Flange = new Bend();
		b1Flange.setLength(new Value(height, parser));

		try {
			b1Flange.setIRad(".1", parser);
			b1Flange.setkFac(".5", parser);
			b1Flange.setbAng("90", parser);
		} catch (BadFormulaException ex) {
			Logger.getLogger(TemplateBuilder.class.getName()).log(Level.SEVERE, null, ex);
		}

		new Seam(face1, b1Flange, new Value(3.0, parser), new Value(0.0, parser), new Value(height, parser), null);

		RectFace flanp1 = new RectFace();
		flanp1.setName("sub2 face");
		flanp1.setWidth(new Value(0.5, parser));
		flanp1.setLength(new Value(height, parser));
		new Seam(b1Flange, flanp1, new Value(2.0, parser), new Value(0.0, parser), new Value(height, parser), null);

		return asm;
	}

	/**
	 * Creates a circle of the given path type and attaches it to root.
	 */
	public static Circle addCircle(Thing2D root, Thing2D.PATH_TYPE type, double[] location, double diam, boolean onBottom) throws BadFormulaException {
		// The diameter is turned into a formula string, so 0.25 becomes "0.25". The Circle parses
		// that string, which is how BadFormulaException can escape.
		Parser p = root.getParser();
		Circle c = new Circle(Double.toString(diam), p);
		c.setType(type);
		// location must hold at least two entries, and its first two are used as the offsets;
		// rotation is fixed at 0.0. onBottom is passed to setOnSameSide unchanged.
		Attachment2D a = new Attachment2D(root, c, location[0], location[1], 0.0, p);
		a.setOnSameSide(onBottom);
		return c;
	}

	public static Circle addCircle(Face face, Thing2D.PATH_TYPE type, double[] location, double diam, boolean onBottom) throws BadFormulaException {
		// Face overload: the shape goes on the face's flats, and the Thing2D overload does the
		// work.
		return addCircle(face.getFlats(), type, location, diam, onBottom);
	}

	public static Circle addCSK(Thing2D root, int index, double[] location, boolean onBottom) throws BadFormulaException {
		// Makes a cutout circle with diameter 0.5, then sets its countersink to the entry at index
		// in Countersink.countersinks.
		Circle c = TemplateBuilder.addCircle(root, Thing2D.PATH_TYPE.CUTOUT, location, .5, onBottom);
		c.setCountersink(Countersink.countersinks.get(index));
		return c;
	}

	public static Circle addCSK(Face face, int index, double[] location, boolean onBottom) throws BadFormulaException {
		return addCSK(face.getFlats(), index, location, onBottom);
	}

	public static Circle addTap(Thing2D root, int index, double[] location, boolean onBottom) throws BadFormulaException {
		Circle c1 = TemplateBuilder.addCircle(root, Thing2D.PATH_TYPE.CUTOUT, location, .5, onBottom);
		// index selects from the tapped-hole array. An out-of-range index throws
		// ArrayIndexOutOfBoundsException after the circle is already attached to root.
		TappedHoleModel[] tapList = TappedHole.getTappedHoleList();
		c1.setTappedHole(new TappedHole(tapList[index].getScrewSizeModel()));

		return c1;
	}

	public static Circle addTap(Face face, int index, double[] location, boolean onBottom) throws BadFormulaException {
		return addTap(face.getFlats(), index, location, onBottom);
	}

	/**
	 * add a PEM to this Thing2D.
	 */
	public static PEM addPEM(Thing2D root, String partNumber, double[] location, boolean onBottom) {
		Parser p = root.getParser();
		// The PEM is loaded by part number through FileReader, using root's parser. It is then
		// attached in the same way as the shapes above.
		PEM pem = FileReader.importPEMByPartNum(partNumber, p);

		Attachment2D a = new Attachment2D(root, pem, location[0], location[1], 0.0, p);
		a.setOnSameSide(onBottom);
		return pem;
	}

	public static PEM addPEM(Face face, String partNumber, double[] location, boolean onBottom) {
		return addPEM(face.getFlats(), partNumber, location, onBottom);
	}

	public static Rectangle addRectangle(Thing2D root, Thing2D.PATH_TYPE type, double[] location, double width, double height, String color, boolean onBottom) throws InvalidFinishException {
		Parser p = root.getParser();
		// The rectangle is built with the width and height passed.
		Rectangle r = new Rectangle(width, height, p);
		r.setType(type);
		// color is optional, and null leaves the rectangle's colour as built. setColorStr can
		// throw InvalidFinishException, and since that happens before the attachment is made, root
		// stays unchanged.
		if (null != color) {
			r.setColorStr(color);
		}
		Attachment2D a = new Attachment2D(root, r, location[0], location[1], 0.0, p);
		a.setOnSameSide(onBottom);
		return r;
	}

	public static Rectangle addRectangle(Face face, Thing2D.PATH_TYPE type, double[] location, double width, double height, String color, boolean onBottom) throws InvalidFinishException {
		// Face overload: it delegates to the Thing2D version with the face's flats as root.
		return addRectangle(face.getFlats(), type, location, width, height, color, onBottom);
	}

}
