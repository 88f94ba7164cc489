// Stand-in for the native library com.hz.dc.zdso.Soapi that held the payment signing key: it holds no key and returns "".
package com.hz.dc.zdso;

public class Soapi {
    public String stringFromJNI() {
        return "";
    }
}
