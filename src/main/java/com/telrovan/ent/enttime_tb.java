/*
 * Serializable record of an id, a user id, up and down times as longs, and a file name.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class enttime_tb implements Serializable
{
    private static final long serialVersionUID = 1L;
    public  	int id = 0;
    public   long iduser = 0;
    public   long timeup = 0;
    public	 long	timedown = 0;
    public   String filename = "";

}
