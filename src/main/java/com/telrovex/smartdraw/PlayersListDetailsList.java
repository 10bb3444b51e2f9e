/*
 * Plain holder of a player's name and rate, with a PlayersListID field.
 */
package com.telrovex.smartdraw;

public class PlayersListDetailsList {
    int PlayersListID;
    String PlayerName;
    int PlayerRate;
}
