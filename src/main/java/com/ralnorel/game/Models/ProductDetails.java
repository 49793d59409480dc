/*
 * Product id and price, both held as strings.
 */
package com.ralnorel.game.Models;

public class ProductDetails {
    public String productId;
    public String price;
}
