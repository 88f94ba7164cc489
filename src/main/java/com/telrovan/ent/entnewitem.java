/*
 * Serializable record of one item's image path, content, detail, id, show type, time, tip, title,
 * URL, type id and read flag; the read flag is held as an int.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entnewitem  implements Serializable {

    private static final long serialVersionUID = 1L;
	public String imagePath = "";
	public String newsContent = "";
	public String newsDetail = "";
	public int newsId = 0;
	public int newsShowtype = 0;
	public String newsTime = "";
	public String newsTip = "";
	public String newsTitle = "";
	public String newsUrl = "";
	public int news_typeId = 0;
	public int isread = 0;
}
