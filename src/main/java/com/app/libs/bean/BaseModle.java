/*
 * Serializable base for the model beans, fixing its own serialVersionUID.
 */
package com.app.libs.bean;

import java.io.Serializable;

public class BaseModle implements Serializable{

    private static final long serialVersionUID = -7060210544600464481L;

}
