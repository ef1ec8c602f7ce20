package com.app.libs.bean;

/**
 * A points ledger entry as CandyInfoListAdapter shows it: the same entry as IntegralModle, with
 * the change in whole points and the time as text.
 */
public class CandyModle extends IntegralModle {

    public float getAmounts() {
        // A missing change reads as 0; otherwise the result is the stored change divided by 100.
        return getCashPointChange() == null ? 0 : getCashPointChange() / 100;
    }

    public String getTime() {
        return getChangeTimeStr();
    }
}
