/*
 * Models a legacy sheet-metal bend face and rebuilds all of its geometry from a few parsed Values.
 * importV2 reads kFac, length and angle from XML and then irad, whose setter runs
 * calcBendDistortion. That call fills the cached Double sizes: outer and neutral radii, bend
 * allowance, arc lengths, set-backs and compensations. OnChanged repeats the derivation. The bent
 * flag, switched by flatten and unflatten, picks between two shapes in every geometry method: an
 * arc swept about the x axis with its centre at y = 0, z = oRad, or a flat box as wide as bAllow.
 * Corners, polygons, GL surfaces, the 2D outline and the rotation all read those cached sizes, so
 * the derivation must run first.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.solids.faces.Bend;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.space.GLSurface;
import com.melrivel.space.Point3D;
import com.melrivel.space.Polygon;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Connectable_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A sheet-metal bend between two faces. It is modelled as a curved strip bent about the x axis, or
 * as a flat strip as wide as the bend allowance when flattened. x runs along the bend line from 0
 * to length.
 */
public class Bend_v6 extends Face_v6
{

    /**
     * The k-factor places the neutral axis through the thickness as a fraction: calcBendDistortion
     * sets neuRad to iRad plus thickness times kFac, so 0 puts it on the inner radius and 1 on the
     * outer one.
     */
    private Value kFac;
    /**
     * The bend angle is kept in degrees, and every use converts it to radians first, through
     * deg2rad or by multiplying by PI/180.
     */
    private Value bAng;
    /**
     * Measured along x: every corner, polygon, surface and outline spans x from 0 to this value,
     * and the geometry methods read it on each call rather than caching it.
     */
    private Value length; //distance from one side of the bend to the other
    
    /**
     * Outside the constructors, these cached Doubles are written only by calcBendDistortion. They
     * stay null until it first runs, and they keep old values if kFac or bAng changes without a
     * recompute.
     */
    private Double widthKFac0;  //width of face on inner radius
    private Double bAllow;  //width of face at neutral axis
    private Double bInArcLength, bOutArcLength;  //arc length of the bend on the inner, and outer bend radii
    private Double bInSetBack, bOutSetBack;  //how far back from the beginning of the bend does this start
    /**
     * bInSetBack times 2 minus bAllow; negative when the arc is longer than the two set-backs.
     */
    private Double bInComp, bOutComp;  //how much compensation is needed for the inner arc
                                        //(bInSetBack * 2) - bAllow
    
    private Value iRad;
    /**
     * oRad is iRad plus the thickness and is also the z of the arc centre, so the outer arc starts
     * at z = 0 and the inner arc at z = thickness.
     */
    private Double oRad;
    /**
     * Radius of the neutral axis; bAllow is this radius times the angle in radians.
     */
    private Double neuRad;
    /**
     * getRotation dereferences this axis, so it must be set before that call; importV2 always sets
     * it to the x axis, but the no-argument constructor leaves it null.
     */
    private Point3D bAxis;  //bend axis is the direction to rotate around if rotating prior to difference.
    
    /**
     * Never null from either constructor, which the unboxing in isBent and the copy constructor
     * rely on.
     */
    private Boolean bent; // presently bent if true
    
    public Value getkFac() {
        return kFac;
    }

    public void setkFac(Value kFac) {
        this.kFac = kFac;
    }

    /**
     * The formula is parsed before the field is assigned, so a bad formula throws and kFac keeps
     * its old value; the cached sizes are not recomputed here.
     */
    public void setkFac(String kFac, Parser p) throws BadFormulaException
    {
        this.kFac = new Value(kFac, p);
    }

    
    
    public Value getbAng() {
        return bAng;
    }

    public void setbAng(Value bAng) {
        this.bAng = bAng;
    }

    /**
     * As with kFac, a bad formula leaves bAng unchanged, and a new angle alone does not update the
     * cached sizes until setiRad or OnChanged runs calcBendDistortion.
     */
    public void setbAng(String bAng, Parser p) throws BadFormulaException
    {
        this.bAng = new Value(bAng, p);
    }


    public Value getLength() {
        return length;
    }

    /**
     * Nothing is derived from length, so a new value takes effect on the next geometry or outline
     * call without any recompute.
     */
    public void setLength(Value length) {
        this.length = length;
    }

