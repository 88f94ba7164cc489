/*
 * Plain data holder for an address of four text levels, plus an int value, a level and a text
 * result. Strings start empty and ints start at -1.
 */
package com.telrovan.ui;

public class entaddress {

    public String mpro = "";
    public String mcity = "";
    public String mtown = "";
    public String mviage = "";
    public int output_value = -1;

    public int mleve = -1;

    public String output_txt = "";

    @Override
    public String toString() {
        // output_txt is left out of this text.
        return "entaddress{" +
                "mpro='" + mpro + '\'' +
                ", mcity='" + mcity + '\'' +
                ", mtown='" + mtown + '\'' +
                ", mviage='" + mviage + '\'' +
                ", output_value=" + output_value +
                ", mleve=" + mleve +
                '}';
    }
}
