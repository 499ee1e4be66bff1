/*
 * Names three error code strings that ErrorHelper's switches accept.
 */
package net.solvotia.utility;

public class Errorcode
{
   public static String Error_0019 = "0019";
   public static String Error_0089 = "0089";
   public static String Error_0090 = "0090";
}
