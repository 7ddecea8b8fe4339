/*
 * Identifies a group of linked faces by an ID and a display name, and moves user children between
 * the faces of that group. A new instance gets a random UUID, while copies and imports can keep an
 * existing ID. transferUserChildrenTo finds every face in the target face's assembly that matches
 * its linked flats, then moves their user children onto that face.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.Assembly;
import com.melrivel.things.visitors.LinkedFacesCollectorStrategy;
import com.melrivel.things.visitors.Thing3DVisitor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LinkedFlats {
	private String ID;
	private String name;

	public String getID() {
		return ID;
	}

	public void setID( String ID ) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public LinkedFlats() {
		// Each new group gets a unique ID, so two separately created instances never share one by
		// default.
		this.ID = UUID.randomUUID().toString();
		this.name = "Un-named LinkedFlats";
	}

	private LinkedFlats( LinkedFlats linkedFlats ) {
		// The ID is kept, not regenerated, so a copy still names the same group as its source.
		this.ID = linkedFlats.ID;
		this.name = linkedFlats.name;

	}

	public LinkedFlats copy() {
		return new LinkedFlats( this );
	}

	public Map<String, Object> exportPD( Face f ) {
		Map<String, Object> exportMap = new LinkedHashMap<>();
		exportMap.put( "ID", ID );
		exportMap.put( "name", name );
		return exportMap;
	}

	public static void importYAML( Face f, Map<String, Object> opMap ) {
		LinkedFlats linkedFlats = new LinkedFlats();
		// Keys that are absent keep the generated UUID and default name; present values must be
		// Strings or the cast throws.
		if ( opMap.containsKey( "ID" ) ) {
			linkedFlats.setID( ( String ) opMap.get( "ID" ) );
		}
		if ( opMap.containsKey( "name" ) ) {
			linkedFlats.setName( ( String ) opMap.get( "name" ) );
		}
		f.setLinkedFlats( linkedFlats );
	}

	/**
	 * A null face does nothing. The group used is the one held by existingFace, and the search
	 * covers its parent assembly.
	 */
	public void transferUserChildrenTo( Face existingFace ) throws ObjectNotFoundException {
		if ( existingFace != null ) {
			Assembly parentAssembly = existingFace.getParentAssembly();
			LinkedFacesCollectorStrategy strategy = new LinkedFacesCollectorStrategy( existingFace.getLinkedFlats() );
			Thing3DVisitor.visit( strategy, parentAssembly );
			List<Face> faces = strategy.getFaces();
			for ( Face face : faces ) {
				// existingFace is itself one of the collected faces, so it is skipped to avoid
				// moving its children onto itself.
				if ( !existingFace.equals( face ) ) {
					face.getFlats().transferUserChildrenTo( existingFace.getFlats() );
				}
			}
		}
	}
}
