package com.melrivel.formula;

/**
 * caller is the parser whose listener list holds this listener, which may be a child parser.
 * Parser.checkListeners calls onParserModified; the old listeners implement OnChanged, which it
 * falls back to.
 */
public interface ParserChangedListener {
    public default void OnChanged(Parser caller) {
    }

    public default void onParserModified(Parser caller) {
        OnChanged(caller);
    }

    /**
     * Listeners that answer true are notified after all the others.
     */
    public default boolean deferRecalcToLast() {
        return false;
    }
}
