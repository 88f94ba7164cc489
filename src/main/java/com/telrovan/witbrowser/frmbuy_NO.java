/*
 * Drives a screen for browsing, searching and buying a 驿站号 number, then paying for it with Alipay.
 * initLayout builds the header, a scrolling body, a selected-number panel, a search row with two
 * tabs, a flow grid of number tiles and paging buttons; initData styles them, wires listeners,
 * checks for a pending order and loads a random page. Server replies from PostTask fill the shared
 * numbers list, which showNumbers turns into tiles; tapping a tile sets selectedNumber and OK
 * submits it. The purchase reply picks between finishing, paying through a worker thread whose
 * result returns via payHandler, or the pending-order dialog whose callback continues or deletes
 * that order.
 */
package com.telrovan.witbrowser;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hz.dc.zdso.Soapi;
import com.telrovan.css.FlowLayout;
import com.telrovan.css.LayoutSpec;
import com.telrovan.css.ScreenLayout;
import com.telrovan.ent.entcolor;
import com.telrovan.ent.entno;
import com.telrovan.globle.AppUtils;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.PostTask;
import com.telrovan.net.UiListener;
import com.telrovan.ui.dlg_payok;
import com.telrovan.zfb.AuthResult;
import com.telrovan.zfb.PayDemoActivity;
import com.telrovan.zfb.PayResult;
import com.telrovan.zfb.util.OrderInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData dereferences views that initLayout creates, such as detailPanel, searchInput and
 * numberFlow, so initLayout has to run before initData or those calls hit null fields.
 */
public class frmbuy_NO extends frmbase {
    LinearLayout searchRow;
    RelativeLayout headerBar;
    ScrollView scrollView;
    // 号码列表
    FlowLayout numberFlow;
    List<TextView> numberViews;

    ImageView searchButton;
    TextView confirmButton;
    TextView backButton, titleText;
    // 对话框
    ProgressDialog progressDialog;
    FlowLayout bodyLayout;
    LinearLayout detailPanel;
    TextView noticeText, selectedLabel, hintLabel, selectedNumberText;
    // 搜索栏
    TextView normalTab, luckyTab;
    EditText searchInput;
    // 号码实体对象
    List<entno> numbers;
    // 上一页，下一页
    TextView prevPageButton, nextPageButton;

    // mode：0 普通号，1 靓号
    int page = 0, mode = 0;
    /**
     * Stays null until a number tile is tapped; OK refuses to submit while it is null, and
     * purchase result code 2 pays with its price and number.
     */
    entno selectedNumber = null;
    // 消息类型
    private static final int MSG_PAY_RESULT = 1;
    /**
     * what code that payHandler handles as an Alipay authorization result.
     */
    private static final int MSG_AUTH_RESULT = 2;


    @Override
    protected void initLayout() {
        super.initLayout();
        // The application object supplies the ScreenLayout sizes used for every spec below and,
        // further down, the colour scheme.
        MyApplication app = (MyApplication) this.getApplication();
        ScreenLayout cssHelper = app.getCssHelper();

        // 标题栏
        LayoutSpec spec = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        spec.marginLeft = 0;
        spec.marginTop = 0;
        headerBar = cssBuilder.createRelativeLayout(headerBar, container, spec);
        LayoutSpec titleSpec = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        titleSpec.marginLeft = 0;
        titleSpec.marginTop = 0;
        titleText = cssBuilder.createTextView(titleText, headerBar, titleSpec);
        // Sizes here are raw pixels taken from the screen helper, hence COMPLEX_UNIT_PX rather
        // than sp.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_6);

        LayoutSpec backSpec = LayoutSpec.fromStyle(cssHelper.quadUnit, cssHelper);
        backSpec.height = cssHelper.quadUnit;
        backSpec.marginTop = 0;
        backSpec.marginLeft = 0;
        backButton = cssBuilder.createTextView(backButton, headerBar, backSpec);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitX1_8);
        backButton.setOnClickListener(buttonClickListener);


        LayoutSpec confirmSpec = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        confirmSpec.height = cssHelper.quadUnit;
        confirmSpec.width = cssHelper.quadUnit;
        confirmSpec.marginRight = 0;
        confirmSpec.marginTop = 0;
        // confirmButton gets its right-edge placement from the addRule2 call in initData, not from
        // this spec.
        confirmButton = cssBuilder.createTextView(confirmButton, headerBar, confirmSpec);
        titleText.setGravity(Gravity.CENTER);

