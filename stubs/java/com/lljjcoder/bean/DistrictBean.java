/* Stand-in for the city picker library com.lljjcoder (not served): a district of a city, as read from
 * the picker's asset data. */
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
