/*
 * Models a hinge face whose only own setting is a formula-backed length, treated as a rectangle of
 * that length along x by the face width along y. importPD rebuilds a hinge from an XML element,
 * picking a parser, then reading exists, length, template flag and child blocks. exportPD writes
 * the same data back as an ordered attribute map under a single "Hinge" key. Geometry queries
 * build their points from the current length value, and the snap point and GL surface methods give
 * empty lists.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.Value;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Hinge extends Face {

	/**
	 * Holds null until a length is set or imported; the geometry methods and exportPD read it
	 * without checking.
	 */
	private Value length;

	public Value getLength() {
		return length;
	}

	public void setLength( Value length ) {
		this.length = length;
	}

	/**
	 * Parses the text against the given parser; a bad formula throws before the field is touched,
	 * so the old length is kept.
	 */
	public void setLength( String length, Parser p ) throws BadFormulaException {
		this.length = new Value( length, p );
	}

	public Hinge() {
		super();
		length = null;
	}

	private Hinge( Hinge b ) {
		super( b );
		// The Value reference is shared with the source, not rebuilt, so both hinges read the same
		// length object.
		this.length = b.length;
	}

	public static Hinge importPD( Thing3D parent, Element doc, Parser parser, MetalInfo metal ) {
		NodeList nodes = doc.getChildNodes();
		Node n = null;
		Hinge f = new Hinge();
		Element compElem = null, apNode = null, conEl = null;

		// A parser read from the element is used only if it defines at least one parameter;
		// otherwise the caller's parser is used.
		Parser p = Parser.importV3( doc, parser );
		if ( p.getParameterSet().size() > 0 ) {
			f.setParser( p, true );
		} else {
			f.setParser( parser, true );
		}

		try {
			f.importExists( doc );
		} catch ( BadFormulaException ex ) {
			Logger.getInstance().addEntry( "minor", "bend", "importV3", "Bad Formula Exception importing Exists in bend: " + ex.getMessage() );
			// A bad exists formula is logged and replaced by a constant 1.0, so the hinge is still
			// imported.
			f.setExist( new Value( Double.valueOf( 1.0 ), f.getParser() ) );
		}

		if ( doc.hasAttribute( "length" ) ) {
			try {
				f.setLength( doc.getAttribute( "length" ), f.getParser() );
			} catch ( BadFormulaException ex ) {
				// A bad length is only logged, which leaves length null when no valid length
				// attribute was read.
				Logger.getInstance().addEntry( "minor", "bend", "importV3", "Bad Formula Exception importing length in bend: " + ex.getMessage() );
			}
		}

		Thing3D.importIsTemplate( f, doc );

		// If a child name repeats, the later element wins, because each match overwrites the saved
		// reference.
		for ( int i = 0; i < nodes.getLength(); i++ ) {
			n = nodes.item( i );
			if ( n.getNodeName().equalsIgnoreCase( "Components" ) ) {
				compElem = ( Element ) n;
			} else if ( n.getNodeName().equalsIgnoreCase( "Connections" ) ) {
				conEl = ( Element ) n;
			} else if ( n.getNodeName().equalsIgnoreCase( "AttachPts" ) ) {
				apNode = ( Element ) n;
			}
		}

		if ( compElem != null ) {
			Thing3D.importComponentsPD( f, compElem, f.getParser() );
		}
		if ( apNode != null ) {
			// Attach points are imported onto the parent, and connections are given both the
			// parent and this hinge; only components go onto the hinge itself.
			Thing3D.importAttachPtsPD( parent, apNode, f.getParser() );
		}
		if ( conEl != null ) {
			Thing3D.importConnectionsPD( parent, f, conEl, f.getParser() );
		}

		return f;
	}

	@Override
	public Map<String, Map<String, Object>> exportPD() {

		Map<String, Object> attributeMap = new LinkedHashMap<>();

		exportFaceHelperFirst( attributeMap );

		// The length goes right after the face's leading fields and before exists and template,
		// and LinkedHashMap keeps that order in the output.
		attributeMap.put( "length", getLength().exportPD() );

		exportExists( attributeMap );

		exportIsTemplate( attributeMap );

		exportSolidHelperLast( attributeMap );

		Map<String, Map<String, Object>> topLevel = new HashMap<>();
		topLevel.put( "Hinge", attributeMap );

		return topLevel;
	}

	@Override
	public Hinge copy() {
		Hinge h = new Hinge( this );
		// Connections are deep-copied after construction because the copy constructor only copies
		// fields.
		h.deepCopyConnections( this );
		return h;
	}

	@Override
	public List<SnapPoint3D> getSnapPts( Connectable.CONNECTION_TYPE connectionType ) {
		return new ArrayList<>();
	}

	@Override
	public List<SnapPoint3D> getTopSnapPts( Connectable.CONNECTION_TYPE connectionType ) {
		return new ArrayList<>();
	}

	@Override
	public List<double[]> getCorners( Connectable.CONNECTION_TYPE connectionType ) {
		List<double[]> corners = new ArrayList<>();
		corners.add( new double[] {0, 0, 0} );
		// Two points along the x axis, e.g. length 50 gives (0,0,0) and (50,0,0).
		corners.add( new double[] {length.getVal(), 0, 0} );
		return corners;
	}

	@Override
	public List<double[]> getTopCorners( Connectable.CONNECTION_TYPE connectionType ) {
		List<double[]> corners = new ArrayList<>();
		// Same two points raised to the metal thickness, e.g. thickness 2 gives z = 2 for both.
		corners.add( new double[] {0, 0, getMetal().getThickness()} );
		corners.add( new double[] {length.getVal(), 0, getMetal().getThickness()} );
		return corners;
	}

	@Override
	public Rotation3D getRotation( Connectable.CONNECTION_TYPE type ) {
		Double r = 0.0;
		return null;
	}

	@Override
	public double[] getLocOnEdge( Integer edgeNum, double whereAt, boolean Outgoing, Connectable.CONNECTION_TYPE type ) {
		return null;
	}

	@Override
	public boolean isEdgeAttached( Integer edgeNum ) {
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void addImportantPointsToList( Map<double[], Thing> pts ) {
	}

	@Override
	public Rectangle2D.Double getFlatViewBounds() {
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public GeneralPath getGeneralPath() {
		double l = getLength().getVal();
		double w = getWidth();
		GeneralPath gp = new GeneralPath();
		// Traces the rectangle and closes it by a line back to the origin, e.g. length 50 and
		// width 10 give (0,0), (50,0), (50,10), (0,10), (0,0).
		gp.moveTo( 0, 0 );
		gp.lineTo( l, 0 );
		gp.lineTo( l, w );
		gp.lineTo( 0, w );
		gp.lineTo( 0, 0 );
		return gp;
	}

	@Override
	public CompositePath makeCompositePath() {
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void buildDXFEntityString( StringBuilder dxfEntities, DXFOptions dxfOptions ) {
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void exportOutlineSVG( Document owner, Node parentN, IsDrawable2D editor, SVGExportOption svgOptions ) {
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void onParserModified( Parser p ) {
		super.onParserModified( p );
	}

	@Override
	protected List<GLSurface> generateGLSurfaces( GLInstance gLInstance, boolean useMergedFlats ) {
		return new ArrayList<>();
	}

	@Override
	protected List<GLSurface> generateDynamicGLSurfaces( GLInstance gLInstance ) {
		return new ArrayList<>();
	}
}
