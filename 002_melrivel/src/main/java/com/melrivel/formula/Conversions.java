/*
 * Static angle helpers that convert between degrees and radians and fold an angle into [0, 360),
 * so -30 becomes 330 and 725 becomes 5.
 */
package com.melrivel.formula;

public final class Conversions {
	public static double deg2rad(double theta)
	{
		return theta * Math.PI/180;
	}
        public static double rad2deg(double theta)
	{
		return theta * 180 / Math.PI;
	}
        public static double mod360(double theta)
        {
            while(theta<0)
            {
                theta+=360;
            }
            while(theta>=360)
            {
                theta-=360;
            }
            return theta;
        }
}
