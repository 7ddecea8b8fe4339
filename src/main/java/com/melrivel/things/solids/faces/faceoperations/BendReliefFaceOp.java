package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.formula.Parser;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.reliefs.BendRelief;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Face Operation representing a bend relief that has been cut into a face.
 * Importing this FaceOperation removes the Attachment flat created from it
 * from the flats of the parent Face.  The actual handling of the bend relief
 * is coded into the BendReliefPartOp.
 */
public class BendReliefFaceOp extends FaceOperation {

    @Override
    public BendRelief getSubject() {
        return (BendRelief) super.getSubject();
    }

    @Override
    public BendReliefPartOp getParentPartOperation() {
        return (BendReliefPartOp) super.getParentPartOperation();
    }

    @Override
    protected void makePartOperation() {
        // putThing2DInPartCoords receives the result of copyWithAttach2D, not the subject, so the
        // subject keeps its face coordinates. Connection type is always FLAT here.
        BendRelief bendRelief = (BendRelief) getSubject().copyWithAttach2D();
        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
        CoordinateChangeFactory.putThing2DInPartCoords(bendRelief, connectionType);
        parentPartOperation = new BendReliefPartOp(bendRelief, connectionType);
    }

    /**
     * Always 0 for bend reliefs.
     */
    public int getReliefPriority() {
        return 0;
    }

    public BendReliefFaceOp() {
        super();
    }

    public BendReliefFaceOp(Thing2D subject) {
        super(subject);
    }

    public BendReliefFaceOp(Thing2D subject, PartOperation parentPartOperation) {
        super(subject, parentPartOperation);
    }

    public BendReliefFaceOp(FaceOperation faceOperation) {
        super(faceOperation);
    }

    /**
     * Imports a BendReliefFaceOp object (held in an Attachment2D) from a file loaded
     * in from the PD file format.
     *
     * @param face   The Face to which the Attachment2D should be attached to
     * @param doc    the XML Node which describes what Attachment2D to import
     * @param parser the Parser to attach to the imported Attachment2D
     */
    public static void importPD(Face face, Element doc, Parser parser) {
        // find the path object
        NodeList nodes = doc.getChildNodes();
        Node node = null;
        PathObject pathObject = null;
        // Only the first element child is imported and the rest are ignored. With no element
        // child, pathObject stays null and the instanceof test below rejects it.
        for (int j = 0; j < nodes.getLength(); j++) {
            node = nodes.item(j);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                pathObject = PathObjectFactory.importPD(face.getFlats(), (Element) node, parser);
                break;
            }
        }

        // ignore the operation if it was imported as something other than a bend relief
        if ((pathObject instanceof BendRelief) && (pathObject.getAttach2D() != null)) {
            BendRelief bendRelief = (BendRelief) pathObject;

            //push this BendReliefFaceOp back onto the ops list
            BendReliefFaceOp bendReliefOp = new BendReliefFaceOp(bendRelief);
            // The op is built while the attachment is still in the flats, so the constructor's
            // copyWithAttach2D sees it. The removal from the flats comes after this.
            face.addFaceOperation(bendReliefOp);

            //remove the attachment and object from the flats
            face.getFlats().removeAttach2D(pathObject.getAttach2D());
            face.clearFaceOperations();
        }
    }

    /**
     * Creates a BendReliefFaceOp from a Map, the Map representing which would be
     * in the yaml file format.
     *
     * @param face         which face to attach the imported object from yaml to
     * @param attributeMap the key is a string name of the thing to import in yaml file,
     *                     the value is the actual data from the yaml file
     */
    public static void importYAML(Face face, Map<String, Object> attributeMap) {
        // A null result adds nothing. Unlike importPD, the op goes straight into the manager and
        // the attachment is parented to the flats rather than removed.
        Thing2D thing = importSubjectHelperYAML(attributeMap, face.getParser());
        if (thing != null) {
            Attachment2D attachment = thing.getAttach2D();
            if (attachment != null) {
                attachment.setParent(face.getFlats());
            }

            BendReliefFaceOp bendReliefFaceOp = new BendReliefFaceOp(thing);
            face.getFaceOpsManager().add(bendReliefFaceOp);
        }
    }

    @Override
    public String getName() {
        // This string is the key of the map produced by exportPD.
        return "BendReliefFaceOp";
    }

    @Override
    public FaceOperation copy() {
        return new BendReliefFaceOp(this);
    }

    @Override
    public FaceOperation getNewInstance() {
        return new BendReliefFaceOp();
    }

}