    public void setLength(String length, Parser p) throws BadFormulaException
    {
        this.length = new Value(length, p);
    }

    public Double getwidthKFac0()
    {
        return widthKFac0;
    }
    
    /**
     * The flat width is the bend allowance, the arc length along the neutral axis, so flattened
     * outlines use the neutral length.
     */
    @Override
    public Double getWidth()
    {
        return bAllow;
    }

    public Double getbInArcLength() {
        return bInArcLength;
    }

    public Double getbOutArcLength() {
        return bOutArcLength;
    }

    public Double getbInSetBack() {
        return bInSetBack;
    }

    public Double getbOutSetBack() {
        return bOutSetBack;
    }

    public Double getbInComp() {
        return bInComp;
    }

    public Double getbOutComp() {
        return bOutComp;
    }

    public Value getiRad() {
        return iRad;
    }

    /**
     * Recomputes derived sizes only when kFac is already set. bAng must be set before this call,
     * or calcBendDistortion fails on the angle.
     */
    public void setiRad(Value iRad, MetalInfo metal)
    {
        this.iRad = iRad;
        // A null iRad is stored without a recompute, so the cached sizes keep whatever values they
        // had before; a null kFac skips the recompute the same way.
        if( ((this.iRad != null) && (kFac != null)))
        {
            calcBendDistortion(iRad, metal.getThickness(), this.kFac);
        }
    }
    
    /**
     * Derives every bend size from the inner radius, the metal thickness, kFac and bAng, with the
     * angle in degrees. kFac is read from the field, and bAng, kFac and iRad must all be set.
     * Example with iRad 1, thickness 2, kFac 0.5 and 90 degrees: oRad 3, neuRad 2, bAllow 3.1416,
     * bInArcLength 1.5708, bOutArcLength 4.7124, bInSetBack 1, bOutSetBack 3, bInComp -1.1416,
     * bOutComp 2.8584.
     */
    public void calcBendDistortion(Value iRad, double metalThickness, Value kfactor)
    {
        // oRad and neuRad are computed first because the allowance, the outer arc and the outer
        // set-back below read them.
        oRad = iRad.getVal() + metalThickness;
        neuRad = iRad.getVal() + (metalThickness * this.kFac.getVal());
        // This uses the same formula as bInArcLength, so the two are always equal.
        widthKFac0 = iRad.getVal() * Conversions.deg2rad(bAng.getVal());
        // Each arc length is its radius times the angle in radians, so the inner, neutral and
        // outer lengths differ only in radius; the neutral one is the flat width that getWidth
        // returns.
        bAllow = neuRad * Conversions.deg2rad(bAng.getVal());
        bInArcLength = iRad.getVal() * Conversions.deg2rad(bAng.getVal());
        bOutArcLength = oRad * Conversions.deg2rad(bAng.getVal());
        // The set-back uses the tangent of half the angle: at 90 degrees tan of 45 degrees is 1,
        // so each set-back equals its radius, and as the angle nears 180 degrees the tangent and
        // both set-backs grow very large.
        bInSetBack = iRad.getVal() * Math.tan(Conversions.deg2rad(bAng.getVal()) / 2);
        bOutSetBack = oRad * Math.tan(Conversions.deg2rad(bAng.getVal()) / 2);
        bInComp = (bInSetBack * 2) - bAllow;
        bOutComp = (bOutSetBack * 2) - bAllow;
    }
    /**
     * The string is parsed before setiRad runs, so a bad formula throws with iRad and the cached
     * sizes unchanged.
     */
    public void setiRad(String iRad, Parser p, MetalInfo metal)throws BadFormulaException
    {
        setiRad(new Value(iRad, p), metal);
    }

    public Double getoRad() {
        return oRad;
    }

    public Double getneuRad() {
        return neuRad;
    }

    
    
    public Point3D getbAxis()
    {
        return bAxis;
    }

    public void setbAxis(Point3D bAxis)
    {
        this.bAxis = bAxis;
    }
    

    
    
    public Boolean isBent() 
    {
        return bent;
    }
    
