/*
 * Opens a 700 by 700 window that draws one Shape, with main supplying an EllipticalArc. The shape
 * field is set before setVisible, so the first paint already has it.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.geom.EllipticalArc;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.JFrame;

public class DrawEllipticArc extends JFrame
{
   public static void main(String[] args) {
       EllipticalArc ea = new EllipticalArc(0, 0, 10, 5, 0, 0, Math.PI, false);
      new DrawEllipticArc(ea);
   }

   public DrawEllipticArc(Shape shape) {   
      add("Center", new MyCanvas());
      this.shape = shape;
      setSize(700, 700);
      setDefaultCloseOperation(EXIT_ON_CLOSE);
      setVisible(true);
   }

   class MyCanvas extends Canvas {
      public void paint(Graphics g) {
         java.awt.Graphics2D g2 = (Graphics2D)g;
         // Moves the origin near the frame's middle and magnifies 15 times, so a point at x = 10
         // lands 150 pixels right of that origin.
         g2.translate(350.0, 350.0);
         g2.scale(15,15);
         g2.draw(shape);
      }
   } 

   Shape shape;
}
