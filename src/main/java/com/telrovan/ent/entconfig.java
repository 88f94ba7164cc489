/*
 * Serializable record of an id, a user id, a config value, a config type and a sort order.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entconfig  implements Serializable {

    private static final long serialVersionUID = 1L;
	public int id=0;
    public long iduser=0;
	public	int configv =0 ;
	public	int configt =0 ;//配置类型
	public	int sort =0 ;//排序
}
