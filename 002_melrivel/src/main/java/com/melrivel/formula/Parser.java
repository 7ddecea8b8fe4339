package com.melrivel.formula;

import com.melrivel.logger.Logger;
import com.melrivel.util.MetalColor;
import com.melrivel.util.MetalThickness;
import com.melrivel.util.MetalType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Evaluates and simplifies infix formulas after substituting its parameters. Parsers form a tree
 * through parent and children, so change notices reach nested parsers.
 */
public class Parser {

    /**
     * Shared by all parsers. getOp returns the first label in this order that prefixes the text,
     * so a label that is a prefix of another must come after it.
     */
    private static List<Operation> Ops = new ArrayList<Operation>();
    private List<Parameter> Params;
    /**
     * Static, so a unit added through any parser, including by importV2, is visible to every
     * parser.
     */
    static private Map<String, Unit> Units;
    private Parser parent = null;
    private List<Parser> children = null;
    private List<ParserChangedListener> listeners;
    private List<Constraint> constraints;

    static {
	// add operations to list
	Ops.add(new plusOp());
	Ops.add(new minusOp());
	Ops.add(new timesOp());
	Ops.add(new divideOp());
	Ops.add(new powerOp());
	Ops.add(new minOp());
	Ops.add(new maxOp());
	Ops.add(new modOp());
	Ops.add(new positiveOp());
	Ops.add(new negateOp());
	Ops.add(new sinOp());
	Ops.add(new cosOp());
	Ops.add(new tanOp());
	Ops.add(new asinOp());
	Ops.add(new acosOp());
	Ops.add(new atanOp());
	Ops.add(new atan2Op());
	Ops.add(new sqrtOp());
	Ops.add(new absOp());
	Ops.add(new openParenOp());
	Ops.add(new closeParenOp());
	Ops.add(new commaOp());
	Ops.add(new greaterThanOp());
	Ops.add(new lessThanOp());
	Ops.add(new equalOp());
	Ops.add(new notOp());
	Ops.add(new andOp());
	Ops.add(new orOp());
	Ops.add(new ifElseOp());

	Units = new HashMap<String, Unit>();
	// Each unit converts to and from inches with the value named variable, e.g. 2 U is 1.75*2 =
	// 3.5 inches and 2.54 cm is 1 inch.
	Units.put("U", new Unit("1.75*variable", "variable/1.75", "U"));
	Units.put("cm", new Unit("variable/2.54", "variable*2.54", "cm"));
	Units.put("MetalColor", new MetalColor());
	Units.put("MetalType", new MetalType());
	Units.put("MetalThickness", new MetalThickness());

    }

    public List<Parameter> getParams() {
	return Params;
    }

    /**
     * The list itself is kept, so a caller that later changes it changes this parser's parameters.
     */
    public void setParams(List<Parameter> Params) {
	this.Params = Params;
	
	// now tell on the parameters that they are owned by this object
	for (Parameter p : Params) {
	    p.setParent(this);
	}
    }

    /**
     * Unlike setParams, this does not set the parameter's parent.
     */
    public void addParam(Parameter p) {
	Params.add(p);
    }

    public void removeParam(Parameter p) {
	Params.remove(p);
    }

    public void clearParams() {
	Params.clear();
    }

    /**
     * Returns the first parameter with that label, or null when there is none or no list is set.
     */
    public Parameter getParamByName(String name) {
	if (Params != null) {
	    for (Parameter p : Params) {
		if (p.getLabel().equals(name)) {
		    return p;
		}
	    }
	}
	return null;
    }

    public Parser getParent() {
	return parent;
    }

    public void setParent(Parser p) {
	parent = p;
    }

    public List<Constraint> getConstraints() {
	return constraints;
    }

    public void setConstraints(List<Constraint> constraints) {
	this.constraints = constraints;
    }

    public void addConstraint(Constraint c) {
	constraints.add(c);
    }

    public Unit getUnit(String label) {
	if (Units.containsKey(label)) {
	    return Units.get(label);
	} else {
	    return null;
	}
    }
    
    // Getter Method
    public List<Unit> getUnits() {
	// Order follows the hash map, not the order in which units were added.
	List<Unit> us = new ArrayList<Unit>();
	for (String s :Units.keySet()) {
	    us.add(Units.get(s));
	}
	return us;
    }

    // Setter Method
    public void addUnit(Unit newUnit) {
	// A unit with the same label replaces the old one for every parser.
	Units.put(newUnit.getLabel(), newUnit);
    }

    /**
     * checkListeners visits children after this parser's own listeners.
     */
    public void addChild(Parser p) {
	p.setParent(this);
	children.add(p);
    }

