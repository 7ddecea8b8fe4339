package com.melrivel.formula;

import com.melrivel.formula.operation.AbstractOperation;

/**
 * Base of the old operator classes (timesOp, sinOp, ...): they share the label, priority and
 * function form of the current operations. The old parentheses, comma and positive operators
 * became formula.operation's OpenParenOp, CloseParenOp, CommaOp and PositiveOp.
 */
abstract class Operation extends AbstractOperation {
}
