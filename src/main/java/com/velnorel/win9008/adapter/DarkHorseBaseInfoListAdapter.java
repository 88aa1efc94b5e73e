/*
 * Binds StockDarkHorse entries into rows with name, symbol, opening price, a daily gain badge and
 * a maximum return figure. Tapping a row starts a GetStockHttpUrlToSina task with that row's
 * symbol and name. The gain badge shows a signed percentage coloured by sign, but only when
 * yesterday's price is positive; otherwise, or when the stock is stopped, it shows "-". The max
 * return text is normalised to "0" inside the entity before parsing, so later binds find it
 * already set.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.StockDarkHorse;
import com.velnorel.win9008.task.GetStockHttpUrlToSina;
import com.velnorel.win9008.util.Logger;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class DarkHorseBaseInfoListAdapter extends BaseAdapter {


    private LayoutInflater mInflater = null;
    private List<StockDarkHorse> dataSource;
    private Context context;

    public DarkHorseBaseInfoListAdapter(Context context, List<StockDarkHorse> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        mInflater = LayoutInflater.from(this.context);

    }

    public int getCount() {

        return this.dataSource.size();
    }


    /**
     * Returns the typed entity, which getView uses directly without a cast.
     */
    public StockDarkHorse getItem(int position) {
        return dataSource.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // The same list element is read again further down as stock; the gain logic uses this
        // reference and the rest uses stock.
        StockDarkHorse stockDarkHorse = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.stock_dark_horse_baseinfo_item, null);
            holder.tv_secName = (TextView) convertView.findViewById(R.id.tv_secName);
            holder.tv_secSymbolLabel = (TextView) convertView.findViewById(R.id.tv_secSymbolLabel);
            holder.tv_secPrice = (TextView) convertView.findViewById(R.id.tv_secPrice);

            holder.tv_secMaxRor_two = (TextView) convertView.findViewById(R.id.tv_secMaxRor_two);
            holder.tv_secMaxRor = (TextView) convertView.findViewById(R.id.tv_secMaxRor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StockDarkHorse stock = dataSource.get(position);

        // Re-attached on each bind so a recycled row opens the stock it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                String symbol = stock.getSecSymbol();
                String name = stock.getSecName();

                new GetStockHttpUrlToSina(symbol, name
                        , context, true).execute();
            }
        });


        // The percent formatter multiplies by 100, and a minimum of two fraction digits also
        // raises the maximum to two, so 0.125 becomes "12.50%".
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        DecimalFormat decFormat = new DecimalFormat("0.00");

        holder.tv_secName.setText(stock.getSecName());
        holder.tv_secSymbolLabel.setText(stock.getSecSymbol());
        // The opening price must be set. DecimalFormat "0.00" turns 12.5 into
        // "12.50".
        holder.tv_secPrice.setText(decFormat.format(stock.getDtlOpenPrice()));

        NumberFormat nf1 = NumberFormat.getPercentInstance();
        nf1.setMinimumFractionDigits(2);
        // The gain badge is shown only with a positive previous close; a null or non-positive one
        // falls to the else branch below, which logs it and shows "-".
        if (stockDarkHorse != null) {
            if (stockDarkHorse.getYestodayPrice() != null && stockDarkHorse.getYestodayPrice() > 0) {

                // A positive gain is prefixed with "+" and shown in red, e.g. 0.031 becomes
                // "+3.10%".
                if (stockDarkHorse.getGain() != null && stockDarkHorse.getGain() > 0) {
                    holder.tv_secMaxRor_two.setText("+" + nf1.format(stockDarkHorse.getGain()));
                    holder.tv_secMaxRor_two.setBackgroundColor(context.getResources().getColor(R.color.listview_item_red));
                } else if (stockDarkHorse.getGain() != null && dataSource.get(position).getGain() < 0) {
                    holder.tv_secMaxRor_two.setText(nf1.format(stockDarkHorse.getGain()));
                    if (dataSource.get(position).getGain() == -1) {
                        holder.tv_secMaxRor_two.setText("-");
                    }
                    holder.tv_secMaxRor_two.setBackgroundColor(context.getResources().getColor(R.color.listview_item_greed));
                } else if (stockDarkHorse.getGain() != null && dataSource.get(position).getGain() == 0) {
                    holder.tv_secMaxRor_two.setText("0.00%");
                    holder.tv_secMaxRor_two.setBackgroundColor(context.getResources().getColor(R.color.listview_item_greed));
                } else {
                    // Reached only when the gain is null.
                    holder.tv_secMaxRor_two.setText("-");
                    holder.tv_secMaxRor_two.setBackgroundColor(context.getResources().getColor(R.color.listview_item_greed));
                }
            } else {
                Logger.d("###", "昨日价格小于或者等于0      ==" + stockDarkHorse.getYestodayPrice());

                holder.tv_secMaxRor_two.setText("-");
                holder.tv_secMaxRor_two.setBackgroundColor(context.getResources().getColor(R.color.listview_item_greed));
            }

        }
        // Checked after the gain branches so a stopped stock always ends with "-" on green,
        // whatever was set above.
        if (stockDarkHorse.isStop()) {
            holder.tv_secMaxRor_two.setText("-");
            holder.tv_secMaxRor_two.setBackgroundColor(context.getResources().getColor(R.color.listview_item_greed));

        }

        // A missing, empty or literal "null" max return is written back into the entity as "0".
        // It then displays as "+0.00%", and later binds skip this branch.
        if (stock.getDtlMaxRor() == null || stock.getDtlMaxRor().isEmpty() || stock.getDtlMaxRor().equalsIgnoreCase("null")) {
            stock.setDtlMaxRor("0");
        }
        // After normalisation the text is parsed; zero or more is shown in orange-red with "+",
        // e.g. "0.2" gives "+20.00%", and below zero in green, e.g. "-0.05" gives "-5.00%".
        Float maxRor = Float.parseFloat(stock.getDtlMaxRor());
        if (maxRor >= 0) {
            holder.tv_secMaxRor.setTextColor(Color.rgb(255, 66, 0));
            holder.tv_secMaxRor.setText("+" + nf.format(maxRor));
        } else {
            holder.tv_secMaxRor.setTextColor(Color.rgb(1, 134, 51));
            holder.tv_secMaxRor.setText(nf.format(maxRor));
        }
        return convertView;
    }


    /**
     * Caches the row's child views so each is looked up once, at inflation.
     */
    static class ViewHolder {
        public TextView tv_secName;
        public TextView tv_secSymbolLabel;
        public TextView tv_secPrice;
        public TextView tv_secMaxRor_two;
        public TextView tv_secMaxRor;
    }
}
