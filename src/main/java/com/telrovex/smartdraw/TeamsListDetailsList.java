/*
 * Plain holder pairing an int TeamLogo with a String TeamName.
 */
package com.telrovex.smartdraw;

public class TeamsListDetailsList {

    int TeamLogo;
    String TeamName;

    /**
     * Leaves TeamLogo at 0 and TeamName null until assigned.
     */
    public TeamsListDetailsList() {
    }
}
