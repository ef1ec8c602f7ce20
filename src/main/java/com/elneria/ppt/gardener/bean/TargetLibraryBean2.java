package com.elneria.ppt.gardener.bean;

import java.util.List;

/**
 * Only holds the given list by reference; a null list is stored as is.
 */
public class TargetLibraryBean2 {
    public List<String> lsit;

    public TargetLibraryBean2(List<String> lsit) {
        this.lsit = lsit;
    }
}