        // Reads the second entry of configs, so configs must hold at least two items when the
        // layout is built or get(1) throws.
        entcolor ec = app.getColorScheme(configs.get(1).configv);
        headerBar.setBackgroundColor(ec.colorbig);

        // 内容区
        LayoutSpec leftspec = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        leftspec.height = ViewGroup.LayoutParams.MATCH_PARENT;
        leftspec.marginLeft = 0;
        leftspec.marginTop = 0;
        // bodyLayout sits inside scrollView, so the notice, search row, tiles and paging buttons
        // all scroll together; numberClickListener scrolls back to the top to reveal detailPanel.
        scrollView = cssBuilder.createScrollView(scrollView, container, leftspec);
        bodyLayout = cssBuilder.createFlowLayout(bodyLayout, scrollView, leftspec);
        LayoutSpec ls = LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);
        ls.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        noticeText = cssBuilder.createTextView(noticeText, bodyLayout, ls);
        // 选中的号码
        detailPanel = cssBuilder.createOrientedLinearLayout(detailPanel, bodyLayout, ls, LinearLayout.HORIZONTAL);
        LayoutSpec lsm = LayoutSpec.fromStyle(cssHelper.thirdWidthA, cssHelper);
        lsm.marginTop = 0;
        selectedLabel = cssBuilder.createTextView(selectedLabel, detailPanel, lsm);
        lsm.marginLeft = 0;
        selectedNumberText = cssBuilder.createTextView(selectedNumberText, detailPanel, lsm);
        hintLabel = cssBuilder.createTextView(hintLabel, detailPanel, lsm);
        // The chosen number is drawn at twice the base unit so it stands out between its two
        // labels.
        selectedNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cssHelper.unitPx * 2);

        // 搜索栏
        LayoutSpec searchSpec = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        searchSpec.marginLeft = 0;
        searchSpec.height = cssHelper.gridCell7;
        searchRow = cssBuilder.createOrientedLinearLayout(searchRow, bodyLayout, searchSpec, LinearLayout.HORIZONTAL);
        LayoutSpec tabSpec = LayoutSpec.fromStyle(cssHelper.fifthWidth, cssHelper);
        tabSpec.marginTop = 0;
        normalTab = cssBuilder.createTextView(normalTab, searchRow, tabSpec);
        luckyTab = cssBuilder.createTextView(luckyTab, searchRow, tabSpec);
        LayoutSpec inputspec = LayoutSpec.fromStyle(cssHelper.gridCell14, cssHelper);
        // The input is narrowed by four units so the square search button fits beside it in the
        // same row.
        inputspec.width = cssHelper.sixTenthMargin - cssHelper.unitPx * 4;
        inputspec.height = cssHelper.unitPx * 5;
        inputspec.marginTop = 0;
        searchInput = cssBuilder.createEditText(searchInput, searchRow, inputspec);
        searchInput.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The phone keypad only narrows what is easy to type; the search click still checks for
        // digits and length.
        searchInput.setInputType(InputType.TYPE_CLASS_PHONE);

        // inputspec is reused and reshaped into a quadUnit square for the search button.
        inputspec.height = cssHelper.quadUnit;
        inputspec.width = cssHelper.quadUnit;
        inputspec.marginTop = 0;
        inputspec.marginLeft = 0;
        inputspec.marginBottom = cssHelper.unitPx;
        searchButton = cssBuilder.createImageView(searchButton, searchRow, inputspec);
        searchButton.setBackgroundColor(Color.parseColor("#00B1D1"));
        searchButton.setImageResource(R.drawable.searchselh);
        // 号码列表
        LayoutSpec contentspec = LayoutSpec.fromStyle(ViewGroup.LayoutParams.MATCH_PARENT, cssHelper);
        contentspec.marginLeft = 0;
        contentspec.marginTop = 0;
        contentspec.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        // Holds the number tiles; showNumbers empties and refills it on every non-empty result.
        numberFlow = cssBuilder.createFlowLayout(numberFlow, bodyLayout, contentspec);
        LayoutSpec pageSpec = LayoutSpec.fromStyle(cssHelper.thirdWidthA, cssHelper);
        pageSpec.marginBottom = cssHelper.unitPx;
        prevPageButton = cssBuilder.createTextView(prevPageButton, bodyLayout, pageSpec);
        LayoutSpec nextPageSpec = LayoutSpec.fromStyle(cssHelper.unitX1_2, cssHelper);
        nextPageSpec.marginBottom = cssHelper.unitPx;
        nextPageButton = cssBuilder.createTextView(nextPageButton, bodyLayout, nextPageSpec);
        nextPageButton.setTextColor(Color.BLACK);
        prevPageButton.setTextColor(Color.BLACK);
        if (numberViews == null)
            numberViews = new ArrayList<>();
    }

    @Override
    protected void initData() {
        super.initData();
        // The key comes from a native call and is kept in the static PayDemoActivity.privateKey;
        // payV2 later checks its length to decide whether and how to sign, so this has to run
        // before any payment.
        PayDemoActivity.privateKey = new Soapi().stringFromJNI();
        // Runs on every open so an unfinished order is offered through the pay dialog before the
        // user picks a new number.
        checkPendingOrder();
        // 隐藏选中面板
        detailPanel.setVisibility(View.GONE);
        container.setBackgroundColor(Color.WHITE);
        backButton.setText("<");
        backButton.setGravity(Gravity.CENTER);

        titleText.setText("用户设置");
        titleText.setTextColor(Color.WHITE);
        backButton.setTextColor(Color.WHITE);
        backButton.setId(100);
        confirmButton.setText("OK");
        confirmButton.setTextColor(Color.parseColor("#ffffff"));
        confirmButton.setGravity(Gravity.CENTER);
        cssBuilder.addRule2(confirmButton, RelativeLayout.ALIGN_PARENT_RIGHT);
        cssBuilder.addRule2(backButton, RelativeLayout.ALIGN_PARENT_LEFT);
        titleText.setGravity(Gravity.CENTER);

        noticeText.setTextColor(Color.BLACK);
        noticeText.setText("提示：驿站号是你网络社交的联系代号和粉丝关注你驿站的门牌号，如同QQ号、微信号和微博号，是你形象的代表和重要的无形资产。");
        bodyLayout.setBackgroundColor(Color.WHITE);
        selectedLabel.setGravity(Gravity.RIGHT);
        selectedLabel.setText("已选中号码");
        hintLabel.setText("单击OK键提交");
        hintLabel.setTextColor(Color.parseColor("#8B8970"));
        selectedLabel.setTextColor(Color.parseColor("#8B8970"));
        selectedNumberText.setGravity(Gravity.CENTER);
        selectedNumberText.setTextColor(Color.parseColor("#ff0000"));
        // Adds the underline under the chosen number; styleSearchInput below does the same for the
        // search field.
        styleSelectedNumber();
        normalTab.setText("普通");
        luckyTab.setText("靓号");
        luckyTab.setGravity(Gravity.CENTER);
        normalTab.setGravity(Gravity.CENTER);
        normalTab.setBackgroundResource(R.drawable.btrec_selpth);
        luckyTab.setBackgroundResource(R.drawable.btrec_sellh);
        luckyTab.setTextColor(Color.WHITE);
        normalTab.setTextColor(Color.BLACK);
        searchInput.setBackground(null);
        searchInput.setHint("输入查询驿站号");


        // 事件监听
        normalTab.setOnClickListener(buttonClickListener);
        luckyTab.setOnClickListener(buttonClickListener);
        searchButton.setOnClickListener(buttonClickListener);
        confirmButton.setOnClickListener(buttonClickListener);
        prevPageButton.setOnClickListener(buttonClickListener);
        nextPageButton.setOnClickListener(buttonClickListener);
        confirmButton.setOnClickListener(buttonClickListener);
        styleSearchInput();
        // nextInt(100) gives a page from 0 to 99, the same range the paging buttons wrap within;
        // with mode still 0 the first load asks for 60 normal numbers, e.g. page 37, pagesize 60.
        page = new Random().nextInt(100);
        loadNumberPage(page, 60, 0);

        // 设置上下翻页
        prevPageButton.setBackgroundColor(Color.parseColor("#00FCB9"));
        nextPageButton.setBackgroundColor(Color.parseColor("#00FCB9"));
        prevPageButton.setGravity(Gravity.CENTER);
        nextPageButton.setGravity(Gravity.CENTER);
        prevPageButton.setText("上一页");
        nextPageButton.setText("+点击加载更多");
    }

    // 选中号码下方的下划线
    void styleSelectedNumber() {
        // setCompoundDrawables uses the drawable's own bounds and a ColorDrawable has no intrinsic
        // size, so setBounds gives the line its thirdWidthA width and 2 px height; the negative
        // padding pulls the line up toward the text.
        ScreenLayout css = ((MyApplication) this.getApplication()).getCssHelper();
        ColorDrawable drawable = new ColorDrawable(Color.BLACK);
        drawable.setBounds(0, 0, css.thirdWidthA, 2);
        selectedNumberText.setCompoundDrawablePadding(-css.unitPx - css.halfUnit);
        selectedNumberText.setCompoundDrawables(null, null, null, drawable);
    }

    void styleSearchInput() {
        ScreenLayout css = ((MyApplication) this.getApplication()).getCssHelper();
        ColorDrawable drawable = new ColorDrawable(Color.BLACK);
        // Same underline technique as styleSelectedNumber, sized to the input's gridCell14 width.
        drawable.setBounds(0, 0, css.gridCell14, 2);
        searchInput.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * 按钮点击
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click closes the soft keyboard first, so a search or page change does not
            // leave it covering the grid.
            AppUtils.hideKeyboard(getWindow(), frmbuy_NO.this);

            // Both tabs store the mode, jump to a random page from 0 to 99 and load 60 numbers;
            // mode is what loadNumberPage sends in its first column.
            if (v.equals(luckyTab)) {
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                mode = 1;
                Random rand = new Random();
                page = rand.nextInt(100);
                loadNumberPage(page, 60, mode);
            } else if (v.equals(normalTab)) {
                prevPageButton.setVisibility(View.VISIBLE);
                nextPageButton.setVisibility(View.VISIBLE);
                mode = 0;
                Random rand = new Random();
                page = rand.nextInt(100);
                loadNumberPage(page, 60, mode);
            } else if (v.equals(searchButton)) {
                String txt = searchInput.getText().toString();
                // Inputs shorter than five characters are rejected, e.g. "1234" stops here while
                // "12345" goes on to the digit check.
                if (txt.length() < 5) {
                    AppUtils.showCenteredToast(frmbuy_NO.this, "号码必须大于5位");
                    return;
                }
                if (!AppUtils.isDigits(txt)) {
                    AppUtils.showCenteredToast(frmbuy_NO.this, "输入非法字符");
                    return;
                }
                // A valid search replaces the grid with the single matching number, if the server
                // finds one.
                fetchUserGuid(txt);
            } else if (v.equals(prevPageButton)) {
                // Paging wraps around 0 to 99: previous from page 0 goes to 99, otherwise one
                // down.
                if (page == 0) {
                    page = 99;
                } else
                    --page;
                loadNumberPage(page, 60, mode);
            } else if (v.equals(nextPageButton)) {
                // Next from page 99 wraps to 0, otherwise one up, keeping page in the same 0 to 99
                // range.
                if (page == 99) {
                    page = 0;
                } else
                    ++page;
                loadNumberPage(page, 60, mode);
            } else if (v.equals(confirmButton)) {
                if (selectedNumber == null) {
                    AppUtils.showCenteredToast(frmbuy_NO.this, "请选择号码");
                    return;
                }
                // The number itself, stored in mguid, is what the purchase endpoint receives as
                // witnum.
                submitPurchase(selectedNumber.mguid);
            } else if (v.equals(backButton)) {
                // Closes the screen without calling setResult.
                finish();
            }
        }
    };
    // 点击号码后显示选中面板
    View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.hideKeyboard(getWindow(), frmbuy_NO.this);
            // Only tiles built by showNumbers carry an entno tag, so other views are ignored here.
            if (v.getTag() != null && v.getTag() instanceof entno) {
                detailPanel.setVisibility(View.VISIBLE);
                selectedNumber = (entno) v.getTag();
                selectedNumberText.setText(selectedNumber.mguid + "");
                // Scrolls to the top because detailPanel sits above the search row and tiles.
                scrollView.scrollTo(0, 0);
            }
        }
    };

    /**
     * Looks up one typed number by posting it as "userguid" to the same retrieve endpoint that
     * loadNumberPage uses. A non-negative result carries a single object in "message", which
     * replaces the whole numbers list so showNumbers draws one full-width tile; a negative result
     * shows the server's message string as a toast.
     */
    void fetchUserGuid(String id) {
        List<String> cols = new ArrayList<String>();
        cols.add("userguid");
        UiListener mainUiListener = new UiListener() {

            @Override
            public void preUiChange() {

            }

            @Override
            public void lateUiChange(Object result, Boolean issuc) {

                if (null != result) {
                    String str = result.toString();
                    // Replies of ten characters or fewer are ignored, as are null replies, so the
                    // grid keeps its current tiles.
                    if (str.length() > 10) {
                        try {
                            JSONObject pv = new JSONObject(str);
                            if (pv.getInt("result") >= 0) {
                                JSONObject arr = pv.getJSONObject("message");
                                // numbers is created lazily and cleared, so the search result
                                // fully replaces the previous page.
                                if (numbers == null)
                                    numbers = new ArrayList<>();
                                numbers.clear();
                                entno en = new entno();
                                en.mguid = arr.getLong("user_guid");
                                en.mid = arr.getInt("id");
                                en.mprice = arr.getInt("price");
                                numbers.add(en);
                                showNumbers();
                            } else {
                                String message = pv.getString("message");
                                AppUtils.showCenteredToast(frmbuy_NO.this, message);
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        String url = ((MyApplication) getApplication()).getBaseUrl() + "mavenwitlinkweb/newuserguid/retrieve.do";
        // The execute values follow cols by position, here only the typed number for "userguid".
        new PostTask(mainUiListener, this, url, cols).execute(new String[]{id + ""});

    }

    /**
     * The parameters shadow the fields page and mode; callers pass the field values. mode goes out
     * under the "price" column, 0 for normal numbers and 1 for 靓号. Each item of the "message"
     * array becomes an entno with user_guid, id and price, and the list is redrawn.
     */
    void loadNumberPage(int page, int pagesize, int mode) {
        List<String> cols = new ArrayList<String>();
        cols.add("price");
        cols.add("page");
        cols.add("pagesize");
        UiListener mainUiListener = new UiListener() {

            @Override
            public void preUiChange() {

            }

            @Override
            public void lateUiChange(Object result, Boolean issuc) {

                if (null != result) {
                    String str = result.toString();
                    // Null or very short replies, and negative result codes, leave numbers and the
                    // grid as they were.
                    if (str.length() > 10) {
                        try {
                            JSONObject pv = new JSONObject(str);
                            if (pv.getInt("result") >= 0) {
                                JSONArray arr = pv.getJSONArray(
                                        "message");
                                int size = arr.length();
                                // An empty array is skipped, so an empty page keeps the previous
                                // tiles instead of blanking the grid.
                                if (size > 0) {
                                    if (numbers == null)
                                        numbers = new ArrayList<>();
                                    numbers.clear();
                                    for (int i = 0; i < size; ++i) {
                                        entno en = new entno();
                                        en.mguid = arr.getJSONObject(i).getLong("user_guid");
                                        en.mid = arr.getJSONObject(i).getInt("id");
                                        en.mprice = arr.getJSONObject(i).getInt("price");
                                        numbers.add(en);
                                    }
                                    showNumbers();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        String url = ((MyApplication) getApplication()).getBaseUrl() + "mavenwitlinkweb/newuserguid/retrieve.do";
        // Values line up with cols: mode for "price", then page, then pagesize.
        new PostTask(mainUiListener, this, url, cols).execute(
                new String[]{mode + "", page + "", pagesize + ""});

    }

    /**
     * Rebuilds numberFlow from numbers; with an empty list nothing is removed or added, so old
     * tiles stay. A lone number gets a contentWidth tile; in a longer list, priced numbers get the
     * wider gridCell14 tile and unpriced ones gridCell10. The price comparison works on whole
     * numbers, e.g. 0 adds no price, while 88 appends a red ¥88 after four non-breaking spaces.
     */
    void showNumbers() {
        LayoutSpec layDlx = null;
        int size = numbers.size();

        if (size > 0) {
            numberFlow.removeAllViews();
        }
        MyApplication app = (MyApplication) this.getApplication();
        ScreenLayout cssHelper = app.getCssHelper();
        // 只有一个号码时占满一行，有价格的号码用宽格子

        for (int i = 0; i < size; ++i) {
            String priceStr = "";
            layDlx = LayoutSpec.fromStyle(cssHelper.gridCell10, cssHelper);


            if (size == 1) {
                layDlx = LayoutSpec.fromStyle(cssHelper.contentWidth, cssHelper);

                if (numbers.get(i).mprice > 0.1) {
                    priceStr = "<font color='#FF0000'> &nbsp &nbsp &nbsp &nbsp"
                            + "¥"
                            + String.valueOf(Math.round(numbers.get(i).mprice)) + "</font>";
                }
            } else {
                if (numbers.get(i).mprice > 0.1) {
                    layDlx = LayoutSpec.fromStyle(cssHelper.gridCell14, cssHelper);

                    priceStr = "<font color='#FF0000'> &nbsp &nbsp &nbsp &nbsp"
                            + "¥"
                            + String.valueOf(Math.round(numbers.get(i).mprice)) + "</font>";
                }


            }

            // Passing null makes cssBuilder create a fresh TextView for each entry inside
            // numberFlow.
            TextView tex = cssBuilder.createTextView((TextView) null, numberFlow, layDlx);
            tex.setGravity(Gravity.CENTER);
            String txt = numbers.get(i).mguid + priceStr;
            // Html.fromHtml turns the font tag into the red price span; plain numbers have an
            // empty priceStr and show only the digits.
            tex.setText(Html.fromHtml(txt));
            tex.setTextColor(Color.BLACK);
            tex.setBackgroundResource(R.drawable.btrec_goodno);
            // The tag is the entno that numberClickListener reads back to set selectedNumber.
            tex.setTag(numbers.get(i));
            tex.setOnClickListener(numberClickListener);

        }
    }

    // 支付宝支付
    public void payV2(int price, long numberguid) {
        // The progress dialog opened here is closed by hideProgress in payHandler, once the worker
        // thread posts the payment result.
        progressDialog = AppUtils.showProgressDialog(this, "正在提交支付");
        entno en = new entno();
        en.mguid = numberguid;
        en.mprice = price;
        MyApplication app = (MyApplication) this.getApplication();
        String phone = app.getPhone();
        // An entno carrying just this number and price, plus the user's phone, feeds the order
        // parameters; the boolean passed to both builder and signer is true only when privateKey
        // is non-empty.
        Map<String, String> params = OrderInfoUtil.buildOrderParams("YOUR_ALIPAY_APP_ID",
                PayDemoActivity.privateKey.length() > 0, en, phone);
        String orderParam = OrderInfoUtil.buildOrderString(params);
        Log.w("tshow", params.toString());
        // Order string and signature are joined with "&" into the payInfo handed to the Alipay
        // SDK.
        String orderInfo = orderParam + "&" + OrderInfoUtil.sign(params,
                (PayDemoActivity.privateKey.length() > 0) ? PayDemoActivity.privateKey : "",
                PayDemoActivity.privateKey.length() > 0);

        final String payInfo = orderInfo;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 blocks until Alipay returns, so it runs on this worker thread; its
                // second argument asks the SDK to show its loading view.
                PayTask alipay = new PayTask(frmbuy_NO.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.w("msp", result.toString());

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // The result map travels as msg.obj to payHandler, which handles it on the main
                // thread.
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // The new thread ends after posting one message; nothing else waits for it.
        payThread.start();
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main looper and can touch views and finish the activity. Every message first closes the
     * progress dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 状态为 9000 表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the stored phone and password go back to the caller in the
                        // result intent before the screen closes.
                        Toast.makeText(frmbuy_NO.this, "支付成功", Toast.LENGTH_SHORT).show();
                        MyApplication app = (MyApplication) frmbuy_NO.this.getApplicationContext();
                        String phone = app.getPhone(), pwd = app.getPwd();
                        Intent it = new Intent(frmbuy_NO.this, MainActivity.class);
                        it.putExtra("phone", phone);
                        it.putExtra("pwd", pwd);
                        setResult(RESULT_OK, it);
                        finish();
                    } else {
                        Toast.makeText(frmbuy_NO.this, "支付失败", Toast.LENGTH_SHORT).show();
                        // A failed or cancelled payment asks the server again for a pending order,
                        // so the user can continue or delete it in the dialog.
                        checkPendingOrder();
                    }
                    break;
                }
                case MSG_AUTH_RESULT: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 状态为 9000 且结果码为 200 表示授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(frmbuy_NO.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(frmbuy_NO.this, "授权失败"
                                + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Other result values do nothing; guid and price are not used here because continuePayment
     * asks the server for the pending order's number and price.
     */
    dlg_payok.iback diaolgback = new dlg_payok.iback() {
        // 结果：1 继续缴费；2 删除此单
        @Override
        public void payback(int result, long guid, int price) {
            if (result == 1) {
                continuePayment();
            } else if (result == 2) {
                deletePendingOrder();
            }
        }
    };

    /**
     * Clearing the field after dismiss makes repeated calls harmless; payHandler and
     * submitPurchase both call it.
     */
    void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    // 提交购买所选号码
    void submitPurchase(long witnum) {
        // Posts phone, password and the chosen number to the purchase endpoint and acts on the
        // numeric result code. Code 1 returns to the caller with the credentials; 2 starts Alipay
        // for selectedNumber; -5 opens the pay dialog for the order the server returns; -3 means
        // the user already owns a number and also returns; -1 re-checks pending orders; anything
        // else shows a generic error.
        MyApplication app = (MyApplication) getApplicationContext();
        final String phone = app.getPhone();
        final String pwd = app.getPwd();
        List<String> cols = new ArrayList<String>();
        cols.add("userphone");
        cols.add("userpassword");
        cols.add("witnum");
        Log.w("taginfo", phone + witnum);
        new PostTask(new UiListener() {
            @Override
            public void preUiChange() {
                // The dialog opened before the request is closed at the start of lateUiChange
                // whatever the reply.
                progressDialog = AppUtils.showProgressDialog(frmbuy_NO.this, "正在提交");
            }

            @Override
            public void lateUiChange(Object result, Boolean issuc) {
                hideProgress();
                if (null != result) {
                    Log.w("taginfo", result.toString());
                    try {

                        JSONObject pv = new JSONObject(result.toString());

                        int resultcode = pv.getInt("result");
                        if (resultcode == 1) {
                            Intent it = new Intent(frmbuy_NO.this, MainActivity.class);
                            it.putExtra("phone", phone);
                            it.putExtra("pwd", pwd);
                            setResult(RESULT_OK, it);
                            finish();
                        } else if (resultcode == 2) {
                            // Pays with the selected number's own price and number.
                            if (selectedNumber != null)
                                payV2(selectedNumber.mprice, selectedNumber.mguid);
                        } else if (resultcode == -5) {
                            // The server sends user_guid as a string, parsed to a long for the
                            // dialog.
                            String asguid = pv.getJSONObject("message").getString("user_guid");
                            int price = pv.getJSONObject("message").getInt("price");

                            showPayDialog(Long.parseLong(asguid), price);
                        } else if (resultcode == -3) {
                            AppUtils.showCenteredToast(frmbuy_NO.this, "您已有驿站号");
                            Intent it = new Intent(frmbuy_NO.this, MainActivity.class);
                            it.putExtra("phone", phone);
                            it.putExtra("pwd", pwd);
                            setResult(RESULT_OK, it);
                            finish();
                        } else if (resultcode == -1) {
                            checkPendingOrder();
                        } else {
                            AppUtils.showCenteredToast(frmbuy_NO.this, "错误");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }, this, ((MyApplication) getApplication()).getBaseUrl() + "mavenwitlinkweb/alipay/buyfromnative.do", cols).execute(new String[]{phone, pwd, witnum + ""});

    }

    // 查看是否有未完成的订单
    void checkPendingOrder() {
        // Posts the stored phone and password to the pending-order endpoint; a non-negative result
        // carries that order's user_guid and price and opens the pay dialog, while a negative one
        // is ignored. It runs at startup, after a failed payment and on purchase code -1.
        MyApplication app = (MyApplication) getApplicationContext();
        final String phone = app.getPhone();
        final String pwd = app.getPwd();
        List<String> cols = new ArrayList<>();
        cols.add("userphone");
        cols.add("userpassword");
        new PostTask(new UiListener() {
            @Override
            public void preUiChange() {
            }

            @Override
            public void lateUiChange(Object result, Boolean issuc) {
                if (null != result) {
                    Log.w("taginfo", result.toString());
                    try {

                        JSONObject pv = new JSONObject(result.toString());

                        int resultcode = pv.getInt("result");
                        // 有未完成订单，弹出处理对话框
                        if (resultcode >= 0) {
                            String asguid = pv.getJSONObject("message").getString("user_guid");
                            int price = pv.getJSONObject("message").getInt("price");
                            showPayDialog(Long.parseLong(asguid), price);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }, this, ((MyApplication) getApplication()).getBaseUrl() + "mavenwitlinkweb/alipay/retrievepending.do", cols)
                .execute(new String[]{phone, pwd});

    }

    /**
     * Opens dlg_payok full screen over bodyLayout with the pending number, its price and
     * diaolgback, through which the user's continue or delete choice comes back to payback.
     */
    void showPayDialog(long guid, int price) {
        MyApplication app = (MyApplication) this.getApplicationContext();
        ScreenLayout cssHelper = app.getCssHelper();
        dlg_payok pw = new dlg_payok(this, guid, price, diaolgback);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable(0xdcdcdc));
        // With outside touches off and focus on, taps go to the dialog rather than the screen
        // behind it.
        pw.setOutsideTouchable(false);
        pw.showAtLocation(bodyLayout, Gravity.CENTER, 0, 0);

    }

    // 删除未完成的订单
    void deletePendingOrder() {
        // Posts the stored credentials to the delete endpoint and reports only the outcome as a
        // toast; the number grid is not reloaded.
        MyApplication app = (MyApplication) getApplicationContext();
        final String phone = app.getPhone();
        final String pwd = app.getPwd();
        List<String> cols = new ArrayList<>();
        cols.add("userphone");
        cols.add("userpassword");
        new PostTask(new UiListener() {
            @Override
            public void preUiChange() {
            }

            @Override
            public void lateUiChange(Object result, Boolean issuc) {
                if (null != result) {
                    Log.w("taginfo", result.toString());
                    try {

                        JSONObject pv = new JSONObject(result.toString());

                        int resultcode = pv.getInt("result");

                        if (resultcode >= 0) {
                            AppUtils.showCenteredToast(frmbuy_NO.this, "删除成功");
                        } else {
                            AppUtils.showCenteredToast(frmbuy_NO.this, "删除失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }, this, ((MyApplication) getApplication()).getBaseUrl() + "mavenwitlinkweb/alipay/deletepending.do", cols)
                .execute(new String[]{phone, pwd});

    }


    // 继续支付
    void continuePayment() {
        // Posts phone, password and a return web address under "weburl" to the continue-buying
        // endpoint. Only result code 2 carries the order's user_guid and price and starts payV2
        // with them; other codes and a null reply both show the same failure toast.
        MyApplication app = (MyApplication) getApplicationContext();
        final String phone = app.getPhone();
        final String pwd = app.getPwd();
        List<String> cols = new ArrayList<>();
        cols.add("userphone");
        cols.add("userpassword");
        cols.add("weburl");
        new PostTask(new UiListener() {
            @Override
            public void preUiChange() {
            }

            @Override
            public void lateUiChange(Object result, Boolean issuc) {
                // Logs the raw reply before the null check, so null replies are logged too.
                Log.w("afasdad", "fasdfeeeeeee" + result);
                if (null != result) {
                    Log.w("taginfo", result.toString());
                    try {

                        JSONObject pv = new JSONObject(result.toString());

                        int resultcode = pv.getInt("result");
                        if (resultcode == 2) {
                            String asguid = pv.getJSONObject("message").getString("user_guid");
                            int price = pv.getJSONObject("message").getInt("price");
                            payV2(price, Long.parseLong(asguid));
                        } else {
                            AppUtils.showCenteredToast(frmbuy_NO.this, "继续支付失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showCenteredToast(frmbuy_NO.this, "继续支付失败");
                }

            }

        }, this, ((MyApplication) getApplication()).getBaseUrl() + "mavenwitlinkweb/alipay/continuebuyingfromapp.do", cols)
                .execute(new String[]{phone, pwd, "http://www.vendor.example"});

    }


}
