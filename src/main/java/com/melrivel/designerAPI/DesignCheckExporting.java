package com.melrivel.designerAPI;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.dialogs.HelperDialogs;

import java.util.List;

public class DesignCheckExporting {
	
	
	/* These are 3D design checks - do a complete check on the given thing3D
	 * This is the one to do to perform all checks
	 * @param thing3D Any thing3D
	*/
	public static DesignCheckResults doFull3DDesignCheck(Thing3D thing3D) {
		return Thing3DDesignChecker.doFullDesignCheck(thing3D);
	}
	
	/* This removes those errors from the 3D design that prevent exporting
	 * 	
	 * @param doc the Thing3D to check
	 */
	public static void removeExportErrors(Thing3D doc) {
		Thing3DDesignChecker.checkAndRemoveExportErrors(doc);
	}
	
	public static DesignCheckResults.RESULT viewDesignCheckInfoAndDecide(DesignCheckResults designCheckInfo) {
		return HelperDialogs.viewDesignCheckInfoAndDecide(null, null, designCheckInfo);
	}

	/**
	 * Adds one warning per result, in result order, to the caller's list and keeps its existing
	 * entries.
	 */
	public static void addAllDesignCheckResultsToDXFCreationWarning(List<DXFCreationWarnings> dxfCreationWarning, DesignCheckResults designCheckInfo) {
		
		for (DesignCheckResult designCheckResult : designCheckInfo.getResults()) {
			// Calling getErrorMessage here builds any lazy subclass message, so each result's
			// subjects must already be in the order that subclass expects.
			DXFCreationWarnings dxfCreationWarnings = new DXFCreationWarnings(designCheckResult.getErrorMessage(),
						designCheckResult.getFirstErrorSubject());
			dxfCreationWarning.add(dxfCreationWarnings);
		}
	}
}
