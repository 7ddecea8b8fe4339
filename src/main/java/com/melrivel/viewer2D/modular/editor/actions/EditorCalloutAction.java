/*
 * Base for actions that label groups of 2D things with callouts: subclasses pick the things, and
 * the shared routine groups them by callout part number, builds one callout per group on the
 * editor's current thing, repeats the interference check, runs a post check and accepts the held
 * item. A companion routine removes existing callouts by the exact class of their first element.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.callout.CalloutElement;
import com.melrivel.things.thing2d.callout.CalloutUtils;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EditorCalloutAction extends EditorAction
{
	public EditorCalloutAction(Editor editor)
	{
		super(editor);
	}

	@Override
	public abstract void actionPerformed(ActionEvent evt);

	protected void runAbstractCalloutAction(List<? extends Thing2D> elementsForCallouts)
	{
		// ensure editor exists and has a thing 2D to play with
		if ((null == editor) || (null == editor.getThing2DToDraw())) return;
		
		// Root is stored before any callout is built, so the undo state predates every change this
		// method makes.
		editor.storeRootForUndo();

		Map<String, List<CalloutElement>> mapOfCallouts = makeMapOfCallouts(elementsForCallouts);
		Thing2D thing2DToDraw = editor.getThing2DToDraw();
		makeCalloutsAndAttachToFlats(thing2DToDraw, mapOfCallouts);

		// Each pass calls checkCalloutInterference while hasCalloutInterference is true, capped at
		// 5 passes; the log entry is written when the counter reached 5.
		int iterations = 0;
		int maxNumInterferenceFixIterations = 5;
		while (CalloutUtils.hasCalloutInterference(thing2DToDraw) && iterations < maxNumInterferenceFixIterations)
		{
			CalloutUtils.checkCalloutInterference(thing2DToDraw);
			iterations++;
		}
		if (iterations == maxNumInterferenceFixIterations)
		{
			Logger.getInstance().addEntry("silly", "While trying to fix CalloutInterference we reached the max number of iterations: " + maxNumInterferenceFixIterations);
		}
		CalloutUtils.performPostCalloutCheck(thing2DToDraw);
		editor.acceptHeldItem();
	}

	protected void runAbstractRemoveCalloutAction(Class typeToRemove)
	{
		// ensure editor exists and has a thing 2D to play with
		if ((null == editor) || (null == editor.getThing2DToDraw())) return;
		
		Thing2D thing2DToDraw = editor.getThing2DToDraw();
		List<Attachment2D> attachment2Ds = thing2DToDraw.getAttachment2Ds();

		// Walks from the last index down, so if removeAttach2D shrinks this list the entries not
		// yet visited keep their indices.
		for (int idx = attachment2Ds.size(); --idx >= 0;)
		{
			Attachment2D attachment2D = attachment2Ds.get(idx);
			if ((attachment2D.getChild() != null) && (attachment2D.getChild() instanceof Callout))
			{
				Callout c = (Callout)attachment2D.getChild();
				// Only the first callout element's class is compared, and with ==, so subclasses
				// of typeToRemove are left in place; callouts with no elements are kept.
				if (c.getCalloutElementsByIDs() != null && !c.getCalloutElementsByIDs().isEmpty())
					if (c.getCalloutElementsByIDs().get(0).getElement().getClass() == typeToRemove)
						thing2DToDraw.removeAttach2D(attachment2D);
			}
		}
	}

	/**
	 * Groups things by getPartNumberForCallouts into lists of CalloutElement; for part numbers A,
	 * A, B the result is {A: [first, second], B: [third]}. As a HashMap, the order in which groups
	 * are later turned into callouts is unspecified.
	 */
	private Map<String, List<CalloutElement>> makeMapOfCallouts(List<? extends Thing2D> thing2Ds)
	{
		Map<String, List<CalloutElement>> mapOfCallouts = new HashMap<String, List<CalloutElement>>();

		for (Thing2D thing2D : thing2Ds)
		{
			if (mapOfCallouts.containsKey(thing2D.getPartNumberForCallouts()))
			{
				List<CalloutElement> list = mapOfCallouts.get(thing2D.getPartNumberForCallouts());
				list.add(new CalloutElement(thing2D));
			}
			else
			{
				List<CalloutElement> list = new ArrayList<CalloutElement>();
				list.add(new CalloutElement(thing2D));
				mapOfCallouts.put(thing2D.getPartNumberForCallouts(), list);
			}
		}
		return mapOfCallouts;
	}

	private void makeCalloutsAndAttachToFlats(Thing2D thing2DToDraw, Map<String, List<CalloutElement>> mapOfCallouts)
	{
		for (Map.Entry<String, List<CalloutElement>> entry : mapOfCallouts.entrySet())
		{
			makeCalloutAndAttachToFlats(entry, thing2DToDraw);
		}
	}

	private void makeCalloutAndAttachToFlats(Map.Entry<String, List<CalloutElement>> entry, Thing2D thing2DToDraw)
	{
		Callout callout = new Callout(thing2DToDraw.getParser());
		callout.setCalloutElements(entry.getValue());
		callout.setLocationToCenterOfCalloutLocations(thing2DToDraw);
		callout.onPrinciplePlacementInFace(thing2DToDraw.getContainingFace());
		Rectangle2D r = thing2DToDraw.getRectBounds();
		int w = (int)r.getWidth();
		int h = (int)r.getHeight();
		// Font size is the larger bound of the whole current thing, truncated, with a floor of 9,
		// so every callout in one run gets the same size; bounds 120.7 by 40.2 give 120, bounds 5
		// by 3 give 9.
		Integer fontSize = Math.max(9, Math.max(w, h));
		callout.makeText(entry.getKey(), fontSize.toString());
	}
}
