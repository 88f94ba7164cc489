/*
 * Serializable record of an id, a long guid and a price.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entno  implements Serializable {
	public int mid = 0;
	public long mguid = 0;
	public int		mprice = 0; // 价格
}