    public void addListener(ParserChangedListener pcl) {
	listeners.add(pcl);
    }

    public void removeListener(ParserChangedListener pcl) {
	listeners.remove(pcl);
    }

    public Parser(ArrayList<Parameter> Params) {
	setParams(Params);
	children = new ArrayList<Parser>();
	listeners = new ArrayList<ParserChangedListener>();
	constraints = new ArrayList<Constraint>();
    }

    public Parser() {
	this(new ArrayList<Parameter>());
	children = new ArrayList<Parser>();
	listeners = new ArrayList<ParserChangedListener>();
	constraints = new ArrayList<Constraint>();
    }

    /**
     * The new parser is not attached as a child of oldParser; oldParser is only passed on to the
     * parameter import.
     */
    static public Parser importV1(Element doc, Parser oldParser) {
	// iterate through all the params
	// and create the parameter list
	ArrayList<Parameter> params = new ArrayList<Parameter>();
	NodeList nodes = doc.getChildNodes();
	Node n = null;
	for (int i = 0; i < nodes.getLength(); i++) {
	    n = nodes.item(i);
	    if (n.getNodeName().equalsIgnoreCase("parameter")) {
		Parameter p = Parameter.importV1((Element) n, oldParser);
		if (p != null) {
		    params.add(p);
		}
	    }
	}
	Parser parser = new Parser(params);
	return parser;
    }

    static public Parser importV2(Element doc, Parser oldParser) {
	// Created and attached first so the parameter, unit and constraint imports can be given the
	// parser they belong to.
	Parser parser = new Parser();
	if (oldParser != null) {
	    oldParser.addChild(parser);
	}
	// iterate through all the params
	// and create the parameter list
	ArrayList<Parameter> params = new ArrayList<Parameter>();
	NodeList nodes = doc.getChildNodes();
	Node n = null;
	for (int i = 0; i < nodes.getLength(); i++) {
	    n = nodes.item(i);
	    if (n.getNodeName().equalsIgnoreCase("parameter")) {
		Parameter p = Parameter.importV2((Element) n, parser);
		if (p != null) {
		    params.add(p);
		}
	    } else if (n.getNodeName().equalsIgnoreCase("Unit")) {
		Unit u = Unit.importV2((Element) n, parser);
		if (u != null) {
		    parser.addUnit(u);
		}
	    } else if (n.getNodeName().equalsIgnoreCase("constraint")) {
		Constraint c = Constraint.importV2((Element) n, parser);
		if (c != null) {
		    parser.addConstraint(c);
		}
	    }
	}
	// Set last so each imported parameter gets this parser as parent in one step.
	parser.setParams(params);
	return parser;
    }

    public void exportPD(Document doc, Node parent) {
	// Nothing is written when there are no parameters, even if constraints exist.
	if (!this.getParams().isEmpty()) {
	    Element e = doc.createElement("Parameters");
	    for (Parameter p : this.getParams()) {
		p.exportPD(doc, e);
	    }
	    // Units are shared by all parsers, so only a root parser writes them; otherwise each child
	    // would repeat them.
	    if (this.getParent() == null) {
		for (Unit u : this.getUnits()) {
		    u.exportPD(doc, e);
		}
	    }
	    for (Constraint c : constraints) {
		c.exportPD(doc, e);
	    }
	    parent.appendChild(e);
	}
    }

    /**
     * Looks to see if any operations match the current string. 
     * This matches on a 'startsWith' basis, so the operations must be sorted so that
     * the longest operation is first. Long operations
     * that start with the same conditions as the short operation would be identified first
     * if they appear closer to the front of the operator list. 
     * @param valStr String to parse
     * @return the matching operation, or null if none matches
     */
    private Operation getOp(String valStr) {
	for (Operation op : Ops) {
	    if (valStr.startsWith(op.getLabel())) {
		return op;
	    }
	}
	return null;
    }

    /**
     * Like getOp(), but looks for indices of operations further along in
     * the string and returns the first one (if has an operation).
     * @param valStr String to find operation in
     * @return Integer location of the first operation, or null if there is none
     */
    private Integer getOpIndex(String valStr) {
	Integer index = null;
	Integer i;
	for (Operation op : Ops) {
	    i = valStr.indexOf(op.getLabel());
	    if ((i >= 0) && ((index == null) || (i < index))) {
		index = i;
	    }
	}
	return index;
    }

