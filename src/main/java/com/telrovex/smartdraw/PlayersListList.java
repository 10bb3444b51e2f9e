/*
 * Plain holder of one player list's ID, name and player count.
 */
package com.telrovex.smartdraw;

public class PlayersListList {
    int PlayersListID;
    String PlayersListName;
    int PlayerCount;
}
