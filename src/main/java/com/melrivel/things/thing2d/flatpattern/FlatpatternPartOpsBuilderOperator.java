/*
 * Provides the second build step, which applies part operations to the flatpattern the initializer
 * has already stored in the builder. For a sheet face it uses the face's own operations manager.
 * For a part it generates the FLAT operations and applies them in draw order.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.FlatpatternPartOperationsGenerator;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.partoperations.PartOperationInterragator;
import com.melrivel.things.partoperations.PartOperationsManager;
import com.melrivel.things.solids.faces.SheetMetalFace;

import java.util.List;
import java.util.Map;

public class FlatpatternPartOpsBuilderOperator extends
		FlatpatternBuilderOperator {

	public FlatpatternPartOpsBuilderOperator() {
		super();
	}

	public FlatpatternPartOpsBuilderOperator(boolean forDXFImport) {
		super(forDXFImport);
	}

	@Override
	public boolean canOperateOnSheetFace(SheetMetalFace sheetFace) {
		// Skips faces that have no operations manager.
		return sheetFace != null && sheetFace.getPartOperationsManager() != null;
	}

	@Override
	public void operateOnSheetFace(FlatpatternBuilder builder,
			SheetMetalFace sheetFace) {
		// Depends on an earlier operator having stored the pattern in the builder.
		FlatpatternThing2D flatpattern = builder.getFlatpattern();
		PartOperationsManager manager = sheetFace.getPartOperationsManager();
		
		PartOperationInterragator.operateOn(flatpattern, manager);
	}

	@Override
	public boolean canOperateOn(Part part) {
		//This builder can operate on any non-null part.
		return part != null;
	}

	@Override
	public void operateOn(FlatpatternBuilder builder, Part part) {
		/*
		 * 1. Make a PartOperationsManager
		 * 2. Get the map of PartOperations
		 * 3. add all the operations to the manager
		 * 4. Operate on that.
		 */
		PartOperationsManager partOpsManager = new PartOperationsManager(part);
		// Operations are grouped by connection type, and only FLAT ones are generated here.
		Map<Connectable.CONNECTION_TYPE,List<PartOperation>> partOperations = FlatpatternPartOperationsGenerator.generateFor(part, Connectable.CONNECTION_TYPE.FLAT);
		partOpsManager.addAll(partOperations);
		// Unlike the sheet-face path, these are applied by draw order.
		PartOperationInterragator.operateOnByDrawOrder(builder.getFlatpattern(), partOpsManager);
	}

}