    /**
     * Converts the formula into operations and operands.
     * This is to allow them to be pulled out and reordered,
     * based on the order of operations.
     */
    private ArrayList<Object> infix2postfix(String infix) throws BadFormulaException {
	Integer iNext = null;
	Integer opLength = null;
	ArrayList<Object> postfix = new ArrayList<Object>();
	Stack<Operation> opStack = new Stack<Operation>();

	if (infix == null) {
	    throw new BadFormulaException("Null Formula");
	}

	infix = infix.trim();

	// True when the previous token was an operand or a closing parenthesis, so a following + or -
	// is binary; otherwise it is a sign.
	Boolean lastNum = false;
	Operation oper;
	while (!infix.isEmpty()) {
	    // this is here because we have already stripped whitespace from the
	    // front
	    // of the string on the previous cycle, but then we end up removing
	    // matched ops and such on the tail of the string. we need to keep the
	    // string trimmed on both ends in order to work properly.
	    infix = infix.trim();
	    oper = null;
	    iNext = getOpIndex(infix);
	    // if we skipped ahead, then there were non operations
	    // leading the string, so don't get the operator
	    if ((iNext != null) && (iNext == 0)) {
		// getOpIndex found a label at position 0, so getOp finds one too and opLength is set.
		oper = getOp(infix);
		opLength = oper.getLabel().length();
	    }
	    if (oper != null) {
		// it is an operator
		if (closeParenOp.class.isInstance(oper)) {
		    // Pops back to the matching open parenthesis, which is discarded; with no open
		    // parenthesis the whole stack is emptied into the output.
		    if (!opStack.isEmpty()) {
			Operation onOps = opStack.pop();
			while ((onOps != null) && !openParenOp.class.isInstance(onOps)) {
			    postfix.add(onOps);
			    if (!opStack.isEmpty()) {
				onOps = opStack.pop();
			    } else {
				onOps = null;
			    }
			}
		    }
		    lastNum = true;
		} else if (openParenOp.class.isInstance(oper)) {
		    opStack.add(oper);
		    lastNum = false;
		} else {
		    if (!lastNum && plusOp.class.isInstance(oper)) {
			oper = getOp("positive");
		    } else if (!lastNum && minusOp.class.isInstance(oper)) {
			oper = getOp("negate");
		    } else if (lastNum && minusOp.class.isInstance(oper)) {
			// a binary minus becomes an addition of the negated
			// operand
			oper = getOp("+");
			// e.g. a-b becomes a b negate +: the + is stacked first and negate after it, so negate
			// binds to b only.
			while (!opStack.isEmpty() && opStack.peek().isHigherThan(oper)) {
			    postfix.add(opStack.pop());
			}
			opStack.add(oper);
			oper = getOp("negate");
		    }

		    while (!opStack.isEmpty() && opStack.peek().isHigherThan(oper)) {
			postfix.add(opStack.pop());
		    }
		    lastNum = false;
		    // positive changes nothing, so it is dropped; a comma only flushes higher operators
		    // between function arguments.
		    if (!positiveOp.class.isInstance(oper) && !commaOp.class.isInstance(oper)) {
			opStack.add(oper);
		    }
		}
		infix = infix.substring(opLength);
	    } else {
		lastNum = true;
		// if iNext == 0, then there are no leading non-operations,
		// or we shouldn't get here. If it is null, then there are
		// no operations, and we can parse the rest as a number.
		if ((iNext != null) && iNext >= 0) {
		    // A sign right after an exponent marker belongs to the number. For "1E-5+2" the first
		    // operator is at 2 and "1E" ends in E, so the scan resumes after the sign and the
		    // operand becomes "1E-5".
		    if (infix.substring(0, iNext).trim().endsWith("E")) {
			String sub = infix.substring(iNext + 1);
			if ((sub != null) && (getOpIndex(sub) != null)) {
			    // need to offset the index because we're looking at
			    // a sub-string
			    iNext = iNext + 1 + getOpIndex(sub);
			} else {
			    // no operations, just add the rest.
			    postfix.add(infix.trim());
			    infix = "";
			    break;
			}
		    }
		    postfix.add(infix.substring(0, iNext).trim());
		    infix = infix.substring(iNext);
		} else {
		    // no operations
		    postfix.add(infix.trim());
		    infix = "";
		}
	    }
	}

	// Remaining operators go out in stack order, top first.
	while (!opStack.isEmpty()) {
	    postfix.add(opStack.pop());
	}
	return postfix;
    }

