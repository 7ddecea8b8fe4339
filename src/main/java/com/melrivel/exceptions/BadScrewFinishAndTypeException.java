/*
 * Checked exception with an optional message and no fields or logic of its own.
 */
package com.melrivel.exceptions;

public class BadScrewFinishAndTypeException extends Exception{

    public BadScrewFinishAndTypeException(){
    }

    public BadScrewFinishAndTypeException(String m){
        super(m);
    }
}
