/*
 * Plain holder of two int fields, SrNo and Item, with no behaviour.
 */
package com.telrovex.smartdraw;

public class RandomResultList {
    int SrNo;
    int Item;
}
