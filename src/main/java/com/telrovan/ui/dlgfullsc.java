/*
 * Shows a dialog from layout dlg_sz with an image and two text rows, all sized from the single
 * value mmar. The views are looked up in onCreate after setContentView, because they exist only
 * once the layout is set. Tapping uitxt2 closes the dialog.
 */
package com.telrovan.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrovan.css.ViewCreator;
import com.telrovan.witbrowser.R;

public class dlgfullsc extends Dialog {
    Context mc;
    TextView uitxt1, uitxt2;
    ImageView imgsc;
    int mmar = 0;

    /**
     * This constructor leaves mmar at 0, so the rows get height 0 and text size 0.
     */
    public dlgfullsc(Context context) {
        super(context);
        mc = context;
    }

    /**
     * mar drives every size. With mar=20, the image gets 40px above and below, the rows are 80px
     * tall, and the text is 36px.
     */
    public dlgfullsc(Context context, int mar) {
        super(context, R.style.dialoglfet);
        mc = context;
        mmar = mar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dlg_sz);
        iniUI();
    }

    void iniUI() {
        uitxt1 = (TextView) findViewById(R.id.uitxt1);
        uitxt2 = (TextView) findViewById(R.id.uitxt2);
        imgsc = (ImageView) findViewById(R.id.imgsc);
        ViewCreator.setMargins2(imgsc, 0, mmar * 2, 0, mmar * 2);
        ViewCreator.setHeight(uitxt1, mmar * 4);
        ViewCreator.setHeight(uitxt2, mmar * 4);
        uitxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mmar * 1.8f);
        uitxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mmar * 1.8f);
        ViewCreator.setMargins2(uitxt2, 0, 0, 0, 0);
        uitxt2.setOnClickListener(myck);
    }

    View.OnClickListener myck = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

}