    /**
     * Building the formula from the postfix builds the correct order of
     * operations into place.
     * 
     * @param postfix operands and operations in postfix order
     * @return the infix formula, or an empty string if the operands don't reduce to one
     * @throws BadFormulaException 
     */
    private String postfix2infix(ArrayList<Object> postfix) throws BadFormulaException {
	Stack<String> operands = new Stack<String>();
	String formula;
	for (Object o : postfix) {
	    if (!Operation.class.isInstance(o)) {
		operands.push((String)o);
	    } else if (UnaryOp.class.isInstance(o)) {
		if (operands.size() < 1) {
		    throw new BadFormulaException("Invalid Operator");
		}
		UnaryOp oper = (UnaryOp)o;

		formula = operands.pop();
		operands.push(oper.toInfix(formula));
	    } else if (BinaryOp.class.isInstance(o)) {
		if (operands.size() < 2) {
		    throw new BadFormulaException("Invalid Operator");
		}
		BinaryOp oper = (BinaryOp)o;

		String op1 = operands.pop();
		String op2 = operands.pop();

		operands.push(oper.toInfix(op1, op2));
	    } else if (TrinaryOp.class.isInstance(o)) {
		if (operands.size() < 3) {
		    throw new BadFormulaException("Invalid Operator");
		}
		TrinaryOp oper = (TrinaryOp)o;

		String op1 = operands.pop();
		String op2 = operands.pop();
		String op3 = operands.pop();

		operands.push(oper.toInfix(op1, op2, op3));
	    } else {
		throw new BadFormulaException("Invalid Operator");
	    }
	}
	if (operands.size() ==1) {
	    return operands.pop();
	} else {
	    return "";
	}
    }

    /**
     * Each parameter rewrites the formula in list order, so a later parameter sees the text left
     * by earlier ones.
     */
    public String parseParams(String formula, boolean SubstituteUnits) throws BadFormulaException {
	for (Parameter p : Params) {
	    formula = p.parse(formula, SubstituteUnits);
	}
	return formula;
    }

