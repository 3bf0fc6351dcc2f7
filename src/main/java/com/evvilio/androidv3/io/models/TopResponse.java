/*
 * Generic response fields plus top products and a separate guid-to-order list.
 */
package com.evvilio.androidv3.io.models;

public class TopResponse extends GenericResponse {
    public TopProduct[] products;
    public TopOrder[] ordering;
}
