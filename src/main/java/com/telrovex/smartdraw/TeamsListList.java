/*
 * Holds one team's id, colour, icon number and display name.
 */
package com.telrovex.smartdraw;

public class TeamsListList {
    int TeamID, TeamColor, TeamIcon;
    String TeamName;
}
