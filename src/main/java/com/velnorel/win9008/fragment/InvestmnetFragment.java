/*
 * Lets the user pick an investment style from a list requested from the server when the fragment
 * is created. A tap goes through only when the user's membership level, read from
 * HttpClientHelper.accVipLevel, is at least the entry's level. The chosen entry is then marked
 * with index 1 and the rest with 2, and its id and name are kept in rblId and investmentName. With
 * no plan id in CombinationChangSetActivity the choice is applied at once: the fragment hides
 * itself and tells the activity. With a plan id, a confirmation dialog sends the change to the
 * server first. The host must be a CombinationChangSetActivity, since onCreate casts to it.
 */
package com.velnorel.win9008.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.CombinationChangSetActivity;
import com.velnorel.win9008.activity.portfolio.InvestmentWebActivity;
import com.velnorel.win9008.adapter.InvestmentAdapter;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.entity.Investment;
import com.velnorel.win9008.entity.WhactinvestmentList;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资风格
 */
public class InvestmnetFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Name that upDateDefult matches against; it must be non-null before that call, because equals
     * is called on it.
     */
    public String rblDiaplayName;
    private CombinationChangSetActivity mActivity;
    private ListView invlistView;
    /**
     * Shared with the adapter built in onCreateView; when the list reply arrives its contents are
     * replaced in place.
     */
    public List<Investment> investemntList = new ArrayList<Investment>();
    /**
     * Id of the current selection, set by a tap, upDateDefult or upDateInvestment, and passed to
     * the update request after a confirmed tap.
     */
    public int rblId;


    private InvestmentAdapter adapter;

    private ImageView win_left_icon, next;
    public String investmentName = "";

    /**
     * Membership code copied in onCreateView; level holds it as 0, 1 or 2 and stays 0 when the
     * code is null or empty.
     */
    private String accVipLevel;
    private int level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list request starts here, before the view is created.
        mActivity = (CombinationChangSetActivity) getActivity();
        getRebalancerList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investment_style, container,false);
        win_left_icon = (ImageView) view.findViewById(R.id.win_left_icon);
        invlistView = (ListView) view.findViewById(R.id.inves_listView);
        next = (ImageView) view.findViewById(R.id.next);

        adapter = new InvestmentAdapter(investemntList, mActivity);
        invlistView.setAdapter(adapter);

        next.setOnClickListener(this);
        win_left_icon.setOnClickListener(this);

        accVipLevel = HttpClientHelper.accVipLevel;
        // MEM_BASIC maps to 0, MEM_GOLD to 1 and any other non-empty code to 2; with level 1,
        // entries of level 0 or 1 can be picked, while an entry of level 2 opens the upgrade
        // dialog.
        if (accVipLevel != null && !accVipLevel.equals("")) {
            if (accVipLevel.equals("MEM_BASIC")) {
                level = 0;
            } else if (accVipLevel.equals("MEM_GOLD")) {
                level = 1;
            } else {
                level = 2;
            }
        }

        invlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                if (level >= investemntList.get(position).getLevel()) {
                    investmentName = investemntList.get(position).getRblDisplayName();
                    rblId = investemntList.get(position).getRblId();
                    updateView(investmentName);
                    String plnId = CombinationChangSetActivity.plnId;
                    // With no plan id the choice needs no request; with one, nothing is sent until
                    // the dialog is confirmed.
                    if (plnId == null || "".equals(plnId)) {
                        updateData();
                        mActivity.updateInvestment();
                    } else {
                        String rblid = String.valueOf(rblId);
                        updateDialog(rblid, plnId);
                    }
                } else {
                    createDialog();
                }
            }

        });

        return view;
    }

    /**
     * Its only button dismisses the dialog, and the current selection is left unchanged.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("你还不是钻石会员，升级会员就可以使用了");
        builder.setPositiveButton("知道了",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Only the positive button sends the update; cancelling keeps the marks that updateView
     * already applied before the dialog opened.
     */
    private void updateDialog(final String rblId, final String plnId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示");
        builder.setMessage("确认修改吗？");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateRebalancerAsync(rblId, plnId);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Marks every entry whose display name equals name with index 1 and all others with 2, then
     * refreshes the adapter; entries that share a name are all marked.
     */
    public void updateView(String name) {
        for (int i = 0; i < investemntList.size(); i++) {
            if (name.equals(investemntList.get(i).getRblDisplayName())) {
                investemntList.get(i).setIndex(1);
            } else {
                investemntList.get(i).setIndex(2);
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Works like updateView but matches on rblDiaplayName and also copies the matched entry's id
     * and name; with no match every entry gets index 2 and rblId and investmentName keep their old
     * values.
     */
    public void upDateDefult() {
        for (int i = 0; i < investemntList.size(); i++) {
            if (rblDiaplayName.equals(investemntList.get(i).getRblDisplayName())) {
                investemntList.get(i).setIndex(1);
                rblId = investemntList.get(i).getRblId();
                investmentName = investemntList.get(i).getRblDisplayName();
            } else {
                investemntList.get(i).setIndex(2);
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects the first entry: each pass sets index 1 on element 0 and copies its id and name, so
     * the other entries keep whatever index they had. On an empty list only the adapter is
     * refreshed.
     */
    public void upDateInvestment() {
        if (investemntList != null && investemntList.size() > 0) {
            for (int i = 0; i < investemntList.size(); i++) {
                investemntList.get(0).setIndex(1);
                rblId = investemntList.get(0).getRblId();
                investmentName = investemntList.get(0).getRblDisplayName();

            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon closes the page the same way a local choice does, without sending
            // anything.
            case R.id.win_left_icon:
                updateData();
                break;
            case R.id.next:
                Intent intent = new Intent();
                intent.setClass(mActivity, InvestmentWebActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Hides rather than removes this fragment, using a slide animation, so the instance stays with
     * the fragment manager. It then closes the soft keyboard using the back icon's window token.
     */
    public void updateData() {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left,
                        R.anim.slide_out_right).hide(InvestmnetFragment.this)
                .commit();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(win_left_icon.getWindowToken(), 0);
    }

    /**
     * 查询预定义组合的相关信息
     */
    private void getRebalancerList() {
        // Sends an empty parameter list; the callback ignores the error message it is given.
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        AsyncTaskMethodUtil.getInstances(mActivity).getRebalancerList(mActivity,
                requestparms, new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {

                    @Override
                    public void dataCallBack(Object result, String errorMessage) {
                        // A null result does nothing. Otherwise the list is replaced and its first
                        // entry selected only when the reply holds entries, while updateDefultData
                        // and adapter.setData run either way.
                        if (result != null) {
                            WhactinvestmentList whactinvestmentList = (WhactinvestmentList) result;
                            if (whactinvestmentList != null
                                    && whactinvestmentList.getObject() != null
                                    && whactinvestmentList.getObject().size() > 0) {
                                investemntList.clear();
                                investemntList.addAll(whactinvestmentList.getObject());
                                upDateInvestment();
                            }
                            mActivity.updateDefultData();
                            adapter.setData(investemntList);
                        }
                    }
                });
    }

    private void updateRebalancerAsync(String rblId, String plnId) {
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        // Sends plnId and rblId, plus a keywords parameter whose value is the literal text rblId.
        requestparms.add(new BasicNameValuePair("plnId", plnId));
        requestparms.add(new BasicNameValuePair("keywords", "rblId"));
        requestparms.add(new BasicNameValuePair("rblId", rblId));
        AsyncTaskMethodUtil.getInstances(mActivity).getPlanUpdate(mActivity,
                requestparms, new AsyncTaskMethodUtil.DataCallBackListener() {

                    @Override
                    public void dataCallBack(Object result) {
                        if (result != null) {
                            String resultJson = (String) result;
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                // Code 0 shows a toast and then runs the same hide-and-notify
                                // steps as a local choice; any other code shows the server's
                                // errorMessage, and unreadable JSON shows a generic failure toast.
                                int errorCode = jsonObject.getInt("errorCode");
                                if (errorCode == 0) {
                                    Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show();
                                    updateData();
                                    mActivity.updateInvestment();
                                } else {
                                    String errorMessage = jsonObject.getString("errorMessage");
                                    Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, "修改失败", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });
    }
}
