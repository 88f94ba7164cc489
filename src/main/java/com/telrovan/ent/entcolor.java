/*
 * Serializable pair of color ints, each parsed from a fixed hex string when an instance is
 * created.
 */
package com.telrovan.ent;

import android.graphics.Color;

import java.io.Serializable;

public class entcolor implements Serializable{

    private static final long serialVersionUID = 1L;
    public int colorbig = Color.parseColor("#774411");
    public int colorsec = Color.parseColor("#CC9900");
}
