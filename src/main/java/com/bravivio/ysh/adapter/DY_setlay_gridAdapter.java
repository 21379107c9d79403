/*
 * Declares an empty adapter class that has no fields or methods.
 */
package com.bravivio.ysh.adapter;

public class DY_setlay_gridAdapter {}
