/*
 * Copies a bend line's inner radius, bend angle, K-factor and thickness into its own fields when
 * it is built. Bend allowance, flat bend width and DXF export then read these copied values. The
 * copy constructor and unClone carry the four values over to a copy or restore them. Export writes
 * the bend geometry on the folder-bends layer, adds extended data with the radius and angle, and
 * warns when the radius is below the folder minimum.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.formula.Conversions;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class ParsedBendLine extends BendLine {
	/**
	 * The angle is kept in degrees and turned into radians only where it is used. A NaN K-factor
	 * or thickness means the bend parameters are undefined, which setAttach2D checks.
	 */
	private double parsedInnerRad, parsedBendAngle, parsedKFactor, parsedThickness;

	/**
	 * Copies the four values from the source and takes over its ID, so the parsed line keeps the
	 * same identity.
	 */
	public ParsedBendLine(BendLine bendLine) {
		super(bendLine);
		initParsedAttributes(bendLine);
		setID(bendLine.getID());
	}

	public ParsedBendLine(ParsedBendLine pbl){
		super(pbl);
		this.parsedInnerRad = pbl.parsedInnerRad;
		this.parsedBendAngle = pbl.parsedBendAngle;
		this.parsedKFactor = pbl.parsedKFactor;
		this.parsedThickness = pbl.parsedThickness;
	}

	/**
	 * Calls getVal() on the K-factor and thickness, so the source must have both set. When the
	 * source has an attachment, it is copied onto this line with no parent.
	 */
	private void initParsedAttributes(BendLine pbl) {
		parsedInnerRad = pbl.getInnerRad();
		parsedBendAngle = pbl.getBAng();
		parsedKFactor = pbl.getKFactor().getVal();
		parsedThickness = pbl.getThickness().getVal();
        Attachment2D attach2D = pbl.getAttach2D();
        if(attach2D != null){ attach2D.copyToNoParent(this); }
	}

	public ParsedBendLine copy(){
		return new ParsedBendLine(this);
	}

    /**
     * Unlike copy(), this also gives the new line its own copy of the attachment through the
     * overridden setAttach2D, which rebuilds its center line.
     */
    public ParsedBendLine copyWithAttach2D(){
        ParsedBendLine pbl = copy();
        if( this.getAttach2D() != null ){ pbl.setAttach2D(this.getAttach2D().copy()); }
        return pbl;
    }

	// a shallow clone is sufficient here, but:
	// must be updated if anything point-based is added to this class!
	public ParsedBendLine clone() throws CloneNotSupportedException {
		return (ParsedBendLine) super.clone();
	}

	public ParsedBendLine backUpClone() throws CloneNotSupportedException {
		return (ParsedBendLine) super.backUpClone();
	}

	/**
	 * The superclass state is restored first, then the four copied values. The assert runs only
	 * when assertions are enabled; otherwise a wrong type fails at the cast.
	 */
	public void unClone(Object other) {
		super.unClone(other);
		assert other instanceof ParsedBendLine : "Trying to unclone a ParsedBendLine from a non-ParsedBendLine";
		ParsedBendLine pbl = (ParsedBendLine) other;
		this.parsedBendAngle = pbl.parsedBendAngle;
		this.parsedInnerRad = pbl.parsedInnerRad;
		this.parsedKFactor = pbl.parsedKFactor;
		this.parsedThickness = pbl.parsedThickness;
	}

	/**
	 * Arc length along the neutral axis: (innerRad + thickness * kFactor) times the angle in
	 * radians, taken as positive. Example: radius 1, thickness 2, K 0.5 and 90 degrees give 2 *
	 * pi/2 ≈ 3.1416.
	 */
	public Double getBendAllowance() {
		double neutralRadius = (parsedInnerRad + parsedThickness * parsedKFactor);
		double tempBAng = Conversions.deg2rad(parsedBendAngle);
		return Math.abs(neutralRadius * tempBAng);
	}

	/**
	 * Arc length at the inner radius. Example: radius 2 at -90 degrees gives |2 * -pi/2| ≈ 3.1416.
	 */
	public Double getFlatBendWidth() {
		if (getMetal() == null) {
			return Double.NaN;
		} else {
			return Math.abs(parsedInnerRad * Conversions.deg2rad(parsedBendAngle));
		}
	}

    @Override
    public void setAttach2D(Attachment2D attach) {
        super.setAttach2D(attach);
        // The center line is rebuilt before the early return, so the line geometry follows the new
        // attachment even when the bend parameters are undefined.
        initCenterLine(); // sets correct line data

        // skip when the bend parameters are undefined
        if (Double.isNaN(parsedKFactor) || Double.isNaN(parsedThickness)) {
            return;
        }

        setIncomingAndOutgoing();
    }

	// ***********************************
	// DXF CUT export methods
	// ***********************************
	@Override
	public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer parentLayer) {
		String endLine = Constants.eol;
		// Nothing is written when no folder-bends layer is set in the options.
		if (dxfOptions.getFolderBendsLayer() != null) {
			StringBuilder bendLineTemplateSB = new StringBuilder();
			bendLineTemplateSB.append("  0").append(endLine);
			bendLineTemplateSB.append("LINE").append(endLine);
			bendLineTemplateSB.append("100").append(endLine);
			bendLineTemplateSB.append("AcDbLine").append(endLine);
			// append layer data
			DXFLayer layer = dxfOptions.getFolderBendsLayer();
			layer.addLayerLabelToEntity(bendLineTemplateSB);
			// append line type data
			bendLineTemplateSB.append("  6").append(endLine);
			bendLineTemplateSB.append(dxfOptions.getFolderBendsLayer().getLineType()).append(endLine);

			// create geometry for the bend line
			LineSegment behindLineGuide = new LineSegment(getEndPoint());
			behindLineGuide.setParent(this);
			IsRootThing2DForDXFExport tempRoot = this.getBuildDXFEntityStringRootThing2D(dxfOptions);
			behindLineGuide.buildDXFEntityString(sb, dxfOptions, dxfOptions.getFolderBendsLayer(), tempRoot);

			// create datas for bendline
			List<String> bendDatas = new ArrayList<String>();
			bendDatas.add("InnerRadius=" + parsedInnerRad);
			Double tempBAng = parsedBendAngle;
			// With flipZ the sign of the angle is reversed, so 90 is written as -90.
			if(dxfOptions.isFlipZ()) { tempBAng *= -1; }
			bendDatas.add("BendAngleDeg=" + tempBAng);

			sb.append(DXFWriter.CreatePOS3000ExtendedData("POS3000_V3_BENDINGLINE", bendDatas));
			// A radius that is too small still exports; it only adds a warning to the options.
			if (parsedInnerRad < Constants.minimumRadiusFolder) {
				dxfOptions.addCreationWarning(new DXFCreationWarnings(String
						.format("Bend has radius %f which is less than tool radius %f ", parsedInnerRad,
								Constants.minimumRadiusFolder), this));
			}
		}
	}

	// ***********************************
	// Parsed data properties
	// ***********************************
	public double getParsedBendAngle() {
		return parsedBendAngle;
	}

	public double getParsedInnerRad() {
		return parsedInnerRad;
	}

	public double getParsedKFactor() {
		return parsedKFactor;
	}

	public double getParsedThickness() {
		return parsedThickness;
	}

}
