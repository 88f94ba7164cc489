/*
 * Single callback through which popups such as dlgshare and forget_psw_pwindows report the chosen
 * option as a long index.
 */
package com.telrovan.ui;

public interface icheck {
    public void check(long idx);
}
