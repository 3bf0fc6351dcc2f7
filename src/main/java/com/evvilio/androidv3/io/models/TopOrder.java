/*
 * Pairs an item's guid with its integer order position.
 */
package com.evvilio.androidv3.io.models;

public class TopOrder {
    public String guid;
    public int order;
}
