/*
 * Declares a type with no members of its own; it inherits whatever BaseModle has.
 */
package com.app.libs.bean;

public class SafetyModle extends BaseModle {

}
