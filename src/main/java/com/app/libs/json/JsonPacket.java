/*
 * Base for the parsers here: keeps the Context given at construction and hands it to subclasses
 * through getContext.
 */
package com.app.libs.json;

import android.content.Context;

public abstract class JsonPacket {
  private final Context mContext;

  public JsonPacket(Context context) { mContext = context; }

  protected Context getContext() { return this.mContext; }
}
