/*
 * Shows one advisor's profile, looked up by an account id passed in the intent extra `name`.
 * `onCreate` reads the id first, because `initViews` finds the six text views and then immediately
 * requests the advisor through `AsyncTaskMethodUtil`. The callback fills the text views from the
 * returned `Consultant`. No click handling is registered.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragmentActivity;
import com.velnorel.win9008.entity.Consultant;
import com.velnorel.win9008.entity.ConsultantInfo;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InvestmentActivity extends BaseFragmentActivity implements View.OnClickListener{

    private Context mContext;
    private TextView tvInvestNo,tvInvestIdea,tvInvestAdvantage,tvInvestGood,tvInvestHonor,tvInvestExperience;
    private String accId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_invest_detail);
        initTitle(R.string.fragment_myodds_invest, 0, -1, -1);
        // `getStringExtra` returns null when the extra is absent, and that null is sent as the
        // `accId` request value.
        accId = getIntent().getStringExtra("name");
        initViews();
        initEvents();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initViews() {
        tvInvestNo = (TextView) findViewById(R.id.tv_invest_no);
        tvInvestIdea = (TextView) findViewById(R.id.tv_invest_idea);
        tvInvestAdvantage = (TextView) findViewById(R.id.tv_invest_advantage);
        tvInvestGood = (TextView) findViewById(R.id.tv_invest_good);
        tvInvestHonor = (TextView) findViewById(R.id.tv_invest_honor);
        tvInvestExperience = (TextView) findViewById(R.id.tv_invest_experience);

        // Issued only after every text view is found, since the callback writes into all six.
        getConsultant();
    }

    @Override
    protected void initEvents() {

    }

    //获取投顾信息
    private void getConsultant() {
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("accId", accId));
        AsyncTaskMethodUtil.DataCallBackErrorMessageListener dataCallBackListener = new AsyncTaskMethodUtil.DataCallBackErrorMessageListener() {
            @Override
            public void dataCallBack(Object result, String errorMessage) {
                // A null result or a null object leaves the views with their layout defaults.
                if (result != null) {
                    ConsultantInfo mConsultantInfo = (ConsultantInfo) result;
                    if(mConsultantInfo.getObject()!=null){
                        Consultant mConsultant = mConsultantInfo.getObject();
                        tvInvestNo.setText(mConsultant.getCrtNo());
                        tvInvestIdea.setText(mConsultant.getCrtInvetmentIdea());
                        tvInvestAdvantage.setText(mConsultant.getCrtAdvandge());
                        tvInvestGood.setText(mConsultant.getCrtField());
                        tvInvestHonor.setText(mConsultant.getCrtHonor());
                        tvInvestExperience.setText(mConsultant.getCrtExp());
                    }
                }
            }
        };

        AsyncTaskMethodUtil.getInstances(mContext).getConsultant(mContext, requestparms, dataCallBackListener);
    }

}
