/*
 * Serializable record with a version number, an image, a name, a phone, a pycode string, an id,
 * and a check flag held as a boxed Boolean.
 */
package com.telrovan.ent;

import java.io.Serializable;

public class entphoneuser  implements Serializable {

    private static final long serialVersionUID = 1L;
	  public int		ver_loc =0;
		public  String img = "";
	     // 名称
		public  String              m_name = "";
		public  String              m_phone = "";
		public  String              m_pycode = "";
		public int             m_id = 0;
		public Boolean m_check = false;
}
