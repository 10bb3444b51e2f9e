/*
 * Plain holder linking a team name, a player name and an integer rate.
 */
package com.telrovex.smartdraw;

public class PlayersList {
    String TeamName;
    String PlayerName;
    int PlayerRate;
}
