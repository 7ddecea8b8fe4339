package com.melrivel.util;

/**
 * Implemented by objects that track unsaved edits: isNeedsSaving reports them and onSave
 * acknowledges a save.
 */
public interface HasNeedsSaving {
    public boolean isNeedsSaving();
    public void onSave();
}
