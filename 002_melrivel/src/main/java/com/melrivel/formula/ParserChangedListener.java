package com.melrivel.formula;

/**
 * caller is the parser whose listener list holds this listener, which may be a child parser.
 */
public interface ParserChangedListener {
    public void OnChanged(Parser caller);
}
