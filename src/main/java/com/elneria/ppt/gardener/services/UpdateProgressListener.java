/*
 * Callback contract reporting an update's start, numeric progress, success or error.
 */
package com.elneria.ppt.gardener.services;

public interface UpdateProgressListener {
    public void start();
    public void update(int progress);
    public void success();
    public void error();
}
