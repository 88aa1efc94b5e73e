/*
 * Lists a plan's held securities with name, symbol, quantity and average cost, each row with a
 * trade button that opens PostionAdjustTradeAvtivity. The button is active only when the holding
 * has a non-zero available amount. A click passes the row's PlanPosSec, the whole list, plnId and
 * the cash balance last given to setPlnCashBalance. It starts the activity for a result with
 * request code 1001, so the context must be an Activity.
 */
package com.velnorel.win9008.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.portfolio.PostionAdjustTradeAvtivity;
import com.velnorel.win9008.entity.PlanPosSec;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class PositionAdjustAdapter extends BaseAdapter{

    private List<PlanPosSec> dataSource;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Read when a trade button is clicked, not when the row is drawn, so a later setPlnCashBalance
     * call still reaches rows already shown. It stays 0 until set.
     */
    private float plnCashBalance;
    private int plnId;

    class ViewHolder {
        public TextView stockName;
        public TextView stockCode;
        public TextView stockQuatity;
        public TextView stockCost;
        public TextView tvBuy;
    }

    public PositionAdjustAdapter(List<PlanPosSec> dataSource, Context mContext, int plnId) {
        this.dataSource = dataSource;
        this.mContext = mContext;
        this.plnId = plnId;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_position_ajust, null);
            holder.stockName = (TextView) convertView.findViewById(R.id.tv_adjust_stockname);
            holder.stockCode = (TextView) convertView.findViewById(R.id.tv_adjust_stockcode);
            holder.stockQuatity = (TextView) convertView.findViewById(R.id.tv_adjust_stock_quatity);
            holder.stockCost = (TextView) convertView.findViewById(R.id.tv_adjust_buy_cost);
            holder.tvBuy = (TextView) convertView.findViewById(R.id.tv_adjust_buy_trade);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (dataSource != null && dataSource.size() > 0) {
            final PlanPosSec planPosSec = dataSource.get(position);
            holder.stockName.setText(planPosSec.getSecName());
            holder.stockCode.setText(planPosSec.getSecSymbol());
            // A null or zero quantity shows "--" instead of a number.
            if (planPosSec.getQuantity() == null || planPosSec.getQuantity().equals(0))
                holder.stockQuatity.setText("--");
            else
                holder.stockQuatity.setText(planPosSec.getQuantity() + "");

            // Always two decimals, rounding half up: 3.456 shows as "3.46" and 3 as "3.00".
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
            df.setRoundingMode(RoundingMode.HALF_UP);
            holder.stockCost.setText(df.format(planPosSec.getAstAvgCost()) + "");

            // With nothing available, the button gets the cannot-trade background and is made
            // unclickable. Otherwise it gets the trade background and a listener for this row's
            // holding.
            if (planPosSec.getAstAvailable() == null || planPosSec.getAstAvailable().equals(0)) {
                holder.tvBuy.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_cannt_trade));
                holder.tvBuy.setClickable(false);
                holder.tvBuy.setFocusable(false);
            } else {
                holder.tvBuy.setBackground(mContext.getResources().getDrawable(R.drawable.bg_corner_trade));
                holder.tvBuy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PostionAdjustTradeAvtivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("detail", planPosSec);
                        bundle.putFloat("plnCashBalance", plnCashBalance);
                        // The cast requires the list given to the constructor to be a Serializable
                        // implementation such as ArrayList.
                        bundle.putSerializable("planList", (Serializable) dataSource);
                        bundle.putInt("plnId", plnId);
                        intent.putExtras(bundle);
                        ((Activity) mContext).startActivityForResult(intent, 1001);
                    }
                });
            }
        }

        return convertView;
    }

    public void setPlnCashBalance(float plnCashBalance) {
        this.plnCashBalance = plnCashBalance;
    }
}
