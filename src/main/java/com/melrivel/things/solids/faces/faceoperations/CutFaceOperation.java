package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.formula.Parser;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.Attachment2DPartOp;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * FaceOperation representing a cut that has been made on a face.
 */
public class CutFaceOperation extends FaceOperation {

    @Override
    public Attachment2DPartOp getParentPartOperation() {
        return (Attachment2DPartOp) super.getParentPartOperation();
    }

    @Override
    protected void makePartOperation() {
        // The ID is set explicitly on the copy, so the part operation carries the same ID as the
        // subject.
        Thing2D thing = getSubject().copyWithAttach2D();
        thing.setID(getSubject().getID());
        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
        // The returned Thing2D is the one handed to the part operation.
        thing = CoordinateChangeFactory.putThing2DInPartCoords(thing, connectionType);
        parentPartOperation = new Attachment2DPartOp(thing, connectionType);
    }

    public CutFaceOperation() {
        super();
    }

    public CutFaceOperation(Thing2D subject) {
        super(subject);
    }

    public CutFaceOperation(Thing2D subject, PartOperation parentPartOperation) {
        super(subject, parentPartOperation);
    }

    /**
     * Only a CutFaceOperation can be copied this way; the subject and part operation are shared
     * with the source.
     */
    public CutFaceOperation(CutFaceOperation cutFaceOp) {
        super(cutFaceOp);
    }

    /**
     * Generates a new CutFaceOperation from an XML file.  This XML file is from the
     * PD file format.
     *
     * @param face   the parent Face the generated objects should be attached to
     * @param doc    the XML docement
     * @param parser the surface parser for getting the parent face's parser
     */
    public static void importPD(Face face, Element doc, Parser parser) {
        // find the path object
        NodeList nodes = doc.getChildNodes();
        Node node = null;
        PathObject pathObject = null;
        // Only the first element child is imported. Unlike BendReliefFaceOp, any PathObject type
        // is accepted.
        for (int i = 0; i < nodes.getLength(); i++) {
            node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                pathObject = PathObjectFactory.importPD(face.getFlats(), (Element) node, parser);
                break;
            }
        }
        //push this CutFaceOp back onto the ops list
        if (pathObject != null && pathObject.getAttach2D() != null) {
            CutFaceOperation cutOp = new CutFaceOperation(pathObject);
            face.addFaceOperation(cutOp);
            //remove the attachment and object from the flats
            face.getFlats().removeAttach2D(pathObject.getAttach2D());
            // This runs after the attachment has left the flats and the op has been added.
            face.clearFaceOperations();
        }
    }

    /**
     * Generates a new CutFaceOperation from a YAML file
     *
     * @param face         the Face to attach the generated object to
     * @param attributeMap the Map containing the information to generate the CutFaceOperation
     */
    public static void importYAML(Face face, Map<String, Object> attributeMap) {
        Thing2D thing = importSubjectHelperYAML(attributeMap, face.getParser());
        if (thing != null) {
            Attachment2D attachment = thing.getAttach2D();
            if (attachment != null) {
                attachment.setParent(face.getFlats());
            }

            CutFaceOperation cutFaceOp = new CutFaceOperation(thing);
            face.getFaceOpsManager().add(cutFaceOp);
        }
    }

    /**
     * performs this CutFaceOperation on a face.  Note that this CutFaceOperation
     * is automatically appened to the list of FaceOperations for the face provided.
     *
     * @param face the face to perform this FaceOperation on.
     */
    public void performCutFaceOp(Face face) {
        // The cut is applied to the face before the op is recorded on it.
        operateOn(face);
        face.addFaceOperationQuietly(this);
    }

    /**
     * Returns the String representation of this op.
     *
     * @return the String representation of this op
     */
    @Override
    public String getName() {
        // This string is the key of the map produced by exportPD, and it differs from the class
        // name.
        return "CutFaceOp";
    }

    /**
     * Generates a copy of this object
     *
     * @return a copy of this object
     */
    @Override
    public FaceOperation copy() {
        return new CutFaceOperation(this);
    }

    @Override
    public FaceOperation getNewInstance() {
        return new CutFaceOperation();
    }

}