    /**
     * bent is changed before the redraws so that children and this face see the flattened state.
     */
    @Override
    public void flatten() 
    {
        super.flatten();
        bent = false;
        // Children are redrawn before this face, in the order getChildConnections returns them.
        for (Connectable_v6 c : getChildConnections())
        {
            c.redraw();
        }
        this.redraw();
    }
    @Override
    public void unflatten()
    {
        // unflatten mirrors flatten in the same order, with bent set true before any redraw.
        super.unflatten();
        bent = true;
        for (Connectable_v6 c : getChildConnections())
        {
            c.redraw();
        }
        this.redraw();
    }
    
    /**
     * Basic constructor for bend
     */
    public Bend_v6()
    {
        // Every size starts null, so kFac, bAng, length and iRad must be set, in an order that
        // lets setiRad recompute, before any geometry, rotation or export call.
        this.kFac = null;
        this.bAng = null;
        this.length = null;

        this.bAllow = null;
        this.iRad = null;
        this.oRad = null;

        this.bAxis = null;
        // A new bend starts flat; unflatten switches it to the curved shape.
        bent = false;
    }

    /**
     * copy constructor
     * @param b bend to copy
     */
    public Bend_v6(Bend_v6 b)
    {
        super(b);
        // Values and the axis are assigned by reference, so the copy and b share the same Value
        // and Point3D objects, and any change made to one of those objects is seen by both bends.
        this.kFac = b.kFac;
        this.bAng = b.bAng;
        this.length = b.length;
        this.bAllow = b.bAllow;
        this.iRad = b.iRad;
        this.oRad = b.oRad;
        this.bAxis = b.bAxis;
        this.bent = new Boolean(b.isBent());
    }

    /**
     * Builds a bend from a Bend element. The order matters: kFac, length and angle are set before
     * irad, because setting irad triggers calcBendDistortion, which reads kFac and bAng. Returns
     * null if any formula other than kfactor or exist fails to parse.
     */
    static public Bend_v6 importV2(Thing_v6 parent, Element doc, Parser parser, MetalInfo metal)
    {
        try {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        Bend_v6 f = new Bend_v6();
        Element compElem = null;
        Element apNode = null;
        Element conEl = null;
        // The parser is attached to the bend before any of its Values are built.
        f.setParser(parser);
        // A missing kfactor defaults to 0.5, and one that fails to parse also falls back to 0.5,
        // so import goes on.
        if(doc.hasAttribute("kfactor")){
            try{
            f.setkFac(new Value(doc.getAttribute("kfactor"), parser));
            } catch (BadFormulaException ex) {
                System.out.println("Bad KFactor in bend ");
                f.setkFac(new Value(0.5,parser));
            }
        }else
        {
            f.setkFac(new Value(0.5,parser));
        }

        // Like kfactor, a bad exist formula does not abort the import; exist falls back to a Value
        // of 1.0.
        try{
            f.importExists(doc);
        } catch (BadFormulaException ex) {
            System.out.println("Bad Exist in bend");
            f.setExist(new Value(1.0, parser));
        }
        Thing_v6.importIsTemplate(f, doc);

        f.setLength(new Value(doc.getAttribute("length"), parser));
        f.setbAng(new Value(doc.getAttribute("angle"), parser));
        f.setiRad(new Value(doc.getAttribute("irad"), parser), metal);
        f.name = doc.getAttribute("name");
        // The bend axis is always the x axis, the same axis the arc geometry below curves about.
        f.setbAxis(new Point3D("1","0","0", parser));
        // If a child name repeats, the last element of that name wins.
        for(int i=0;i<nodes.getLength();i++)
            {
                n = nodes.item(i);
                // Child names match case-insensitively, and children with any other name, such as
                // whitespace text nodes, are skipped.
                if (n.getNodeName().equalsIgnoreCase("Components"))
                {
                    compElem = (Element)n;
                }else if (n.getNodeName().equalsIgnoreCase("Connections"))
                {
                    conEl = (Element)n;
                }else if (n.getNodeName().equalsIgnoreCase("AttachPts"))
                {
                    apNode = (Element)n;
                }
            }
        // Components are imported first, then attach points, then connections, and each step is
        // skipped when its element is absent.
        if(compElem != null)
        {
            Thing_v6.importComponentsV2(f, compElem, parser, metal);
        }
        if (apNode != null)
        {
            // Attach points are imported onto the parent, not onto this bend.
            Thing_v6.importAttachPtsV2(parent,apNode, parser);
        }
        if (conEl!= null)
        {
            // Connections are linked with both the parent and this bend, after the bend's
            // components have been imported.
            Thing_v6.importConnectionsV2(parent, f, conEl, parser);
        }
        return f;
        } catch (BadFormulaException ex) {
            // Only the bend's name is printed, not the exception, and the caller gets null instead
            // of a partly built bend.
            System.out.println("Error importing bend " + doc.getAttribute("name"));
            return null;
        }
    }

