package com.melrivel.things.thing2d;

/**
 * An interface denoting an object as an EditorRootThing2D.
 */
public interface IsEditorRootThing2D
{
}
