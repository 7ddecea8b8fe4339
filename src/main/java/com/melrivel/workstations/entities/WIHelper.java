/*
 * For text containing "Aluminum", keeps only the first and third comma-separated fields, joined
 * without a separator; all other text is returned unchanged.
 */
package com.melrivel.workstations.entities;

public class WIHelper {

  public static String aluminumCheck(String matInfo) {
    if (matInfo.contains("Aluminum")) {
      String[] matInfoParts = matInfo.split(",");
      matInfo = matInfoParts[0] + matInfoParts[2];
    }
    return matInfo;

  }
}
