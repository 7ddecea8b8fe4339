/*
 * Provides one lazily created, process-wide Animator; the synchronized accessor keeps concurrent
 * first calls from creating two.
 */
package com.melrivel.viewer.rendering.gl;

import com.sun.opengl.util.Animator;

public class GLAnimator extends Animator {

   private static GLAnimator   _instance = null;

   public synchronized static GLAnimator Instance() {
      if ( _instance == null ) {
         _instance = new GLAnimator();
      }
      return _instance;
   }
}