    /**
     * Parse a formula into a number
     * @param formula - formula to parse
     * @return the numeric result, or NaN if the result is not a number
     * @throws BadFormulaException if the formula is empty or malformed
     */
    public Double parse(String formula) throws BadFormulaException {
	// A null formula throws NullPointerException here rather than BadFormulaException.
	if (formula.trim().isEmpty()) {
	    throw new BadFormulaException();
	}
	
	formula = parseParams(formula, true);
	
	ArrayList<Object> postfix = infix2postfix(formula);

	String op;
	String op1;
	String op2;
	String op3;
	Stack<String> operandS = new Stack<String>();
	for (Object o : postfix) {
	    if (!(o instanceof Operation)) {
		operandS.push((String)o);
	    } else if(UnaryOp.class.isInstance(o)) {
		if (operandS.size() < 1) {
		    throw new BadFormulaException("Invalid Operator: not enough arguments");
		}
		UnaryOp oper = (UnaryOp)o;

		op = operandS.pop();
		try {
		    // Operand text that is not a number is logged with the operator, then the
		    // NumberFormatException is rethrown.
		    operandS.push(oper.operate(op));
		} catch (NumberFormatException ne) {
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "NumberFormatException");
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "Operator: "+oper.getLabel());
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "Op: "+op);
		    throw ne;
		}
	    } else if (BinaryOp.class.isInstance(o)) {
		if (operandS.size() < 2) {
		    throw new BadFormulaException("Invalid Operator");
		}
		BinaryOp oper = (BinaryOp)o;
		
		// The first pop is the right-hand operand and is passed first to operate.
		op1 = operandS.pop();
		op2 = operandS.pop();
		try {
		    operandS.push(oper.operate(op1, op2));
		} catch (NumberFormatException ne) {
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "NumberFormatException");
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "Operator: "+oper.getLabel());
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "Op1: "+op1);
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "Op2: "+op2);
		    throw ne;
		}
	    }  else if (TrinaryOp.class.isInstance(o)) {
		if (operandS.size() < 3) {
		    throw new BadFormulaException("Invalid Operator");
		}
		TrinaryOp oper = (TrinaryOp)o;
		op1 = operandS.pop();
		op2 = operandS.pop();
		op3 = operandS.pop();
		try {
		    operandS.push(oper.operate(op1, op2, op3));
		} catch (NumberFormatException ne) {
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "NumberFormatException");
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "Operator: "+oper.getLabel());
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "Op1: "+op1);
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "Op2: "+op2);
		    Logger.getInstance().addEntry("minor", "Parser", "Operate", "Op3: "+op3);
		    throw ne;
		}
	    } else {
		throw new BadFormulaException("Invalid Operator");
	    }
	}

	String result;
	// An empty postfix list makes pop throw EmptyStackException; operands left below the top are
	// ignored.
	result = operandS.pop().trim();
	try {
	    return Double.parseDouble(result);
	} catch (NumberFormatException ne) {
	    Logger.getInstance().addEntry("debug", "Parser", "Operate", "Formula: "+formula);
	    Logger.getInstance().addEntry("debug", "Parser", "Operate", "Answer: "+result);
	    return Double.NaN;
	}
    }
    
    /**
     * Returns "" for a blank formula or one containing NaN.
     */
    public String simplify(String formula) throws BadFormulaException {
	String outFormula = "";
	boolean gotSimpler = true;
	if (!formula.trim().isEmpty() && !formula.contains("NaN")) {
	    ArrayList<Object> postfix = infix2postfix(formula);

	    String op;
	    String op1;
	    String op2;
	    String op3;
	    Stack<String> operandS = new Stack<String>();
	    // Each pass folds operators whose operands are numbers directly before them, until a pass
	    // changes nothing. e.g. "2*3+4": 2 3 * 4 + becomes 6 4 +, then 10.
	    while (gotSimpler) {
		gotSimpler = false;
		for (int idx = 0; idx < postfix.size(); idx++) {
		    Object o = postfix.get(idx);
		    // operandS holds only the run of numbers directly before the current position, so its
		    // top entries match the list entries just before idx.
		    if (!Operation.class.isInstance(o)) {
			try {
			    Double.parseDouble((String)o);
			    operandS.push((String)o);
			} catch (NumberFormatException e) {
			    operandS.clear();
			}
		    } else {
			if(o instanceof UnaryOp) {
			    if (operandS.size() >= 1) {
				// idx steps back over the operands so the result goes where the first operand was,
				// and the loop resumes right after it.
				postfix.remove(idx--);
				postfix.remove(idx);
				
				op = operandS.pop();
				try {
				    postfix.add(idx, ((UnaryOp)o).operate(op));
				    gotSimpler = true;
				} catch (NumberFormatException ne) {
				    System.out.println("Number Format Exception");
				    System.out.println("Operator: "+((UnaryOp)o).getLabel());
				    System.out.println("Op: "+op);
				    throw ne;
				}
			    }
			} else if (o instanceof BinaryOp) {
			    if (operandS.size() >= 2) {
				postfix.remove(idx--);
				postfix.remove(idx--);
				postfix.remove(idx);
				
				op1 = operandS.pop();
				op2 = operandS.pop();
				try {
				    postfix.add(idx, ((BinaryOp)o).operate(op1, op2));
				    gotSimpler = true;
				} catch (NumberFormatException ne) {
				    System.out.println("Number Format Exception");
				    System.out.println("Operator: "+((BinaryOp)o).getLabel());
				    System.out.println("Op1: "+op1);
				    System.out.println("Op2: "+op2);
				    throw ne;
				}
			    }
			}  else if (o instanceof TrinaryOp) {
			    if (operandS.size() >= 3) {
				postfix.remove(idx--);
				postfix.remove(idx--);
				postfix.remove(idx--);
				postfix.remove(idx);
				
				op1 = operandS.pop();
				op2 = operandS.pop();
				op3 = operandS.pop();
				try {
				    postfix.add(idx, ((TrinaryOp)o).operate(op1, op2, op3));
				    gotSimpler = true;
				} catch (NumberFormatException ne) {
				    System.out.println("Number Format Exception");
				    System.out.println("Operator: "+((TrinaryOp)o).getLabel());
				    System.out.println("Op1: "+op1);
				    System.out.println("Op2: "+op2);
				    System.out.println("Op3: "+op3);
				    throw ne;
				}
			    }
			} else {
			    throw new BadFormulaException("Invalid Operator");
			}
			// Cleared after every operator, so a value just folded is not reused in the same pass;
			// the next pass picks it up.
			operandS.clear();
		    }
		}
	    }
	    outFormula = postfix2infix(postfix);
	}
	return outFormula;
    }

    /**
     * This function is meant to be called when the formula indicates that the
     * documentation tree has changed, to signal to other items in the documentation
     * that things need to be updated. It notifies the listeners of this parser
     * and then goes down through all its children.
     */
    public void checkListeners() {
	// Walks from the end, telling this parser's listeners before any child and dropping null
	// entries as they are met.
	int i = listeners.size();
	while (--i >= 0) {
	    ParserChangedListener pcl = listeners.get(i);
	    if (pcl != null) {
		pcl.OnChanged(this);
	    } else {
		listeners.remove(pcl);
	    }
	}
	i = children.size();
	while (--i >= 0) {
	    Parser p = children.get(i);
	    if (p != null) {
		p.checkListeners();
	    } else {
		children.remove(p);
	    }
	}
    }
}
