/*
 * Thin wrappers that pass an assembly to PartUpgrader to upgrade its revision from its template,
 * either with no target or to revToUpdateTo, and cast the result back to Assembly.
 */
package com.melrivel.designerAPI.templates;

import com.melrivel.formula.revisions.PartUpgrader;
import com.melrivel.formula.revisions.RevisionFailedException;
import com.melrivel.things.Assembly;

public class TemplateUpdater {

	public static Assembly upgradeRevisionFromTemplate( Assembly fromAssembly ) throws RevisionFailedException {
		return (Assembly) PartUpgrader.upgradeRevisionFromTemplate(fromAssembly);
	}
	
	public static Assembly upgradeRevisionFromTemplateToRev(Assembly fromAssembly, int revToUpdateTo) throws RevisionFailedException {
		return (Assembly) PartUpgrader.upgradeRevisionFromTemplateToRev(fromAssembly, revToUpdateTo);
	}
}
