/*
 * Builds a new portfolio from a stock pool that the server picks at random. The pool's codes are
 * fetched first. Their names and prices are then loaded from a public quote service on a
 * background task and listed, and the next-step button saves the pool with the invested amount.
 * codeList holds the raw codes and feeds both the quote query and the saved asset list, while
 * playList holds only the rows whose quotes parsed. After a successful save, pending orders start
 * a ten-second countdown dialog driven by mHandler; otherwise a result dialog is shown. Both paths
 * end by opening the portfolio detail screen with the new plan id.
 */
package com.velnorel.win9008.activity.portfolio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.MainActivity;
import com.velnorel.win9008.activity.myself.RechargeActivity;
import com.velnorel.win9008.adapter.CreatStockListAdapter;
import com.velnorel.win9008.common.AppException;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.CreateSysbol;
import com.velnorel.win9008.entity.StockListEntiy;
import com.velnorel.win9008.entity.StockListObject;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatStockListActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * This activity itself, set in onCreate before any dialog, toast or request uses it.
     */
    private Context mContext;

    /**投资金额*/
    private float monney;

    /**标签*/
    private TextView num;

    /**倒计时秒数*/
    private int countdown;

    /**
     * Plan id from a successful save. It is written only when orders are pending, and the
     * countdown handler reads it when it reaches zero.
     */
    private int plnId;

    private LinearLayout previous;

    private LinearLayout next;

    private TextView giveUp;

    private ListView mListView;

    /**
     * Stock codes as the server returned them, in server order. The quote parsing relies on this
     * order matching the comma-joined query built by getSecCode.
     */
    private List<String> codeList;

    /**
     * Rows handed to the adapter. It is filled only in onPostExecute, so the list stays empty
     * until quotes arrive.
     */
    private List<StockListObject> playList;

    private CreatStockListAdapter adapter;

    /**
     * Optional amount from the launching intent, sent with the save request only when it is not
     * empty.
     */
    private String payAmount;


    /**
     * 倒计时
     */
    private Handler mHandler = new Handler() {
        // Each message with what 1 lowers countdown by one and posts itself again a second later.
        // With a start of 10 and an immediate first post, the label shows 9 at once and 0 about
        // nine seconds later. At that point the loop stops, the detail screen opens and the dialog
        // closes. Other what values are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    countdown--;
                    num.setText(countdown + "");
                    if (countdown <= 0) {
                        mHandler.removeMessages(1);
                        Intent intent = new Intent();
                        intent.putExtra("plnId", plnId + "");
                        intent.putExtra("urlCom", "toCreatPln");
                        intent.setClass(mContext, PortfoDetailsActivity.class);
                        mContext.startActivity(intent);
                        if (alert != null) {
                            alert.dismiss();
                        }
                        return;

                    }
                    Message message = mHandler.obtainMessage(1);
                    mHandler.sendMessageDelayed(message, 1000);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Countdown dialog created in creatDialog; the handler dismisses it when the countdown ends.
     */
    private AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_stocklist);
        mContext = this;
        // A missing extra yields 0, which still passes the non-negative check on the next-step
        // button.
        monney = getIntent().getFloatExtra("monney", 0);
        payAmount = getIntent().getStringExtra("payAmount");
        // The lists are created before initViews so that the adapter is built over a real list.
        codeList = new ArrayList<String>();
        playList = new ArrayList<StockListObject>();
        initViews();
        initEvents();
        // The random pool is requested last, after the list view and listeners exist.
        getStockList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.give_up:
                isChargeDialog();// 选择点击取消之后的操作
                break;
            case R.id.previous_step:
                finish();
                break;
            case R.id.next_step:
                // A negative balance is blocked with a toast; zero is allowed through.
                if (0 <= monney) {// 如果当前剩余资金大于等于0
                    saveAutoPlan(monney);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.create_stock_list_text4), Toast.LENGTH_SHORT)
                                    .show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void initViews() {
        previous = (LinearLayout) findViewById(R.id.previous_step);
        next = (LinearLayout) findViewById(R.id.next_step);
        giveUp = (TextView) findViewById(R.id.give_up);
        mListView = (ListView) findViewById(R.id.stock_list);
        adapter = new CreatStockListAdapter(playList, mContext);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        giveUp.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /*
     * 随机选股票池
     */
    private void getStockList() {
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        // An empty parameter list is sent, so the server alone chooses the pool.
        AsyncTaskMethodUtil.getInstances(mContext).findRandomUniverseList(mContext, requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

            @Override
            public void dataCallBack(Object result, String errorMessage) {
                if (result != null) {
                    StockListEntiy stockListEntiy = (StockListEntiy) result;
                    // A null or empty pool leaves the current lists untouched and starts no quote
                    // lookup, while a null result shows the failure toast instead.
                    if (stockListEntiy.getObject() != null && stockListEntiy.getObject().size() > 0) {
                        codeList.clear();
                        playList.clear();
                        codeList.addAll(stockListEntiy.getObject());
                        // The quote lookup runs off the main thread. Rows are collected there, and
                        // playList is filled and the adapter refreshed in onPostExecute.
                        new GetSymbolForPlayPrice().execute();
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.creat_fail_toast_text), Toast.LENGTH_SHORT)
                                    .show();
                }

            }
        });
    }

    /*
     * 获取股票代码
     */
    private String getSecCode() {
        // Joins the codes into the quote query. Codes starting with 6 get the sh prefix and all
        // others get sz, separated by commas, so ["600000", "000001"] becomes "sh600000,sz000001".
        // Codes that are blank after trimming are skipped.
        StringBuffer sb = new StringBuffer();
        String code;
        if (codeList != null) {
            for (int i = 0; i < codeList.size(); i++) {
                code = codeList.get(i).trim();
                if (!TextUtils.isEmpty(code)) {
                    // Only a 6 in the first position counts, since indexOf returns 0 exactly then.
                    if (code != null && code.indexOf('6') == 0) {
                        if (i == 0)
                            sb.append("sh" + code);
                        else
                            sb.append(",sh" + code);
                    } else {
                        if (i == 0)
                            sb.append("sz" + code);
                        else
                            sb.append(",sz" + code);
                    }
                }
            }
        }
        // An empty codeList returns an empty string, which leaves the query URL with no codes.
        return sb.toString();
    }

    /*
     * 保存自动股票池
     */
    private void saveAutoPlan(float plnCashBalance) {
        // Every pooled code is sent with quantity "0". The saved asset list therefore covers all
        // of codeList, including codes whose quotes failed to load.
        Gson mGson = new Gson();
        List<CreateSysbol> listCreateSysbol = new ArrayList<CreateSysbol>();
        CreateSysbol creaeSys;
        for (String sysbol : codeList) {
            creaeSys = new CreateSysbol();
            creaeSys.setSymbol(sysbol);
            creaeSys.setQuantity("0");
            listCreateSysbol.add(creaeSys);
        }
        String createData = mGson.toJson(listCreateSysbol);
        Logger.w("股票池", createData);
        if (!TextUtils.isEmpty(createData)) {
            // Next stays disabled until the callback runs, so a second tap cannot send a duplicate
            // save; the callback enables it again on every path.
            next.setClickable(false);
            List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
            // The balance is sent in the float's string form, so 5000 becomes "5000.0".
            requestparms.add(new BasicNameValuePair("plnCashBalance", plnCashBalance + ""));
            requestparms.add(new BasicNameValuePair("assetJson", createData));
            if (!TextUtils.isEmpty(payAmount)) {
                requestparms.add(new BasicNameValuePair("payAmount", payAmount));// 融资数
            }
            AsyncTaskMethodUtil.getInstances(mContext).saveAutoPlan(mContext, requestparms,
                            new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

                                @Override
                                public void dataCallBack(Object result, String errorMessage) {
                                    // A null result means the request failed, and only a toast is
                                    // shown.
                                    if (result != null) {
                                        String strRes = (String) result;
                                        try {
                                            JSONObject jsonObject = new JSONObject(strRes);
                                            // getString and getInt throw when a key is missing,
                                            // which ends in the JSONException handler below, so no
                                            // dialog is shown.
                                            String errorMeg = jsonObject.getString("errorMessage");
                                            int errorCode = jsonObject.getInt("errorCode");
                                            String object = jsonObject.getString("object");
                                            if (errorCode == 0) {
                                                JSONObject json = new JSONObject(object);
                                                int pendingOrderCount = json.getInt("pendingOrderCount");// 挂单数量
                                                String pendingOrderMsg = json.getString("pendingOrderMsg");// 提示消息
                                                // This local plnId hides the field of the same name.
                                                // When a countdown is needed, the field is assigned
                                                // explicitly through CreatStockListActivity.this.
                                                Integer plnId = json.getInt("plnId");// 组合id
                                                next.setClickable(true);
                                                // Pending orders start the countdown dialog, which
                                                // needs the field set first because the handler
                                                // reads it. Without pending orders, a dialog shows
                                                // the server's message and opens the plan when
                                                // closed.
                                                if (pendingOrderCount > 0) {
                                                    // 倒计时结束后跳转到该组合
                                                    CreatStockListActivity.this.plnId = plnId;
                                                    creatDialog();
                                                } else {
                                                    creatHand(pendingOrderMsg, plnId);
                                                }
                                                Toast.makeText(mContext, getResources().getString(R.string.creat_suc_toast_text),
                                                                Toast.LENGTH_SHORT).show();
                                            } else if (errorCode == -3) {// 创建组合时：锁定资金不足
                                                if (!TextUtils.isEmpty(errorMeg)) {
                                                    createNoTEnough(errorMeg); // 创建组合时：锁定资金不足
                                                }
                                            } else if (!"".equals(errorMeg)) {
                                                Toast.makeText(mContext, errorMeg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(mContext, getResources().getString(R.string.creat_fail_toast_text),
                                                        Toast.LENGTH_SHORT).show();
                                    }
                                    next.setClickable(true);
                                }
                            });

        } else {
            Toast.makeText(mContext, getResources().getString(R.string.information_view_point1), Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 创建组合时：锁定资金不足
     */
    private void createNoTEnough(String message) {
        // Confirm opens the recharge screen and cancel only closes the dialog. The back key cannot
        // dismiss it, and any exception while building or showing it is swallowed.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mContext, RechargeActivity.class);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
        }
    }

    /*
     * 点击取消之后的操作
     */
    private void isChargeDialog() {
        // Confirming returns to the main screen with toPlan set to 0 and closes this screen;
        // cancelling keeps the user here.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("确认放弃新建组合？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {// 终止交易, 是
            public void onClick(DialogInterface dialog, int which) {
                Intent intentNew = new Intent();
                intentNew.putExtra("toPlan", 0);
                intentNew.setClass(mContext, MainActivity.class);
                startActivity(intentNew);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {// 终止交易, 否
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /*
     * 创建组合成功 扫股票池弹框
     */
    private void creatHand(String msg, int plnId) {
        // Shows the server's message in a dialog that cannot be cancelled. Its single button opens
        // the detail screen for plnId, sent as a string with urlCom "toCreatPln", the same extras
        // the countdown sends.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("创建成功");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("plnId", plnId + "");
                intent.putExtra("urlCom", "toCreatPln");
                intent.setClass(mContext, PortfoDetailsActivity.class);
                mContext.startActivity(intent);
            }


        });

        builder.create().show();
    }

    /*
     * 创建组合对话框
     */
    private void creatDialog() {
        // The counter is reset to 10 on every call, so a second save restarts the countdown.
        countdown = 10;
        View layout = getLayoutInflater().inflate(R.layout.plan_dialog, null);
        // num now points at this new dialog's label, so the handler always updates the latest
        // dialog.
        num = (TextView) layout.findViewById(R.id.num);// 动态设置标签
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setView(layout);
        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();

        Message message = mHandler.obtainMessage(1);
        // Zero delay runs the first tick right away, so the label changes from its layout text to
        // 9 at once.
        mHandler.sendMessageDelayed(message, 0);
    }

    /**
     * 功能:新浪接口获取股票价格
     */
    class GetSymbolForPlayPrice extends AsyncTask<String, Void, String> {

        /**
         * Rows parsed on the worker thread. They are kept apart from playList, which is only
         * touched in onPostExecute on the main thread.
         */
        private List<StockListObject> fetched = new ArrayList<StockListObject>();

        @Override
        protected String doInBackground(String... params) {
            // Starts as an empty string, so a request that fails with AppException still returns a
            // non-null result.
            String data = "";
            String url = "http://hq.sinajs.cn/list=";
            url += getSecCode();
            try {
                // An empty POST parameter list is sent, and the reply body is read from the "data"
                // key of the returned map.
                data = (String) HttpClientHelper.GetContentFromUrlByPostParams(url, new ArrayList<NameValuePair>()).get("data");
                if (data != null) {
                    // Segments split on ";" are matched to codes by index, so segment i is taken
                    // to belong to codeList entry i.
                    String[] secStrList = data.split(";");

                    int length = codeList.size();
                    // 按顺序将返回的股票数据与股票代码对应
                    for (int i = 0; i < length; i++) {
                        String code = codeList.get(i);
                        if (!TextUtils.isEmpty(code)) {
                            // Any error for one code, such as a missing segment or a bad
                            // substring, skips just that code.
                            try {
                                if (!TextUtils.isEmpty(secStrList[i])) {
                                    StockListObject stockListObject = new StockListObject();
                                    // Keeps the text from two characters past the first "=" up to,
                                    // but not including, the last character, then splits it on
                                    // commas.
                                    String[] info = secStrList[i]
                                                    .substring(secStrList[i].indexOf("=") + 2, secStrList[i].length() - 1)
                                                    .split(",");
                                    // 接口返回的字符串中以,分割
                                    if (info != null && info.length > 32) {
                                        // Only segments with more than 32 fields become rows.
                                        // Field 0 becomes the display name and field 3 the price,
                                        // both stored as strings.
                                        stockListObject.setPrice(info[3]);
                                        stockListObject.setCode(code);
                                        stockListObject.setName(info[0]);
                                        fetched.add(stockListObject);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (AppException e) {
                e.printStackTrace();
            }

            return data;

        }

        @Override
        protected void onPostExecute(String result) {
            // Appends without clearing, which relies on getStockList clearing playList before it
            // starts a task.
            playList.addAll(fetched);
            // A null body skips the refresh, while the empty string from a failed request still
            // triggers one.
            if (result != null && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

}
