/*
 * Lets code read or replace the parser that evaluates an object's dimensions, and optionally pass
 * the new parser down to the object's parts.
 */
package com.melrivel.formula.parameters;

import com.melrivel.formula.Parser;

/**
 * Something whose dimensions are evaluated by a parser.
 */
public interface HasParser {

    public Parser getParser();

    /**
     * With deepSet the parser is handed on to the object's parts as well.
     */
    public void setParser(Parser parser, boolean deepSet);
}
