/*
 * Represents the 2D flat layout of a face: it holds 2D children through its attachments, draws
 * them, and answers geometry queries by delegating to the parent face when one is set. It is also
 * the root of the editor tree and of DXF export. Its own outline is just its bounding rectangle.
 * After a version 6 import it moves attachment locations into face coordinates and reflects the
 * children to match the face's flips. On request, it merges chains of intersecting cutouts into
 * merged paths.
 */
package com.melrivel.things.thing2d;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds2D;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.DPort;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.merge.Merge;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.thing2d.visitors.DuplicateDimensionLinesRemover;
import com.melrivel.utils.ListHelpers;
import com.melrivel.utils.recursion.IntersectionChain;
import com.melrivel.utils.recursion.RecursionFactory;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class FaceFlats extends Thing2D implements IsRootThing2DForDXFExport, IsEditorRootThing2D
{
	@Override
	public TreePath getTreePath()
	{
		// With a parent face, the flats sit under the face's tree path; without one, they form a
		// root path of their own.
		if (this.getParentFace() != null)
		{
			return this.getParentFace().getTreePath().pathByAddingChild(this);
		} else
		{
			return new TreePath(this);
		}
	}

	// <editor-fold defaultstate="collapsed" desc="ImportantPoints">
	@Override
	public Map<double[], Thing> getImportantPoints()
	{
		// The parent face's points are added to the map returned by the superclass, so callers see
		// both sets.
		Map<double[], Thing> pts = super.getImportantPoints();

		if (this.getParentFace() != null)
		{
			this.getParentFace().addImportantPointsToList(pts);
		}

		return pts;
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="SnapPoints">
	@Override
	public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts)
	{
		List<SnapPoint2D> snapPts = new ArrayList<SnapPoint2D>();
		if (this.parentFace != null)
		{
			// Snap points come only from the face's adjusted profile, and their IDs get a
			// "PROFILE: " prefix. No profile or no face gives an empty list.
			CompositePath profile = this.parentFace.getAdjustedProfile();
			if (null != profile)
			{
				for (SnapPoint2D profileSnapPt : profile.makeSnapPts(false))
				{
					profileSnapPt.setID("PROFILE: " + profileSnapPt.getID());
					snapPts.add(profileSnapPt);
				}
			}
		}
		return snapPts;
	}

	@Override
	public Face getContainingFace()
	{
		return this.getParentFace();
	}

	// </editor-fold>
	@Override
	public void setParentFace(Face parentFace)
	{
		// Keeps the attachment's 3D parent in step with the face. The attachment can be null, so
		// it is checked first.
		super.setParentFace(parentFace);
		if (this.getAttach2D() != null)
		{
			this.getAttach2D().setParent3D(parentFace);
		}
	}

	public FaceFlats()
	{
		super();
		// Each new flats is a template of type OUTLINE, with its attachment at the origin and
		// using its own parser.
		this.setTemplate(true);
		this.setType(PATH_TYPE.OUTLINE);
		this.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, this.getParser()));
	}

	public FaceFlats(String name)
	{
		super(name);
		this.setTemplate(true);
		this.setType(PATH_TYPE.OUTLINE);
		this.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, this.getParser()));
	}

	public FaceFlats(String name, Parser parser)
	{
		super(name, parser);
		this.setTemplate(true);
		this.setType(PATH_TYPE.OUTLINE);
		this.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, this.getParser()));
	}

	public FaceFlats(FaceFlats faceFlats)
	{
		super(faceFlats);
		// The copy gets a fresh attachment instead of sharing the source's. It must be set before
		// setParentFace, so that the face is passed on to this new attachment.
		this.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, this.getParser()));

		this.setParentFace(faceFlats.getParentFace());
	}

	public FaceFlats(Thing2D_v6 faceFlats)
	{
		super(faceFlats);
		this.setTemplate(true);
		this.setAttach2D(new Attachment2D(0.0, 0.0, 0.0, this.getParser()));
	}

	@Override
	public void conversionsAfterImport()
	{
		super.conversionsAfterImport();

		DuplicateDimensionLinesRemover.removeDuplicationIn(this);
	}

	@Override
	public void conversionsAfterImport6to7()
	{
		super.conversionsAfterImport6to7();

		// Needs a parent face, because its transform is read directly. Paths use the 3D flips,
		// while bitmaps use the visual flips.
		Face f = this.getParentFace();
		FaceToViewCoordinateTransform transform = f.getFaceTrans();

		boolean[] flips = transform.getFlipsRelativeTo3D();
		boolean[] visualFlips = transform.getVisualFlipsRelativeTo3D();

		for (Attachment2D a2d : this.getAttachment2Ds())
		{
			// The location is converted before the null-child check, so attachments with no child
			// are still moved into face coordinates.
			transform.convertAttachmentFromViewToFaceForImportV7(a2d);

			if (a2d.getChild() == null)
			{
				Logger.getInstance().addEntry("minor", "face " + f.getName() + " had an attachment with no child");
				continue;
			}

			Thing2D child = a2d.getChild();

			// Branch order matters: any child that has children is handled here, even if it is
			// also a path type. Children that match no branch are left unchanged.
			if (child.hasChildren())
			{
				convertChildrenForConversion(flips, child);
			} else if (child instanceof CompositePath || child instanceof Line || child instanceof Arc || child instanceof DPort)
			{
				fixCompositePathForConversion(flips, child);
			} else if (child instanceof Bitmap)
			{
				fixBitmapForConversion(visualFlips, child);
			}
		}
	}

	private void fixBitmapForConversion(boolean[] visualFlips, Thing2D child)
	{
		try
		{
			// bitmaps use the visual flips; Y is reflected when there is no visual Y flip
			if (visualFlips[0])
			{
				child.reflectFormulaX();
			}
			if (!visualFlips[1])
			{
				child.reflectFormulaY();
			}

		} catch (BadFormulaException ex)
		{
			Logger.getInstance().addEntry("debug", "should not be a problem");
		}
	}

	private void fixCompositePathForConversion(boolean[] flips, Thing2D child)
	{
		try
		{
			if (flips[0])
			{
				child.reflectFormulaX();
			}
			if (flips[1])
			{
				child.reflectFormulaY();
			}
		} catch (BadFormulaException ex)
		{
			Logger.getInstance().addEntry("debug", "should not be a problem");
		}
	}

	private void convertChildrenForConversion(boolean[] flips, Thing2D child)
	{
		try
		{
			if (flips[0])
			{
				child.reflectFormulaX();
			}
			if (flips[1])
			{
				child.reflectFormulaY();
			}
		} catch (BadFormulaException ex)
		{
			Logger.getInstance().addEntry("minor", "unable to reflect parts on import");
			Logger.getInstance().addEntry("minor", ex.getMessage());
		}

		// This runs even if the reflection failed, because the failure is only logged.
		child.fixAnyChildTextForProblemsArisingFromV6ImportAndScaleFactors();
	}

	@Override
	public FaceFlats copy()
	{
		return new FaceFlats(this);
	}

	@Override
	public FaceFlats clone() throws CloneNotSupportedException
	{
		return (FaceFlats) super.clone();
	}

	@Override
	public FaceFlats backUpClone() throws CloneNotSupportedException
	{
		return (FaceFlats) super.backUpClone();
	}

	public void regenerateMergedThing2Ds()
	{
		// Old merged paths are removed before the chains are recomputed, so a merge from an
		// earlier run is not merged again.
		this.clearMergedThing2Ds();
		this.mergeIntersectingCutouts();
	}

	private void clearMergedThing2Ds()
	{
		// The matches are copied into a list first, so that removal happens after the collection
		// has finished.
		List<MergedThing2D> mergedThing2Ds = ListHelpers.asArrayList(Class2DCollector.getThing2DsByClassIn(this, MergedThing2D.class));
		for (MergedThing2D mergedThing2D : mergedThing2Ds)
		{
			mergedThing2D.removeFromParent();
		}
	}

	public double calculateMergeTolerance()
	{
		// The tolerance scales with the larger side. For example, width 200 and height 80 give 200
		// × 0.0005 = 0.1.
		return Math.max(this.getWidth().getVal().doubleValue(), this.getHeight().getVal().doubleValue()) * .0005;
	}

	public void mergeIntersectingCutouts()
	{
		this.mergeCutouts();
	}

	private void mergeCutouts()
	{
		List<IntersectionChain> intersectionChains = RecursionFactory.getIntersectionChainsIn(this);

		for (IntersectionChain intersectionChain : intersectionChains)
		{
			List<Thing2D> cutoutsForMerge = intersectionChain.getChainItems();

			MergedThing2D mergedThing2D = Merge.makeMergedThing2D(cutoutsForMerge, Thing2D.PATH_TYPE.CUTOUT, this.calculateMergeTolerance());

			// A null result, no segments, or a type other than CUTOUT counts as failure. It is
			// only logged, and the loop moves on to the next chain.
			if (mergedThing2D == null || mergedThing2D.getSegments().isEmpty() || mergedThing2D.getType() != PATH_TYPE.CUTOUT)
			{
				Logger.getInstance().addEntry("debug", "failed to merge cutouts");
			}
		}
	}

	@Override
	public void draw(Graphics2D g, LayerDrawOptions options, DisplayStrategy displayStrategy)
	{
		// Attachments are drawn from last to first, so the first attachment is painted last and
		// ends up on top. Options can skip individual children.
		int idx = this.getAttachment2Ds().size();
		while (--idx >= 0)
		{
			Attachment2D a = this.getAttachment2Ds().get(idx);
			if (options.drawThisRootThing2D(a.getChild()))
			{
				a.draw(g, options, displayStrategy);
			}
		}
	}

	@Override
	public GeneralPath getGeneralPath()
	{
		// The flats' own shape is just their bounding rectangle.
		return new GeneralPath(this.getRectBounds());
	}

	@Override
	public Area getAbsoluteArea()
	{
		GeneralPath gp = this.getGeneralPath();
		// Uses the absolute transform; getAreaRelativeTo below uses the transform to the given
		// ancestor instead.
		AffineTransform at = this.getTransform();
		gp.transform(at);
		return new Area(gp);
	}

	@Override
	public Area getAreaRelativeTo(Thing2D parent)
	{
		GeneralPath gp = this.getGeneralPath();
		AffineTransform at = this.getTransformTo(parent);
		gp.transform(at);
		return new Area(gp);
	}

	@Override
	public List<double[]> createBounds()
	{
		Rectangle2D.Double r = this.getRectBounds();
		double x = r.x;
		double y = r.y;
		double w = r.width;
		double h = r.height;

		// The corners go counter-clockwise in y-up terms, starting at the origin corner. For
		// example, x=0, y=0, w=10, h=5 gives (0,0), (10,0), (10,5), (0,5).
		List<double[]> bounds = new ArrayList<double[]>();
		bounds.add(new double[]
				{
					x, y
				});
		bounds.add(new double[]
				{
					x + w, y
				});
		bounds.add(new double[]
				{
					x + w, y + h
				});
		bounds.add(new double[]
				{
					x, y + h
				});
		return bounds;
	}

	/**
	 * for all the attach2D's in the flats other than the given one, subtract
	 * the translation of the single given Translation3D from their locations
	 *
	 * @param transform3Ds
	 * @param attachment2D
	 */
	public void correctAttachment2DsForOriginOffset(List<Transform3D> transform3Ds, Attachment2D attachment2D)
	{
		// Only a list holding exactly one Translation3D changes anything. An empty list, several
		// transforms, or another transform type is logged and leaves every location as it was.
		if (!transform3Ds.isEmpty())
		{
			if (transform3Ds.size() == 1)
			{
				Transform3D transform3D = transform3Ds.get(0);

				if (transform3D instanceof Translation3D)
				{
					Translation3D translation3D = (Translation3D) transform3D;
					for (Attachment2D a : this.getAttachment2Ds())
					{
						if (!a.equals(attachment2D))
						{
							a.getLocation().subtractInPlace(translation3D.getTranslation()[0], translation3D.getTranslation()[1]);
						}
					}
				} else
				{
					Logger.getInstance().addEntry("debug", "We can only correct attachment2D locations by a Translation3D");
				}
			} else
			{
				Logger.getInstance().addEntry("silly", "We require only 1 transform3D here");
			}
		} else
		{
			Logger.getInstance().addEntry("silly", "You need transform3Ds to correct attachment2Ds in face flats");
		}
	}

	public void correctAttachment2DsForOriginOffset(double[] v, Attachment2D attachment2D)
	{
		// The given attachment is skipped, so it keeps its position while all the others shift by
		// the vector's x and y.
		for (Attachment2D a : this.getAttachment2Ds())
		{
			if (!a.equals(attachment2D))
			{
				a.getLocation().subtractInPlace(v[0], v[1]);
			}
		}
	}

	public void addToFlatsWithOffset(List<Thing2D> thing2Ds, double[] offset)
	{
		for (Thing2D t : thing2Ds)
		{
			// Each thing takes on this flats' parser before it is attached, so that its formulas
			// use the same parser. Its location is shifted by minus the offset; for example,
			// offset (5,2) moves (10,10) to (5,8).
			t.setParser(this.getParser(), true);
			Attachment2D h = t.getAttach2D();
			h.getLocation().subtractInPlace(offset[0], offset[1]);
			this.addAttach2D(t.getAttach2D());
		}
	}

	public void transferUserChildrenTo(FaceFlats other)
	{
		for (Thing2D child : this.getUserChildren())
		{
			Attachment2D a = child.getAttach2D();
			// The attachment is removed from this flats before it is copied to the other one. Then
			// the parsers of both the attachment and the child are switched to the other flats'
			// parser.
			this.removeAttach2D(a);
			a.copyTo(other, child);
			a.setParser(other.getParser());
			child.setParser(other.getParser(), true);
		}
	}

    @Override
    public boolean hasPointOnBoundary(double[] pt, boolean canBeArc)
    {
        Face f = this.getContainingFace();
        if (f != null)
        {
            // The point is tested against the face's boundary for the FLAT connection type, in
            // face coordinates. Without a face, the answer is always false.
            List<PathSegmentAbsolute> boundary = f.makeSegmentsInFaceCoords(Connectable.CONNECTION_TYPE.FLAT);
            return PathSegmentAbsoluteInterragator.hasPointOnBoundary(boundary, pt, canBeArc);
        }

        return false;
    }

	@Override
	public void onCreationOfFace()
	{
		// Creating a face is treated the same as placing the flats in a face.
		this.onPlacementInFace();
	}

	@Override
	public double[] flipPointForDXF(double[] pt, boolean flipZ, boolean flipX)
	{
		// The Z flip is applied before the X flip. Each flip is skipped when there is no
		// containing face.
		if (flipZ)
		{
			Face f = getContainingFace();
			if (f != null)
			{
				pt = f.flipZPointForDXF(pt);
			}
		}
		if (flipX)
		{
			Face f = getContainingFace();
			if (f != null)
			{
				pt = f.flipXPointForDXF(pt);
			}
		}
		return pt;
	}

	@Override
	public double[] toPart3DCoords(double[] v, double[] offset, boolean flipZ, Connectable.CONNECTION_TYPE connectionType)
	{
		Face f = getContainingFace();
		if (f != null)
		{
			// Without a face, the vector comes back unchanged and the offset and flags are
			// ignored.
			return f.toPart3DCoords(v, offset, flipZ, connectionType);
		}
		return v;
	}

	@Override
	public boolean isEdgeAttached(int index)
	{
		Face f = getContainingFace();
		if (f != null)
		{
			// Without a face, no edge is reported as attached.
			return f.isEdgeAttached(index);
		}
		return false;
	}

	@Override
	public Rectangle2D.Double getSurroundingRect(LayerDrawOptions drawOptions)
	{
		Face f = getContainingFace();
		if (f != null)
		{
			// With a face, the face's bounds are used and the draw options are ignored.
			return Bounds2D.getSurroundingRect(f);
		}
		return super.getSurroundingRect(drawOptions);
	}

	@Override
	public Rectangle2D.Double getRectForSymmetryDetection()
	{
		// Symmetry is judged on the rectangle of the face's adjusted profile, not on the flats'
		// own bounds.
		return this.getContainingFace().getAdjustedProfile().getRect();
	}
}
