/*
 * Text field with an initial text and column count that also keeps a reference to its editor for
 * the field's whole life.
 */
package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.viewer2D.modular.editor.Editor;

import javax.swing.JTextField;

/**
 * The text field of a context bar value tool, made for the editor whose selection it edits.
 */
public class ContextTextField extends JTextField {

    private final Editor editor;

    public ContextTextField(String text, int columns, Editor editor) {
        super(text, columns);
        this.editor = editor;
    }
}
