/*
 * Builds a footprint's outline from the face its assembly mates to. Setting an assembly triggers
 * createProfileForFace, which first drops existing PROFILE children. It then attaches the face's
 * adjusted profile and copies of the face's cutouts, both retyped PROFILE and mirrored in x when
 * the mate point is not on the bottom, and recomputes bounds. The class also exports itself under
 * a "Footprint" key and rebuilds itself from a YAML map, rejecting non-placeholder footprints with
 * no assembly or initial part.
 */
package com.melrivel.things.thing2d;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.relativeplace.AttachPtCollector;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AutoProfileFootprint extends Footprint {

	public AutoProfileFootprint() {
		super();
	}

	public AutoProfileFootprint(boolean hardware) {
		super(hardware);
	}

	public AutoProfileFootprint(String partNum) {
		super(partNum);
	}

	public AutoProfileFootprint(Footprint source) {
		super(source);
	}

	public AutoProfileFootprint(Thing2D t) {
		super(t);
	}

	public AutoProfileFootprint(Thing2D footprint, Assembly assembly){
		super(footprint);
		this.setAssembly(assembly);
	}
	
	public void createProfileForFace(){
		//first remove existing profile children
		this.removeProfileChildren();
				
		// A new profile is built only when an assembly exists, has a solid mate point without a
		// connection, and that point's parent is a Face. Otherwise old profile children are
		// removed and nothing replaces them.
		if(this.getAssembly() != null){
			SolidMatePt mp = AttachPtCollector.findSolidMatePtWithNoConnectionInThis(this.getAssembly());
			if(mp != null){
				Thing3D parent = mp.getParent();
				if(parent instanceof Face){
					Face face = (Face)parent;
					boolean onBottom = mp.isOnBottom();
					CompositePath constructProfile = face.getAdjustedProfile();
					if(!onBottom){
						//mirror in x when the mate point is not on the bottom
						constructProfile.reflectPathX();
					}
					constructProfile.setType(PATH_TYPE.PROFILE);
					constructProfile.setFilled(false);

					// The outline sits at the origin with no rotation and uses the face's parser.
					// The created attachment is not stored in a variable here.
					new Attachment2D(this, constructProfile, 0, 0, 0, face.getParser());

					this.addCutoutsToProfile(face, onBottom);
					
					//update bounds
					this.makeRectBounds();
				}
			}
		}
	}
	
	/**
	 * Copies every existing CUTOUT child of the face that is a PathObject and retypes it PROFILE.
	 * Each copy gets its own copy of the cutout's attachment, so edits here leave the face's
	 * cutout placement untouched.
	 */
	private void addCutoutsToProfile(Face face, boolean onBottom){
		//add the cutouts
		List<Thing2D> flats = face.getFlats().getChildren();
		for(Thing2D cutout : flats){
			if(cutout.isExist() && cutout.getType() == PATH_TYPE.CUTOUT && cutout instanceof PathObject){
				PathObject po = (PathObject) cutout.copy();
				po.setType(PATH_TYPE.PROFILE);
				po.setAttach2D(new Attachment2D(cutout.getAttach2D()));
				// The copy's attachment is added to the face's flats and then detached with
				// removeFromParent, before it is added to this footprint below.
				face.getFlats().addAttach2D(po.getAttach2D());
				po.removeFromParent();
				if(!onBottom){
					//mirror in x when the mate point is not on the bottom
					po.getAttach2D().getLocation().getX().scale(-1);
					po.getAttach2D().getScaleFactor().getX().scale(-1);
				}
				this.addAttach2D(po.getAttach2D());
			}
		}
	}
	
	private void removeProfileChildren() {
		List<Thing2D> children = this.getChildren();
		// Walking from the end keeps the remaining indices valid if removing an attachment
		// shortens the children list.
		for (int idx = children.size(); --idx >= 0;){
			Thing2D child = children.get(idx);
			if(child.getType() == PATH_TYPE.PROFILE){
				this.removeAttach2D(child.getAttach2D());
			}
		}
	}
	
	@Override
	public void onSetAssembly(){
		this.createProfileForFace();
	}


    /**
     *  Outputs the object as a Map
     *  @return a Map containing the hierarchical structure of the object           
     */
    @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        this.exportHelper(attributeMap);
		// Assembly data and the hardware flag are written only when exportSummaryPD returns false.
		// Attachments are exported in both cases.
		if(!this.exportSummaryPD(attributeMap)){
			if(this.getAssembly() != null){
				attributeMap.putAll(this.getAssembly().exportPD());
			}
			if(this.isHardware()){
				attributeMap.put("isHardware","true");
			}
		}
        this.exportAttachmentPD(attributeMap);
        
		Map<String, Map<String, Object>> topLevel = new HashMap<>();
		topLevel.put("Footprint",attributeMap);
        return topLevel;
    }

    /**
     * A "Parser" entry gives the footprint its own parser; otherwise it uses the one passed in. In
     * summary mode the assembly is never imported, so the footprint is returned with a null
     * assembly.
     */
    public static AutoProfileFootprint importYAML(Map<String, Object> childMap, Parser parser, boolean summary){
        AutoProfileFootprint footprint = new AutoProfileFootprint();
        Parser p = parser;

        boolean noParser = true;
        if(childMap.containsKey("Parser")){
            p = Parser.importYAML((Map<String,Object>)childMap.get("Parser"), null);
            noParser = false;
        }
        footprint.setParser(p, true);

        Thing2D.importHelperYAML(footprint, childMap);
        Thing.importIsTemplateYAML(footprint, childMap);

        // A missing "isHardware" entry means false. Any value other than "true", case-insensitive,
        // is also false.
        if(childMap.containsKey("isHardware")){
            footprint.setHardware(childMap.get("isHardware").toString().equalsIgnoreCase("true"));
        } else {
            footprint.setHardware(false);
        }

        Assembly assembly = null;
		if(!summary){
			if(childMap.containsKey("Assembly")){
                assembly = Assembly.importYAML(null, (Map<String, Object>)childMap.get("Assembly"), p, false);
			}
            // Non-placeholder footprints must have an assembly with an initial part. If either is
            // missing, debug entries are logged and null is returned.
            if(!footprint.isPlaceholder()){
                Part part;
                if(assembly == null){
                    Logger.getInstance().addEntry("debug","problem importing a footprint, it has no assembly.");
                    Logger.getInstance().addEntry("debug",footprint.getDisplayName() + " ID: " + footprint.getID());
                    return null;
                } else {
                    part = (assembly.getInitialPart());
                }
                if(part == null){
                    Logger.getInstance().addEntry("debug","problem importing a footprint, it has no part.");
                    Logger.getInstance().addEntry("debug",footprint.getDisplayName() + " ID: " + footprint.getID());
                    return null;
                }
            }
		}

        footprint.setAssembly(assembly);
        // With no imported parser and a shared parser equivalent to the assembly's, both assembly
        // and footprint switch to the initial part's parser, so all three use that one instance.
        if(noParser && assembly != null && footprint.getParser() != null && footprint.getParser().equivalent(assembly.getParser()) ){
            Part footPart = assembly.getInitialPart();
            assembly.setParser(footPart.getParser(), true);
            footprint.setParser(footPart.getParser(), true);
        }
        return footprint;
    }
}
