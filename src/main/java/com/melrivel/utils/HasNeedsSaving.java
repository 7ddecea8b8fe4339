package com.melrivel.utils;

/**
 * Implemented by objects that track unsaved edits: isNeedsSaving reports them and onSave saves
 * them. This is com.melrivel.util.HasNeedsSaving under this package's name.
 */
public interface HasNeedsSaving extends com.melrivel.util.HasNeedsSaving {
}
