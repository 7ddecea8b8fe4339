/*
 * A DesignCheckResult subtype with no members of its own, so all of its behavior is inherited.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class PartOperationDesignCheckResult extends DesignCheckResult {

}
