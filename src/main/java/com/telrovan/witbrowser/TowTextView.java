/*
 * Lays out two text views side by side, each taking half the width, with white 20sp text. setTexts
 * splits one string after its first two characters and colors each half's background from an
 * "r,g,b" string.
 */
package com.telrovan.witbrowser;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TowTextView extends LinearLayout {
    public TextView leftText,rightText;
    public TowTextView(Context context) {
        super(context);
        // Zero width with weight 1 on both children splits the row evenly; the two children share
        // one params object.
        LinearLayout.LayoutParams twoChildStyle = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        twoChildStyle.weight = 1;

        leftText = new TextView(context);
        rightText = new TextView(context);

        leftText.setLayoutParams(twoChildStyle);
        rightText.setLayoutParams(twoChildStyle);

        leftText.setTextSize(20);
        rightText.setTextSize(20);

        leftText.setTextColor(Color.WHITE);
        rightText.setTextColor(Color.WHITE);

        this.addView(leftText);
        this.addView(rightText);
    }
    public  void setTexts(String vii,String jdu,String wjl){
        String leftStr,rightStr;
        // vii must have at least two characters or substring throws; e.g. "ABcdef" shows "AB" on
        // the left and "cdef" on the right.
        leftStr= vii.substring(0, 2);
        rightStr=vii.substring(2);
        leftText.setText(leftStr);
        leftText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        leftText.setBackgroundColor(parseColor(jdu));
        rightText.setText(rightStr);
        rightText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        rightText.setBackgroundColor(parseColor(wjl));

    }

    /**
     * Overrides the constructor's size of 20sp with a size in pixels.
     */
    public void setTextSizeAll(int px){
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }
    /**
     * "255,0,0" gives Color.rgb(255,0,0); any other number of comma parts gives black, and a part
     * that is not an integer makes parseInt throw.
     */
    int parseColor(String str){
        int red,green,blue;
        String[] xx=str.split(",");
        if(xx.length==3){
            red=Integer.parseInt( xx[0]);
            green=Integer.parseInt( xx[1]);
            blue=Integer.parseInt( xx[2]);
             return Color.rgb(red,green,blue);
        }
        return Color.BLACK;
    }
}
