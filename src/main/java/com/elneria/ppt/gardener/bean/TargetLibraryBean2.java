/*
 * Wraps a list of library id strings and stores the given reference without copying it.
 */
package com.elneria.ppt.gardener.bean;

import java.util.List;

public class TargetLibraryBean2 {
    public List<String> libraryIds;

    public TargetLibraryBean2(List<String> libraryIds) {
        this.libraryIds = libraryIds;
    }
}
