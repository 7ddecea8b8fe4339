/*
 * A WorkInstructionContainer with no behaviour of its own; image items stop at it when walking up
 * their parents.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.viewer2D.LayerDrawOptions;

public class ImageWorkInstructionContainer extends WorkInstructionContainer
{
    public ImageWorkInstructionContainer(LAYOUT_ORIENTATION orientation, LayerDrawOptions drawOptions)
    {
        super(orientation, drawOptions);
    }
}