    /**
     * length, angle, irad and kfactor must all be set. A bend from the no-argument constructor has
     * them null.
     */
    @Override
    public void exportPD(Document doc, Node parentN, boolean UseShorthand)
    {

        // The attribute names match those importV2 reads, so an exported bend can be imported
        // again.
        Element e = doc.createElement("Bend");
        exportHelperPD(doc, e);
        e.setAttribute("length", this.getLength().exportPD());
        e.setAttribute("angle", this.getbAng().exportPD());
        e.setAttribute("irad", this.getiRad().exportPD());
        e.setAttribute("kfactor", this.getkFac().exportPD());
        exportExists(e);
        exportIsTemplate(e);
	parentN.appendChild(e);
    }

    @Override
    public List<double[]> getCorners()
    {
        // The four corners go round the face: first the start edge at y = 0 from x = 0 to length,
        // then the far edge from x = length back to 0.
        List <double[]> corners = new ArrayList<double[]>();
        corners.add(new double[] {0,0,0});
        corners.add(new double[] {length.getVal(),0,0});

        if(isBent())
        {
            // This is the end of the outer arc at bAng, which for a 90 degree bend, where sin is 1
            // and cos is 0, gives (oRad, oRad).
            double endAng = Conversions.deg2rad(bAng.getVal());
            // The far corner's z is oRad minus cos times oRad, which is 0 at angle 0 and rises to
            // oRad at 90 degrees.
            corners.add(new double[] {length.getVal(), Math.sin(endAng) * oRad, oRad - (Math.cos(endAng) * oRad)});
            corners.add(new double[] {0, Math.sin(endAng) * oRad, oRad - (Math.cos(endAng) * oRad)});
        }else
        {
            // Flat, the far edge lies at y = bAllow, through getWidth, in the z = 0 plane.
            corners.add(new double[] {length.getVal(), this.getWidth(), 0});
            corners.add(new double[] {0, this.getWidth(), 0});
        }
        return corners;
    }

    @Override
    public List<double[]> getTopCorners(MetalInfo metal)
    {
        List <double[]> corners = new ArrayList<double[]>();
        // These corners sit on the thickness side: at angle 0 the inner arc is at z = oRad - iRad,
        // which is the thickness.
        corners.add(new double[] {0,0,metal.getThickness()});
        corners.add(new double[] {length.getVal(),0,metal.getThickness()});

        if(isBent())
        {
            // oRad minus thickness is iRad, so this is the end of the inner arc at bAng.
            double endAng = Conversions.deg2rad(bAng.getVal());
            double inRad = oRad - metal.getThickness();
            // z uses oRad as the centre height while the radius is inRad, which matches the inner
            // arc in getPolygons.
            corners.add(new double[] {length.getVal(), Math.sin(endAng) * inRad, oRad - (Math.cos(endAng) * inRad)});
            corners.add(new double[] {0, Math.sin(endAng) * inRad, oRad - (Math.cos(endAng) * inRad)});
        }else
        {
            corners.add(new double[] {length.getVal(), this.getWidth(), 0});
            corners.add(new double[] {0, this.getWidth(), 0});
        }
        return corners;
    }

    @Override
    public Rotation getRotation() 
    {
        // With bent false the rotation keeps a zero angle about bAxis, so the axis must still be
        // set.
        Double angle = 0.0;
        // A flat bend has no rotation; a bent one turns by bAng degrees about bAxis.
        if(bent)
        {
            angle = bAng.getVal();
        }
        // The angle is passed on in degrees as read from bAng, with no conversion.
        return new Rotation(getbAxis().getDPoint(), angle);
    }

    @Override
    public Rotation getRotationOnEdge(Integer edgeNum, Boolean Outgoing)
    {
        // Every edge gets a zero rotation about z, whatever edgeNum or Outgoing is.
        return new Rotation(new double[] {0,0,1.}, 0.);
    }

