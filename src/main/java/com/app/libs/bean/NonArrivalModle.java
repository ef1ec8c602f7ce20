/*
 * Declares no fields or methods, so instances carry no data of their own.
 */
package com.app.libs.bean;

public class NonArrivalModle {
}
