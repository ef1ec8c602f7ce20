/*
 * Plain holder pairing an icon resource id with a text label, with public mutable fields.
 */
package com.app.libs.wedgets.dialogbuilder.model;

/**
 * GridModel
 *
 */
public class GridModel {
    public int mIconResource;
    public String mText;

    public GridModel(int iconResource, String text) {
        mIconResource = iconResource;
        mText = text;
    }

    public GridModel() {
    }
}
