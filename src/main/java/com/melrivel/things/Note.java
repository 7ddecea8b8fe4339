/*
 * Models a text note attached to a HasNotes owner, with a viewed flag, an id string and a
 * VisibilityList. exportPD writes a note into a list of maps, importYAML reads one back, and
 * importPD reads one from an XML element; both importers create the note with its parent and add
 * it to that parent themselves, skipping notes whose text is blank. Equality uses only text and
 * parent, so notes with different ids or visibility compare equal.
 */
package com.melrivel.things;

import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer.utils.visibility.HasVisibilityList;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * this is a data model of a note that can be attached to an item in a data model
 */
public class Note implements HasVisibilityList
{
    private String note;
    private boolean viewedByTech;
    /**
     * A random UUID unless replaced; copies and YAML round trips keep it, while importPD assigns a
     * new one.
     */
    private String id;

    private HasNotes parent;
    private VisibilityList visibilityList;

    /**
     * The visibility list is copied while the parent is shared by reference, so the copy equals
     * the original.
     */
    public Note(Note n)
    {
        this.note = n.note;
        this.parent = n.parent;
        viewedByTech = n.viewedByTech;
        this.visibilityList = n.visibilityList.copy();
        this.id = n.id;
    }

    public Note(String note, HasNotes parent)
    {
        this.note = note;
        this.parent = parent;
        this.viewedByTech = false;
        this.visibilityList = new VisibilityList(true);
        this.id = UUID.randomUUID().toString();
    }

    public Note(String note)
    {
        this.note = note;
        this.parent = null;
        this.viewedByTech = false;
        this.visibilityList = new VisibilityList(true);
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Starts from a VisibilityList built with false and adds only the given visibility, unlike the
     * other constructors.
     */
    public Note(String note, Visibility visibility)
    {
        this.note = note;
        this.parent = null;
        this.viewedByTech = false;
        this.visibilityList = new VisibilityList(false);
        visibilityList.addVisibility(visibility);
        this.id = UUID.randomUUID().toString();
    }

    public Note copy()
    {
        return new Note(this);
    }

    @Override
    public String toString()
    {
        return note;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Note))
        {
            return false;
        } else
        {
            return note.equals(((Note) obj).note) && Objects.equals(parent, ((Note) obj).parent);
        }
    }

    @Override
    public int hashCode()
    {
        // Mixes the same two fields that equals compares, with multiplier 97, so equal notes hash
        // alike.
        int hash = 7;
        hash = 97 * hash + (this.note != null ? this.note.hashCode() : 0);
        hash = 97 * hash + (this.parent != null ? this.parent.hashCode() : 0);
        return hash;
    }

    /**
     * Text that is blank after trimming exports nothing; "viewed" is written only when true, and
     * importYAML treats a missing key as false.
     */
    public void exportPD(List<Object> notesList)
    {
        if (!this.note.trim().isEmpty())
        {
            Map<String, Object> noteInfo = new LinkedHashMap<String, Object>();

            if (viewedByTech)
            {
                noteInfo.put("viewed", viewedByTech);
            }

            noteInfo.put("note", this.note);
            visibilityList.exportToMap(noteInfo);
            noteInfo.put("id", id);

            notesList.add(noteInfo);
        }
    }

    /**
     * Visibility is imported only for a non-blank note, and only such a note is attached to the
     * parent; a blank one is built and dropped. A map without "id" gets a new random id.
     */
    public static void importYAML(Map<String, Object> attributeMap, HasNotes parentThing)
    {
        Note note = new Note(attributeMap.get("note").toString(), parentThing);

        if (attributeMap.containsKey("viewed") && attributeMap.get("viewed").toString().equalsIgnoreCase("true"))
        {
            note.setViewedByTech();
        }

        if (!note.getNote().trim().isEmpty())
        {
            note.visibilityList = VisibilityList.importFromMap(attributeMap);
            parentThing.addNote(note);
        }

        if (attributeMap.containsKey("id"))
        {
            note.id = attributeMap.get("id").toString();
        } else
        {
            note.id = UUID.randomUUID().toString();
        }
    }

    /**
     * Text comes from the element body; a fresh id is set whether or not the note was added.
     */
    public static void importPD(Element e, HasNotes parentThing)
    {
        Note note = new Note(StringHelpers.getTextBody(e), parentThing);

        if (e.hasAttribute("viewed") && e.getAttribute("viewed").equalsIgnoreCase("true"))
        {
            note.setViewedByTech();

        }

        if (!note.getNote().trim().isEmpty())
        {
           parentThing.addNote(note);
        }


        note.id = UUID.randomUUID().toString();
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    @Override
    public VisibilityList getVisibilityList()
    {
        return visibilityList;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public HasNotes getParent()
    {
        return parent;
    }

    public void setParent(HasNotes parent)
    {
        this.parent = parent;
    }

    public boolean isViewedByTech() {
        return viewedByTech;
    }

    public void setViewedByTech() {
        this.viewedByTech = true;
    }
    
    public void clearViewedByTech() {
        this.viewedByTech = false;
    }
}
