/*
 * Interface for anything that exposes the list of visibilities deciding where it appears.
 */
package com.melrivel.viewer.utils.visibility;

/**
 * Something whose visibility in the views is given by a {@link VisibilityList}.
 */
public interface HasVisibilityList {

    public VisibilityList getVisibilityList();
}