    /**
     * edgeNum is ignored. The incoming edge is the start line at y = 0, and the outgoing edge is
     * the far end, which depends on the bent state.
     */
    @Override
    public double[] getLocOnEdge(Integer edgeNum, double whereAt, boolean Outgoing)
    {
        if(!Outgoing)
        {
            // whereAt is used directly as the x position along the bend line.
            return new double[] {whereAt,0,0};
        }else
        {
            if(bent)
            {
                double endAng = Conversions.deg2rad(bAng.getVal());
                // This is the same end point as the far corners in getCorners, on the outer arc.
                return new double[] {whereAt, Math.sin(endAng) * oRad, oRad - (Math.cos(endAng) * oRad)};
            }else
            {
                Double y = this.bAllow;
                return new double[] {whereAt,this.getWidth(), 0};
            }
        }
    }
    

    @Override
    public ArrayList<Polygon> getPolygons(MetalInfo metal)
    {
        // Every bend gets PointsInBend points whatever its angle, as in the current model's bends.
        // The loops need nPts of at least 2: with 1, the step bAng/(nPts-1) divides by zero.
        int nPts = Constants.PointsInBend;
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        ArrayList<double[]> tmp = new ArrayList<double[]>();
        if(isBent())
        {
            ArrayList<double[]> innerside0 = new ArrayList<double[]>(); //points on the inner radius, x = 0
            ArrayList<double[]> innerside1 = new ArrayList<double[]>(); //the same array, y & z the same, x = length
            ArrayList<double[]> outerside0 = new ArrayList<double[]>(); //y and z are the oRad - cos and sin values, x = 0
            ArrayList<double[]> outerside1 = new ArrayList<double[]>(); //same as above, but x = length

            double y = 0.;
            double z = 0.;
            double angle = 0.;
            // Index idx in all four lists is the same angular sample, which the strips below rely
            // on when they pair points.
            for(int idx=0; idx < nPts; idx++)
            {   
                // The angle sweeps from 0 to bAng degrees in nPts-1 equal steps and is converted
                // to radians, so the first and last samples are the exact ends of the bend.
                angle = this.bAng.getVal()/(nPts-1)*idx*Math.PI/180;
                //degrees to radians
                y = Math.sin(angle) * this.iRad.getVal();
                // Both arcs are centred at y = 0, z = oRad. At angle 0 the inner arc sits at z =
                // thickness and the outer arc at z = 0, which matches the flat strip's bottom and
                // top faces.
                z = oRad - (Math.cos(angle) * this.iRad.getVal());
                innerside0.add(new double[] {0, y, z});
                innerside1.add(new double[] {this.length.getVal(), y, z});
                // The outer arc reuses the angle with oRad, so at 90 degrees its end is at y =
                // oRad, z = oRad.
                y = Math.sin(angle) * this.oRad;
                z = oRad - (Math.cos(angle) * this.oRad);
                outerside0.add(new double[] {0, y, z});
                outerside1.add(new double[] {this.length.getVal(), y, z});
            }
            
            // The two end caps come first, then the x = 0 and x = length side strips, then the
            // outer and inner curved strips.
            tmp.clear();
            // Start cap at angle 0: the inner and outer points at both ends form one quad across
            // the thickness.
            tmp.add(innerside0.get(0));
            tmp.add(innerside1.get(0));
            tmp.add(outerside1.get(0));
            tmp.add(outerside0.get(0));
            polys.add(new Polygon(tmp)); //simple Polygon
            
            tmp.clear();
            // End cap at index nPts - 1, the full bend angle.
            tmp.add(innerside0.get(nPts-1));
            tmp.add(innerside1.get(nPts-1));
            tmp.add(outerside1.get(nPts-1));
            tmp.add(outerside0.get(nPts-1));
            polys.add(new Polygon(tmp)); //simple Polygon
            
            tmp.clear();
            // Alternating inner and outer points make a quad strip whose quads span the wall
            // between consecutive samples at x = 0; the next loop does the same at x = length.
            for(int idx=0; idx<nPts; idx++)
            {
                tmp.add(innerside0.get(idx));
                tmp.add(outerside0.get(idx));
            }
            polys.add(new Polygon(tmp, Polygon.type.QUADSTRIP));
            
            tmp.clear();
            for(int idx=0; idx<nPts; idx++)
            {
                tmp.add(innerside1.get(idx));
                tmp.add(outerside1.get(idx));
            }
            polys.add(new Polygon(tmp, Polygon.type.QUADSTRIP));
            
            //the outer half of the bend
            tmp.clear();
            for(int idx=0; idx<nPts; idx++)
            {
                tmp.add(outerside0.get(idx));
                tmp.add(outerside1.get(idx));
            }
            polys.add(new Polygon(tmp, Polygon.type.QUADSTRIP));
            
            tmp.clear();
            for(int idx=0; idx<nPts; idx++)
            {
                tmp.add(innerside0.get(idx));
                tmp.add(innerside1.get(idx));
            }
            polys.add(new Polygon(tmp, Polygon.type.QUADSTRIP));

        }else
        {
            // Flattened, the bend is a box of length by bAllow by thickness. Each point is named
            // by which of x, y and z take the far value.
            double [] p000 = new double[] {0, 0, 0};
            double [] p100 = new double[] {length.getVal(), 0, 0};
            double [] p010 = new double[] {0, bAllow, 0};
            double [] p001 = new double[] {0, 0, metal.getThickness()};
            double [] p101 = new double[] {length.getVal(), 0, metal.getThickness()};
            double [] p110 = new double[] {length.getVal(), bAllow, 0};
            double [] p011 = new double[] {0, bAllow, metal.getThickness()};
            double [] p111 = new double[] {length.getVal(), bAllow, metal.getThickness()};
            

            // Faces in order: bottom at z = 0, top at z = thickness, the x = 0 and x = length
            // ends, then the y = 0 and y = bAllow sides.
            tmp.add(p000);
            tmp.add(p100);
            tmp.add(p110);
            tmp.add(p010);
            polys.add(new Polygon(tmp));

            tmp.clear();
            tmp.add(p001);
            tmp.add(p101);
            tmp.add(p111);
            tmp.add(p011);
            polys.add(new Polygon(tmp));

            tmp.clear();
            tmp.add(p000);
            tmp.add(p001);
            tmp.add(p011);
            tmp.add(p010);
            polys.add(new Polygon(tmp));

            tmp.clear();
            tmp.add(p100);
            tmp.add(p110);
            tmp.add(p111);
            tmp.add(p101);
            polys.add(new Polygon(tmp));

            tmp.clear();
            tmp.add(p000);
            tmp.add(p100);
            tmp.add(p101);
            tmp.add(p001);
            polys.add(new Polygon(tmp));

            tmp.clear();
            tmp.add(p010);
            tmp.add(p110);
            tmp.add(p111);
            tmp.add(p011);
            polys.add(new Polygon(tmp));
        }
        return polys;
    }

