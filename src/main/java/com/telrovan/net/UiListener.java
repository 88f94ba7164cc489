package com.telrovan.net;

public interface UiListener {

    void preUiChange();

    void lateUiChange(Object result, Boolean isSuccess);

}
