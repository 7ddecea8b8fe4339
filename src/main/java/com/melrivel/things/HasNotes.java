package com.melrivel.things;

import java.util.List;

/**
 * The notes of a Thing. Notes can be added and removed either as Note objects or as strings.
 */
public interface HasNotes
{


	/**
	 * Adds a note to this thing
	 */
	public void addNote(Note note);

	/**
	 * Adds a note string by wrapping it into a Note object and adding it to this
	 * Thing.
	 */
	public void addNote(String noteStr);

	/**
	 * Programatically remove a note from a Thing
	 */
	public void removeNote(Note note);

	/**
	 * String form of removeNote.
	 */
	public void removeNote(String note);

	/**
	 * Returns the notes record
	 */
	public List<Note> getNotes();

	/**
	 * Returns true if Thing contains unread notes
	 */
	public boolean containsUnreadNotes();
}