    @Override
    public List<GLSurface> getGLSurfaces(MetalInfo metal)
    {
        // The same point count rule and limits as in getPolygons apply here.
        int nPts = Constants.PointsInBend;
        List<GLSurface> surfs = new ArrayList<GLSurface>();

        if(isBent())
        {
            // Unlike getPolygons, this branch also stores each sample's cos and sin, so the
            // normals use exactly the angles of the points.
            double bendAngle = this.bAng.getVal();
            List<double[]> innerside0 = new ArrayList<double[]>(); //points on the inner radius, x = 0
            List<double[]> innerside1 = new ArrayList<double[]>(); //the same array, y & z the same, x = length
            List<double[]> outerside0 = new ArrayList<double[]>(); //y and z are the oRad - cos and sin values, x = 0
            List<double[]> outerside1 = new ArrayList<double[]>(); //same as above, but x = length
            List<double[]> cosSin = new ArrayList<double[]>(); //helps make normals.

            double y = 0.;
            double z = 0.;
            double angle = 0.;
            double cos = 0.;
            double sin = 0.;
            // Same sampling as getPolygons: nPts angles from 0 to the bend angle in equal steps.
            for(int idx=0; idx < nPts; idx++)
            {
                angle = bendAngle/(nPts-1)*idx*Math.PI/180.;
                cos = Math.cos(angle);
                sin = Math.sin(angle);
                y = sin * this.iRad.getVal();
                z = oRad - (cos * this.iRad.getVal());
                innerside0.add(new double[] {0, y, z});
                innerside1.add(new double[] {this.length.getVal(), y, z});
                y = sin * this.oRad;
                z = oRad - (cos * this.oRad);
                outerside0.add(new double[] {0, y, z});
                outerside1.add(new double[] {this.length.getVal(), y, z});
                cosSin.add(new double[] {cos, sin});
            }

            //the start, use the innerside1[] for location
            //normal is (0,-1,0)
            double[] normal = new double[] {0.,-1.,0.};
            // The start cap lies in the plane y = 0, and the bend moves toward positive y as the
            // angle grows, so the cap faces -y.
            List<double[]> aLoop = new ArrayList<double[]>();
            aLoop.add(VecMath.concatArrays(innerside1.get(0), normal));
            aLoop.add(VecMath.concatArrays(innerside0.get(0), normal));
            aLoop.add(VecMath.concatArrays(outerside0.get(0), normal));
            aLoop.add(VecMath.concatArrays(outerside1.get(0), normal));
            GLSurface aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON);
            surfs.add(aSurface);

            //the end, use the outerside1[] or innerside1[]
            //normal is (0, cos, sin)
            normal = new double[] {0., cosSin.get(nPts-1)[0], cosSin.get(nPts-1)[1]};
            // (cos, sin) in y and z is the arc's tangent at the final angle, pointing away from
            // the bend; at 90 degrees it is (0, 0, 1).
            aLoop = new ArrayList<double[]>();
            aLoop.add(VecMath.concatArrays(innerside0.get(nPts-1), normal));
            aLoop.add(VecMath.concatArrays(innerside1.get(nPts-1), normal));
            aLoop.add(VecMath.concatArrays(outerside1.get(nPts-1), normal));
            aLoop.add(VecMath.concatArrays(outerside0.get(nPts-1), normal));
            aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON);
            surfs.add(aSurface);

