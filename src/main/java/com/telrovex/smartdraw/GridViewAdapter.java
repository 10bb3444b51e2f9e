package com.telrovex.smartdraw;

/**
 * The adapter type of Dice_Popup_old's unused grid field; nothing creates one.
 */
public class GridViewAdapter {
}
