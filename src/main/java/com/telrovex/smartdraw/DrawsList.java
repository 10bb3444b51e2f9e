/*
 * Holds one draw's name, date, last result, id and type, with no logic.
 */
package com.telrovex.smartdraw;

public class DrawsList {

    String DrawName, DrawDate, LastResult;
    int DrawID, DrawType;

}