            // side at x = 0
            normal = new double[] {-1.,0.,0.};
            // The x = 0 side is a triangle strip of outer-then-inner pairs, one pair per sample.
            aLoop = new ArrayList<double[]>();
            // Within each pair, the vertex order sets the strip's triangle winding. Swapping the
            // pair reverses the facing for the normal given.
            for(int idx=0; idx < nPts; idx++)
            {
                aLoop.add(VecMath.concatArrays(outerside0.get(idx), normal));
                aLoop.add(VecMath.concatArrays(innerside0.get(idx), normal));
            }
            aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.TRISTRIP);
            surfs.add(aSurface);

            // side at x = length
            normal = new double[] {1.,0.,0.};
            // This side pairs inner before outer, the reverse of the x = 0 side, so the two strips
            // wind in opposite directions to match their opposite normals.
            aLoop = new ArrayList<double[]>();
            for(int idx=0; idx < nPts; idx++)
            {
                aLoop.add(VecMath.concatArrays(innerside1.get(idx), normal));
                aLoop.add(VecMath.concatArrays(outerside1.get(idx), normal));

            }
            aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.TRISTRIP);
            surfs.add(aSurface);
            // outer surface
            aLoop = new ArrayList<double[]>();
            for(int idx=0; idx < nPts; idx++)
            {
                // The outward radial direction from the centre (0, oRad) is (sin, -cos) in y and
                // z.
                normal = new double[] {0,cosSin.get(idx)[1], -(cosSin.get(idx)[0])};
                // Both curved strips pair the x = length point before the x = 0 one, and give each
                // sample its own normal, which follows the curve.
                aLoop.add(VecMath.concatArrays(outerside1.get(idx), normal));
                aLoop.add(VecMath.concatArrays(outerside0.get(idx), normal));
            }
            aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.TRISTRIP);
            surfs.add(aSurface);

            // inner surface
            aLoop = new ArrayList<double[]>();
            for(int idx=0; idx < nPts; idx++)
            {
                // The inner surface faces the bend centre, so its normal is the negated radial
                // (-sin, cos).
                normal = new double[] {0,-(cosSin.get(idx)[1]), cosSin.get(idx)[0]};
                aLoop.add(VecMath.concatArrays(innerside1.get(idx), normal));
                aLoop.add(VecMath.concatArrays(innerside0.get(idx), normal));
            }
            aSurface = new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.TRISTRIP);
            surfs.add(aSurface);
        }else
        {
            // This local length shadows the field for the rest of the flat branch.
            double length = getLength().getVal();
            double width  = getWidth();
            double thickness = metal.getThickness();
            List<double[]> aLoop = new ArrayList<double[]>();
            // Flat, each face is a single quad with a constant normal: bottom -z, top +z, then the
            // y = 0, x = length, y = width and x = 0 sides.
            double[] normal = new double[] {0.,0.,-1.};

            aLoop.add(VecMath.concatArrays(new double[] {0, 0, 0}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {0, width, 0}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {length, width, 0}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {length, 0, 0}, normal));
            surfs.add(new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON));

            aLoop = new ArrayList<double[]>();
            normal = new double[] {0.,0.,1.};
            aLoop.add(VecMath.concatArrays(new double[] {0, 0, thickness}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {0, width, thickness}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {length, width, thickness}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {length, 0, thickness}, normal));
            surfs.add(new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON));

            aLoop = new ArrayList<double[]>();
            normal = new double[] {0.,-1., 0.};
            aLoop.add(VecMath.concatArrays(new double[] {0, 0, 0}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {length, 0, 0}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {length, 0, thickness}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {0, 0, thickness}, normal));
            surfs.add(new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON));

            aLoop = new ArrayList<double[]>();
            normal = new double[] {1.,0., 0.};
            aLoop.add(VecMath.concatArrays(new double[] {length, 0, 0}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {length, width, 0}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {length, width, thickness}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {length, 0, thickness}, normal));
            surfs.add(new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON));

            aLoop = new ArrayList<double[]>();
            normal = new double[] {0.,1., 0.};
            aLoop.add(VecMath.concatArrays(new double[] {length, width, 0}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {0, width, 0}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {0, width, thickness}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {length, width, thickness}, normal));
            surfs.add(new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON));

            aLoop = new ArrayList<double[]>();
            normal = new double[] {-1.,0., 0.};
            aLoop.add(VecMath.concatArrays(new double[] {0, 0, 0}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {0, 0, thickness}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {0, width, thickness}, normal));
            aLoop.add(VecMath.concatArrays(new double[] {0, width, 0}, normal));
            surfs.add(new GLSurface(aLoop, metal.getColor(), null, this, GLSurface.PolyType.POLYGON));
        }
        return surfs;
    }

    @Override
    public GeneralPath getGeneralPath(Drawable2D drawCan)
    {
        double l;
        double w;
        // With no canvas, the outline is in model units; otherwise both sizes are mapped to canvas
        // coordinates.
        if(drawCan != null)
        {
            // Length is mapped with toCanvasX and width with toCanvasY, so the bend line stays on
            // the horizontal axis of the canvas.
            l = drawCan.toCanvasX(this.getLength().getVal());
            w = drawCan.toCanvasY(this.getWidth());
        }else
        {
            l = this.getLength().getVal();
            w = this.getWidth();
        }
        GeneralPath gp = new GeneralPath();
        // A closed rectangle starting at the origin, sized from the flat width even when the bend
        // is bent.
        gp.moveTo(0,0);
        gp.lineTo(l,0);
        gp.lineTo(l,w);
        gp.lineTo(0,w);
        gp.lineTo(0,0);
        return gp;
    }

    @Override
    public void draw2D(Graphics2D g2, Drawable2D drawCan, MetalInfo metal)
    {
        GeneralPath outline = getGeneralPath(drawCan);
        // The fill uses the face colour, and the outline is then drawn in whatever colour the
        // graphics had before.
        Color oldC = g2.getColor();
        g2.setColor(getColor());
        g2.fill(outline);
        g2.setColor(oldC);
        // The outline is drawn after the fill, so the edge stays visible on top of it.
        g2.draw(outline);
   }

    @Override
    public Bend upgradeFromV6() {
        // The current Bend is built from this legacy bend by its own constructor.
        return new Bend(this);
    }

    @Override
    public Bend_v6 copy()
    {
        // Goes through the copy constructor, so the copy shares this bend's Value objects.
        return new Bend_v6(this);
    }

    /**
     * Re-derives the bend sizes after the base class handles the change. iRad, kFac and bAng must
     * be set and the face must have metal.
     */
    @Override
    public void OnChanged(Parser p)
    {
        super.OnChanged(p);
        calcBendDistortion(iRad, getMetal().getThickness(), kFac);
   }

    /**
     * Old bends are never tapered; null means no taper.
     */
    public Value getTaper0() {
        return null;
    }

    /**
     * Old bends are never tapered; null means no taper.
     */
    public Value getTaper1() {
        return null;
    }
}
