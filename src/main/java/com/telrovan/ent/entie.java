/*
 * Serializable record with a show-image flag defaulting to true, a URL, a title, two Bitmaps and
 * an id.
 */
package com.telrovan.ent;

import android.graphics.Bitmap;

import java.io.Serializable;

public class entie implements Serializable {

    private static final long serialVersionUID = 1L;
	
	public boolean bshowIMg = true;
	public String m_url;
	public String m_title;

	public Bitmap m_fav;
	public Bitmap m_sc;
	
	public int id = 0;

}
