/*
 * Describes an object that supplies a Thing_v6 item, a completeness flag and a thumbnail, and that
 * accepts a listener for changes to the item.
 */
package com.melrivel.library.OnlineLibrary;

import com.melrivel.things.legacy.Thing_v6;
import com.ronnev.SQLItem.SQLItemChangedListener;

import java.awt.image.BufferedImage;

public interface HasThingAsItem
{
    public Thing_v6 getItem();
    public boolean isComplete();
    public BufferedImage getThumbnail();
    public boolean isAutogenerateThumbnail();
    public void setWatcherOfThisItem(SQLItemChangedListener listener);
}
