/*
 * Shows a bottom popup for picking a place from up to four linked columns, read level by level
 * from DbAddress. Each column is a ScrollView whose rows come from AddTexts. Choosing a row by
 * tapping it, or by releasing a scroll, runs mclick. mclick records the row in mtvsel and builds
 * the next column from the row's numeric tag through Createson, defaulting each deeper column to
 * its first entry. Settext joins the chosen names with "-" and shows the deepest code in the
 * header. The confirm button packs the choice into an entaddress for the Igetentaddress callback.
 */
package com.telrovan.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class popwinAddress
{
    PopupWindow mPopupWindow;
    Activity mc;
    /**
     * Number of columns to build; each column indexes the four-slot arrays msc, mColorsc and
     * mtvsel, so only values up to 4 fit.
     */
    int mls;
    /**
     * Base size unit: rows are 4*m_M tall, the popup is 35*m_M tall and the margins are multiples
     * of it.
     */
    int m_M;
    int mareacode;//地区代号
    LinearLayout.LayoutParams mlpm,mlpw;
    /**
     * Preselected names: empty, one name, or names joined by "-" from the top level down.
     */
    String mdef;
    int mtextsizeF3,mtextsizeF4;

    /**
     * Builds the whole view and shows the popup at once, so the caller only constructs it. Field
     * initializers such as layouts and mtvsel have already run here, although some are declared
     * further down.
     */
    public popwinAddress(int M, int ls,int areacode,String def, View v, Activity c, Igetentaddress igettime)
    {
        mIgettime=igettime;
        mareacode=areacode;
        mls=ls;
        mdef=def;
        mc=c;
        m_M=M;
        // Pixel text sizes from M, e.g. M=20 gives 34 px for the header and 30 px for rows.
        mtextsizeF3=(int)(M*1.7);
        mtextsizeF4=(int)(3*M*0.5);

        mlpm=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mlpw=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mPopupWindow=new PopupWindow(mc);
        mPopupWindow.setContentView(CreateView());
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(M*35);
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(mcolor_all);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Scrolls the column so that row ipos is the top visible row. It waits 560 ms, letting the
     * rows just added be laid out before scrolling.
     */
    void moveto(final int ipos,final ScrollView lv)
    {
        new Handler().postDelayed(new Runnable() {
            public void run() {
              // Row height is 4*m_M, so ipos=5 with m_M=10 scrolls to y=200. Item k sits at child
              // k+4, so passing k+1 puts item k on the fourth visible row, the selected row.
              lv.scrollTo(0,ipos*4*m_M);
            }
        }, 560);
    }
    int mcolor_all=Color.parseColor("#115566");
    int[] mColorsc={Color.parseColor("#222222"),Color.parseColor("#444444"),Color.parseColor("#666666"),Color.parseColor("#888888")};
    /**
     * Current selection per column; null or a tag of one character means no choice at that level.
     */
    TextView[] mtvsel=new TextView[4];//省、市、县、村
    ScrollView[] msc=new ScrollView[4];
    LinearLayout lvpent;
    LinearLayout CreateView()
    {
        LinearLayout lvall=new LinearLayout(mc);//内容
        lvall.setOrientation(LinearLayout.VERTICAL);
        // Header height is 5*m_M.
        LinearLayout.LayoutParams alp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,m_M*6-m_M);
        LinearLayout lvtop=new LinearLayout(mc);
        lvtop.setOrientation(LinearLayout.HORIZONTAL);
        lvtop.setLayoutParams(alp);
        lvall.addView(lvtop);
        CreateTopbt(lvtop);

        LinearLayout.LayoutParams lpent=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);//内容
        lpent.setMargins(m_M*1,m_M*1,m_M*1,m_M*1);
        lvpent=new LinearLayout(mc);//内容
        lvpent.setOrientation(LinearLayout.HORIZONTAL);
        lvpent.setLayoutParams(lpent);
        lvpent.setBackgroundColor(0xffffff00);//背景色

        lvall.addView(lvpent);

        // Columns share the width equally (weight 1) and are registered in layouts in order, so a
        // column's index in layouts is its level.
        for(int pi=0;pi<mls;pi++)//主要内容
        {
            LinearLayout.LayoutParams scp=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);//内容
            scp.weight=1;

            ScrollView sc=new ScrollView(mc);
            msc[pi]=sc;
            sc.setOnTouchListener(mtouch);//计算位置//停止时//定位到显示
            sc.setLayoutParams(scp);
            sc.setVerticalScrollBarEnabled(false);
            sc.setBackgroundColor(mColorsc[pi]);
            LinearLayout lvsc=new LinearLayout(mc);
            lvsc.setLayoutParams(mlpw);
            lvsc.setOrientation(LinearLayout.VERTICAL);
            sc.addView(lvsc);
            layouts.add(lvsc);
            lvpent.addView(sc);
        };

        // Translucent band marking the selected row. The popup is 35*m_M tall and the columns
        // start at 6*m_M (5*m_M header plus an m_M margin). The -17*m_M top margin pulls the band
        // up to about 18*m_M, which is 6 + 3×4 and covers the fourth visible row.
        LinearLayout.LayoutParams plparea=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_M*4);//区域颜色
        TextView mtv=new TextView(mc);
        plparea.setMargins(0,-m_M*17,0,0);
        mtv.setLayoutParams(plparea);//选择的区域
        mtv.setBackgroundColor(Color.parseColor("#ffffaa"));
        mtv.setAlpha(0.2f);
        lvall.addView(mtv);

        //对默认值加载
        if(mdef.length()<=0)
        {
            int parentcity=mareacode;
            int lspos=0;
            while(true)
            {
                List<entaddress> l10=Getdatadb(parentcity);
                if(l10==null)break;
                if(l10.size()<1)break;
                if(lspos>=mls)break;
                AddTexts(layouts.get(lspos),l10,1);
                // The first entry's code becomes the parent for the next level.
                parentcity= l10.get(0).output_value;

                mtvsel[lspos]=(TextView)layouts.get(lspos).getChildAt(4);//跳过前四个空白项
                lspos++;
            }
            Settext();
            return lvall;
        }

        // A single name is looked up only among mareacode's children. When found, it is selected
        // and the second column lists its children with nothing selected. When not found, every
        // column stays empty.
        if(mdef.contains("-")==false)
        {
            List<entaddress> l10=Getdatadb(mareacode);
            int isel=getindex(l10,mdef);
            if(isel>=0)
            {
                entaddress it=l10.get(isel);
                AddTexts(layouts.get(0),l10,isel+1);
                mtvsel[0]=(TextView)layouts.get(0).getChildAt(isel+4);
                l10=Getdatadb(it.output_value);
                // Passing sel 0 scrolls to the top, so a blank padding row sits under the band and
                // no second-level choice is recorded.
                AddTexts(layouts.get(1),l10,0);
            }
            Settext();
            return lvall;
        }
        // Each part is searched under the code of the last part that matched.
        String[]ss= mdef.split("-");
        int isize=ss.length;
        int parentcity=mareacode;
        for(int i10=0;i10<isize;i10++)
        {
            List<entaddress> l10=Getdatadb(parentcity);
            int i11=getindex(l10,ss[i10]);
            // A name that does not match leaves that column empty. The parent is not changed, so
            // the next name is searched among the same children but shown in the next column.
            if(i11<0)continue;
            entaddress it=l10.get(i11);
            if(i10<layouts.size())
            {
                AddTexts(layouts.get(i10),l10,i11+1);
                parentcity=it.output_value;
                mtvsel[i10]=(TextView)layouts.get(i10).getChildAt(i11+4);
            }
        }
        Settext();
        return lvall;
    }

    /**
     * Returns the position of the first entry whose text equals sname, or -1 for a null list or no
     * match.
     */
    int getindex(List<entaddress> l,String sname){
        if(l==null)return -1;
        int size=l.size();
        for(int i=0;i<size;i++)
        {
            entaddress it=l.get(i);
            if(it.output_txt.equals(sname)==true)return i;
        }
        return -1;
    }
    /**
     * Opens a fresh DbAddress for each query and closes it before returning the range of entries
     * from begin to end.
     */
    List<entaddress> Getdatadb(int begin,int end)
    {
        DbAddress dbaddress=new DbAddress();
        dbaddress.openDatabase(mc);
        List<entaddress> lret= dbaddress.getdata(begin,end);
        dbaddress.Colse();
        return lret;
    }
    List<entaddress> Getdatadb(int id)
    {
        // Code 0 means the top level, read as the range 1..99; any other id goes to getdata(id).
        if(id==0)
        {

            //省级
            return Getdatadb(1,99);
        }

        DbAddress dbaddress=new DbAddress();
        dbaddress.openDatabase(mc);
        List<entaddress> lret= dbaddress.getdata(id);
        dbaddress.Colse();
        return lret;
    }
    /**
     * Adds one row 4*m_M tall whose tag is the entry's code. Every row gets mclick, including
     * blank ones.
     */
    void Addtextone(LinearLayout lparent,  entaddress atmp)
    {
        String text="";
        int tagvalue=0;
        // A null entry makes a blank padding row with tag 0, which Settext and the confirm button
        // skip because "0" has only one character.
        if(atmp!=null){text=atmp.output_txt;tagvalue=atmp.output_value;}
        LinearLayout.LayoutParams mlpw=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, m_M*4);
        TextView mta=new TextView(mc);
        mta.setTextColor(-1);mta.setLayoutParams(mlpw);mta.setGravity(Gravity.CENTER);mta.setText(text);
        mta.setTag(tagvalue);
        mta.setTextSize(TypedValue.COMPLEX_UNIT_PX, mtextsizeF4);
        mta.setOnClickListener(mclick);
        mta.setSingleLine(true);
        lparent.addView(mta);
    }
    /**
     * Refills lparent with lt and then scrolls so that entry sel-1 lands on the selected row.
     */
    void AddTexts(LinearLayout lparent, List<entaddress> lt,int sel)
    {
        final int isize=layouts.size();
        boolean b=false;
        // Every column from lparent onward in layouts is emptied, so stale deeper levels disappear
        // before lparent is refilled.
        for(int i=0;i<isize;i++)
        {
            if(lparent.equals(layouts.get(i)))b=true;
            if(b==true)
            {
                if(layouts.get(i)!=null)layouts.get(i).removeAllViews();
            }
        };

        int ipent=4;
        int icount=lt.size();
        // Four blank rows come before the entries and three after, so the first and last entries
        // can both scroll under the band. With 2 entries there are 9 rows: children 0-3 and 6-8
        // are blank and the entries are at 4 and 5.
        for(int i=0;i<icount+ipent*2-1;i++)
        {
            if(i<ipent||i>icount+ipent-1)
            {
                Addtextone(lparent,null);
            }
            else {
                Addtextone(lparent,lt.get(i-ipent));
            }
        }
        moveto(sel,(ScrollView)lparent.getParent());
    }
    /**
     * After a finger lifts from a column, waits 800 ms and then clicks the row under the band.
     * Releasing a scroll therefore selects like a tap.
     */
    TextView.OnTouchListener mtouch=new View.OnTouchListener()//滑动停止后
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()&MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_UP:    // 手指离开屏幕
                    final ScrollView  sc=(ScrollView)v;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            int i4=sc.getScrollY();
                            // Rounds the scroll to whole rows and adds 3 for the fourth visible
                            // row. With m_M=10 and scrollY=100: 100/40=2.5, and 2.5+3.5 gives
                            // child 6. With scrollY=90 the result is child 5.
                            int ipos=(int)((float)i4/(m_M*4)+3.5);
                            Log.w("litop",ipos+"YTOP=" +i4);

                            LinearLayout lvtop=(LinearLayout)sc.getChildAt(0);
                            // The bound check keeps a position past the last row from being
                            // clicked.
                            if(lvtop.getChildCount()>ipos)
                                lvtop.getChildAt(ipos).performClick();
                        }
                    }, 800);
                    break;

            }
            return false;//false表示事件不会被终止，会继续被后面的回调函数执行
        }};
    /**
     * Records the tapped row as its column's selection and clears the selections of deeper
     * columns. It then fills each deeper column in turn and selects that column's first entry,
     * until Createson returns null.
     */
    TextView.OnClickListener mclick=new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            LinearLayout lve=(LinearLayout)v.getParent();

            int isel=0;
            final int isize=layouts.size();

            for(int i=0;i<isize;i++)
            {
                if(lve.equals(layouts.get(i)))
                {
                    isel=i;
                    // This clears deeper selections even when their columns keep their rows. The
                    // loop below then sets them again.
                    for(int j=i;j<isize;j++)mtvsel[j]=null;
                    break;
                }
            }
            TextView tv = (TextView)v;
            mtvsel[isel]=tv;

            // Child 4 is the first real entry of the new column. Createson only returns a column
            // with index below mls, so isel stays inside mtvsel.
            while(true)
            {
                LinearLayout ls= selTxt(tv);
                if(ls==null)break;
                tv=(TextView)ls.getChildAt(4);
                isel++;
                mtvsel[isel]=tv;
            }

            Settext();

        }
    };
    /**
     * Centers v under the band and asks Createson for the next column. It returns that column, or
     * null when there is none.
     */
    LinearLayout selTxt(TextView v)//设置当前选择的内容
    {
        if(v==null)return null;
        // Subtracting 12*m_M, three rows, brings v to the fourth visible row, matching the band.
        LinearLayout lvtop=(LinearLayout)v.getParent();

        //获取位置
        int top=v.getTop()-lvtop.getTop();
        //调整在中间位
        ((ScrollView)lvtop.getParent()).scrollTo(0,top-m_M*12);

        // Tags are always set as integers in Addtextone, so this test passes for every row.
        if(v.getTag()!=null&&v.getTag().toString().length()>0)
        {
            LinearLayout l= Createson((TextView)v);
            return l;
        }
        return null;
    }

    /**
     * One inner LinearLayout per column, in level order; the cascade code finds a column's level
     * by its index here.
     */
    List<LinearLayout> layouts=new ArrayList<LinearLayout>();
    /**
     * Turns a row's code into a range of child codes and fills the next column with the result. It
     * returns that column, or null when nothing follows.
     */
    LinearLayout Createson(TextView txleft)
    {
        if(txleft==null)return null;
        int itag=Integer.parseInt(txleft.getTag().toString());
        // Blank rows (tag 0) and codes below 9 have no children. Every column after this one is
        // emptied and its selection cleared.
        if(itag<9)
        {
            boolean b=false;
            LinearLayout lline=(LinearLayout)txleft.getParent();
            final int isize=layouts.size();
            for(int i=0;i<isize;i++)
            {
                if(layouts.get(i).equals(lline))
                {
                    b=true;
                }else if(b==true) {
                    if(layouts.get(i)!=null)layouts.get(i).removeAllViews();
                    mtvsel[i]=null;
                }
            }
            Settext();
            return null;
        }
        // Codes of exactly 9, 99, 9999 or 999999, and codes above 999999, match no branch below.
        // They keep begin and end at 0 and query 0..0.
        int begin=0;
        int end=0;
        if(itag>9&&itag<99)
        {
            // Two-digit codes: 11, 12, 31 and 50 get six-digit children, e.g. 11 gives
            // 110000..119999.
            if(itag==11||itag==12||itag==31||itag==50)//(11,12,31,50
            {
                begin=itag*10000;end=begin+9999;
            }
            else
            {
                // Other two-digit codes get four-digit children, e.g. 13 gives 1300..1399.
                begin=itag*100;end=begin+99;
            }

        }else if(itag>99&&itag<9999)
        {
            // For codes 100..9998, dividing by 10000 always gives 0, so the else branch is taken,
            // e.g. 1301 gives 130100..130199.
            int iwd5=itag/10000;
            if(iwd5==11||iwd5==12||iwd5==31||iwd5==50)//直辖市
            {
                begin=itag*1000;end=begin+999;
            }
            else
            {
                begin=itag*100;end=begin+99;
            }
        }else if(itag>9999&&itag<999999)
        {
            // Codes of five or six digits get three more digits, e.g. 110101 gives
            // 110101000..110101999, which still fits in an int.
            begin=itag*1000;end=begin+999;

        }
        else if(itag>999999)//前6位
        {
            int ii=itag/10000000;
            Log.w("tta",itag+","+ii);
        }
        // When there are no children, deeper columns are left as they were.
        List<entaddress> l10=Getdatadb(begin,end);
        if(l10==null||l10.size()<1)return null;
        LinearLayout lline=(LinearLayout)txleft.getParent();

        final int isize=layouts.size();
        int isel=0;
        for(int i=0;i<isize;i++)
        {
            if(layouts.get(i).equals(lline))
            {
                isel=i;
                break;
            }
        }
        // The last column never creates a next one.
        if(isel<mls-1)
        {
            AddTexts(layouts.get(isel+1),l10,1);
            Settext();
            return layouts.get(isel+1);
        }
        return null;//没有选择到下一级
    }

    /**
     * mtv2 gets the names of every valid selection joined with "-", and mtv1 the code of the
     * deepest one. For names A and B with tags 13 and 1301, mtv2 shows "A-B" and mtv1 shows
     * "1301".
     */
    void Settext()
    {
        mtv1.setText("");
        String s="";
        // A tag of one character, such as a blank row's 0, counts as no selection.
        if(mtvsel[0]!=null&&mtvsel[0].getTag().toString().length()>1){
            s=mtvsel[0].getText().toString();
            mtv1.setText(mtvsel[0].getTag().toString());
        }
        if(mtvsel[1]!=null&&mtvsel[1].getTag().toString().length()>1){
            s+="-";s+=mtvsel[1].getText().toString();
            mtv1.setText(mtvsel[1].getTag().toString());
        }
        if(mtvsel[2]!=null&&mtvsel[2].getTag().toString().length()>1){
            s+="-";s+=mtvsel[2].getText().toString();
            mtv1.setText(mtvsel[2].getTag().toString());
        }
        if(mtvsel[3]!=null&&mtvsel[3].getTag().toString().length()>1){
            s+="-";s+=mtvsel[3].getText().toString();
            mtv1.setText(mtvsel[3].getTag().toString());
        }
        mtv2.setText(s);

    }
    /**
     * mtv1 shows the deepest code, mtv2 the joined names, and mtv3 is the confirm button.
     */
    TextView mtv1,mtv2,mtv3;
    Igetentaddress mIgettime;

    /**
     * Builds the header. The left four fifths are a scrollable stack of mtv2 over mtv1. Each is
     * 4*m_M tall inside a 5*m_M header, so the second line is reached by scrolling. The right
     * fifth is the confirm button.
     */
    void CreateTopbt(LinearLayout ltop)
    {
        int frame=4*m_M;

        LinearLayout.LayoutParams llpa1=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);llpa1.setMargins(m_M,m_M,0,0);llpa1.weight=4;
        LinearLayout.LayoutParams llpa2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llpa2.setMargins(0,0,0,0);

        ScrollView sc=new ScrollView(mc);
        sc.setVerticalScrollBarEnabled(false);
        sc.setBackgroundColor(0xffffffff);
        sc.setLayoutParams(llpa1);
        ltop.addView(sc);


        LinearLayout  lvleft=new LinearLayout(mc);
        lvleft.setOrientation(LinearLayout.VERTICAL);//垂直
        lvleft.setLayoutParams(llpa2);
        sc.addView(lvleft);

        LinearLayout.LayoutParams llpagone=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, frame);

        mtv2=new TextView(mc);
        mtv2.setLayoutParams(llpagone);
        mtv2.setText("");
        mtv2.setGravity(Gravity.CENTER);
        mtv2.setBackgroundColor(0xffffffff);//背景色
        mtv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mtextsizeF3);
        mtv2.setTextColor(0xff000000);
        lvleft.addView(mtv2);


        mtv1=new TextView(mc);
        mtv1.setLayoutParams(llpagone);
        mtv1.setText("");
        mtv1.setGravity(Gravity.CENTER);
        mtv1.setBackgroundColor(0xffffffff);//背景色
        mtv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mtextsizeF3);
        mtv1.setTextColor(0xff000000);
        lvleft.addView(mtv1);

        LinearLayout.LayoutParams llpa51=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        llpa51.setMargins(m_M,m_M,m_M,0);
        llpa51.weight=1;
        mtv3=new TextView(mc);
        mtv3.setLayoutParams(llpa51);
        mtv3.setText("确认");
        mtv3.setGravity(Gravity.CENTER);
        mtv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mtextsizeF3);
        mtv3.setTextColor(0xffffffff);
        mtv3.setBackgroundColor(Color.parseColor("#FF5555"));
        ltop.addView(mtv3);

        // Confirm always closes the popup. Without a callback, the selection is simply dropped.
        mtv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                if(mIgettime!=null){
                    entaddress enti=new entaddress();
                    // Unless both of the first two columns have a selection, the callback gets an
                    // entaddress with no fields set.
                    if(mtvsel[0]==null||mtvsel[1]==null)
                        mIgettime.Getentaddress(enti);
                    else{
                        // Each valid level fills its own name field, and later levels overwrite
                        // mleve and output_value. Selections at levels 1 to 3 give mleve 3 and the
                        // third level's code.
                        if(mtvsel[0]!=null&&mtvsel[0].getTag().toString().length()>1){
                            enti.mpro=mtvsel[0].getText().toString();
                            enti.mleve=1;
                            enti.output_value=Integer.parseInt(mtvsel[0].getTag().toString());
                        }
                        if(mtvsel[1]!=null&&mtvsel[1].getTag().toString().length()>1){
                            enti.mcity=mtvsel[1].getText().toString();
                            enti.mleve=2;
                            enti.output_value=Integer.parseInt(mtvsel[1].getTag().toString());
                        }
                        if(mtvsel[2]!=null&&mtvsel[2].getTag().toString().length()>1){
                            enti.mtown=mtvsel[2].getText().toString();
                            enti.mleve=3;
                            enti.output_value=Integer.parseInt(mtvsel[2].getTag().toString());
                        }
                        if(mtvsel[3]!=null&&mtvsel[3].getTag().toString().length()>1){
                            enti.mviage=mtvsel[3].getText().toString();
                            enti.mleve=4;
                            enti.output_value=Integer.parseInt(mtvsel[3].getTag().toString());
                        }
                        // output_txt takes the joined names shown in mtv2, e.g. "A-B-C".
                        enti.output_txt=mtv2.getText().toString();//全部
                        mIgettime.Getentaddress(enti);
                    }
                }
            }
        });

    }

    /**
     * Receives the chosen address when confirm is pressed.
     */
    public interface Igetentaddress
    {
        void Getentaddress(entaddress address);
    }
}
