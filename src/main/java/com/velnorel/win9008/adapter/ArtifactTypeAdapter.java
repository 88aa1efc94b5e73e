/*
 * Backs a stock list view with Security rows and lets the user add, remove or open each stock.
 * getView binds the price and gain text and colours, plus an add-or-delete icon whose listener
 * calls addStock or deleteStock. Those two calls change only the item's isAdd flag and redraw, so
 * the row stays. Rows are actually removed only through deleteItem: after a confirm dialog it
 * either edits the watch list cached in shared preferences (DeleLocal) or runs DeleteMyWatchList
 * against the server. Both paths end in refresh, which drops the row from the same list getView
 * reads.
 */
package com.velnorel.win9008.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnorel.win9008.R;
import com.velnorel.win9008.activity.mywatch.StockDetailsActivity;
import com.velnorel.win9008.common.AppConfig;
import com.velnorel.win9008.entity.Security;
import com.velnorel.win9008.entity.SysbolMeg;
import com.velnorel.win9008.fragment.MyWatchFragment;
import com.velnorel.win9008.task.AsyncTaskMethodUtil;
import com.velnorel.win9008.util.HttpClientHelper;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.SharePreferenceUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtifactTypeAdapter extends BaseAdapter  {

    private Context context;

    private LayoutInflater mInflater = null;

    /**
     * Cleared and refilled on each DeleLocal call, so its contents matter only within that call.
     */
    private List<SysbolMeg> sysbolList = new ArrayList<SysbolMeg>();
    private List<Security> security;
    /**
     * Preferences file "win9008LocalCache": deleteItem reads getFirstOpen from it to pick the
     * local path, and DeleLocal reads and rewrites its watch-list JSON.
     */
    private SharePreferenceUtil shaerUtil;

    public ArtifactTypeAdapter(Context context, List<Security> security) {
        this.context = context;
        this.security = security;
        mInflater = LayoutInflater.from(context);
        shaerUtil = new SharePreferenceUtil(context,
                "win9008LocalCache");
    }

    /**
     * A null or empty list is ignored and the previous rows stay, so this method can never empty
     * the view; rows disappear only through refresh.
     */
    public void setData(List<Security> mSecurity) {
        if (mSecurity != null && mSecurity.size() > 0) {
            this.security = mSecurity;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return security.size();
    }

    @Override
    public Object getItem(int position) {
        return security.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes by position from the list getView reads, so the index must be valid when this runs;
     * DeleteMyWatchList looks its position up again for that reason.
     */
    private void refresh(int index) {
        security.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row brings its ViewHolder back from the tag, so each branch below resets
        // every label, icon and listener; otherwise values from an earlier row would remain.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.adapter_artifact_detail_list, null);
            holder.secNameLabel = (TextView) convertView
                    .findViewById(R.id.secNameLabel);
            holder.secSymbolLabel = (TextView) convertView
                    .findViewById(R.id.secSymbolLabel);
            holder.currPriceLabel = (TextView) convertView
                    .findViewById(R.id.currPriceLabel);
            holder.gainLabel = (TextView) convertView
                    .findViewById(R.id.gainLabel);
            holder.lookZhangGain = (ImageView) convertView
                    .findViewById(R.id.lookZhangGain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (security != null && security.size() > 0) {
            // This local shadows the list field: from here on "security" is the row's item, and
            // this final capture is what the click listeners act on.
            final Security security = (Security) getItem(position);

            // The percent format multiplies by 100 and keeps two decimals, so a gain of 0.0123
            // prints as 1.23% in an English locale.
            NumberFormat nf1 = NumberFormat.getPercentInstance();
            nf1.setMinimumFractionDigits(2);
            holder.secNameLabel.setText(security.getName());
            holder.secSymbolLabel.setText(security.getSymbol());
            if (security.getCurrPrice() != null) {

                holder.currPriceLabel.setText(String.format("%.2f",
                        security.getCurrPrice()));
                // A suspended stock is checked first, so its gain is never shown, even when
                // non-zero.
                if (security.getGain() != null) {
                    // 停牌的显示
                    if (security.isStop()) {
                        holder.gainLabel.setText("停牌");
                        holder.gainLabel.setTextColor(context.getResources()
                                .getColor(R.color.gray_text));
                    } else if (security.getGain() > 0) {
                        // Only positive gains get an explicit plus sign, e.g. "+1.23%" in the rise
                        // colour; negative values carry their own minus sign.
                        holder.gainLabel.setText("+" + nf1.format(security.getGain()));
                        holder.gainLabel.setTextColor(context.getResources()
                                .getColor(R.color.watch_rise));
                    } else if (security.getGain() < 0) {
                        holder.gainLabel.setText(nf1.format(security.getGain()));
                        holder.gainLabel.setTextColor(context.getResources()
                                .getColor(R.color.bg_stocklist_fall));
                    } else {
                        holder.gainLabel.setText(nf1.format(security.getGain()));
                        holder.gainLabel.setTextColor(context.getResources()
                                .getColor(R.color.gray_text));
                    }
                } else {
                    holder.gainLabel.setText("-");
                    holder.gainLabel.setTextColor(context.getResources()
                            .getColor(R.color.gray_text));
                }
                // isAdd 0 shows the add icon; any other value shows the delete icon.
                if (security.getIsAdd() == 0) {
                    holder.lookZhangGain.setImageResource(R.drawable.watch_add);
                    holder.lookZhangGain
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addStock(security);
                                }
                            });
                } else {
                    holder.lookZhangGain.setImageResource(R.drawable.watch_del);
                    holder.lookZhangGain
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteStock(security);
                                }
                            });
                }
            } else {
                // Without a price the row offers no add or delete action; the icon and listener
                // are cleared because a recycled view may still hold another stock's listener.
                holder.lookZhangGain.setImageDrawable(null);
                holder.lookZhangGain.setOnClickListener(null);
                holder.currPriceLabel.setText(" - ");
                holder.gainLabel.setText("-");
                holder.gainLabel.setTextColor(context.getResources().getColor(
                        R.color.gray_text));
            }
            // Set whether or not a price exists; the detail screen receives the whole Security
            // under the "symbol" key, not just the symbol string.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, StockDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("symbol", security);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        public LinearLayout delLinearlayout;
        public TextView secNameLabel;
        public TextView secSymbolLabel;
        public TextView currPriceLabel;
        public TextView gainLabel;
        public ImageView lookZhangGain;
    }

    /**
     * The index is captured now and used when OK is pressed. DeleLocal removes by that index,
     * while DeleteMyWatchList captures the Security at construction and finds it again when the
     * reply arrives.
     */
    public void deleteItem(final int oldindex) {
        final int index = oldindex;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.delete_my_watch_sec_label);
        alertDialog.setMessage(context
                .getString(R.string.confirm_delete_label)
                + security.get(index).getName() + "？");
        alertDialog.setPositiveButton(R.string.ok_label,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (security.size() > 0) {
                            // The local path needs both getFirstOpen true and no cookie store; any
                            // other combination goes to the server.
                            if (shaerUtil.getFirstOpen()
                                    && (null == HttpClientHelper.cookieStore)) {
                                // 未登录时只删除本地缓存
                                DeleLocal(index);
                            } else {
                                new DeleteMyWatchList(index).execute();

                            }
                        }
                    }
                });
        alertDialog.setNegativeButton(R.string.cancel_label, null);
        alertDialog.show();

    }

    /**
     * The cache is a JSON array of objects keyed "sysbol". If it is null or empty, or fails to
     * parse, nothing is written and the row stays on screen.
     */
    private void DeleLocal(int index) {
        Gson gson = new Gson();
        Security sec = security.get(index);
        if (shaerUtil.getWatchList() != null
                && !"".equals(shaerUtil.getWatchList())) {
            String data = shaerUtil.getWatchList();
            try {
                JSONArray jsonArray = new JSONArray(data);
                sysbolList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    SysbolMeg sysbolMeg = new SysbolMeg();
                    sysbolMeg.setSysbol(item.getString("sysbol"));
                    sysbolList.add(sysbolMeg);
                }
                for (int i = 0; i < sysbolList.size(); i++) {
                    if (sec.getSymbol().equals(sysbolList.get(i).getSysbol())) {
                        sysbolList.remove(i);
                    }
                }
                // The filtered list replaces the stored string before refresh, so the cache and
                // the screen change together.
                String olddata = gson.toJson(sysbolList);
                Logger.w("保存在本地的数据", olddata);
                shaerUtil.setWatchList(olddata);
                refresh(index);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A result of 0 sets isAdd to 0, so the next redraw shows the add icon. Any other Integer
     * shows the failure toast. A null result does nothing, not even a redraw.
     */
    private void deleteStock(final Security security) {
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("symbol", security
                .getSymbol()));
        AsyncTaskMethodUtil.getInstances(context).deleteWatch(context,
                requestparms,
                new AsyncTaskMethodUtil.DataCallBackListener() {
                    @Override
                    public void dataCallBack(Object result) {
                        if (result != null) {
                            Integer integer = (Integer) result;
                            if (result != null && integer == 0) {
                                security.setIsAdd(0);
                                Toast.makeText(context, "删除自选股成功",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "抱歉，删除自选股失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Same flow as deleteStock: a result of 0 sets isAdd to 1, so the row switches to the delete
     * icon, and a null result is ignored without a toast.
     */
    private void addStock(final Security security) {
        List<NameValuePair> requestparms = new ArrayList<NameValuePair>();
        requestparms.add(new BasicNameValuePair("symbol", security
                .getSymbol()));
        AsyncTaskMethodUtil.getInstances(context).addSingleWatch(context,
                requestparms,
                new AsyncTaskMethodUtil.DataCallBackListener() {

                    @Override
                    public void dataCallBack(Object result) {
                        if (result != null) {
                            Integer integer = (Integer) result;

                            if (result != null && integer == 0) {
                                security.setIsAdd(1);
                                Toast.makeText(context, "添加自选股成功",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "抱歉，添加自选股失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                            notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * 异步线程，删除自选
     */
    class DeleteMyWatchList extends AsyncTask<String, Void, String> {

        private Integer index = null;
        private Security sec;

        /**
         * Runs on the UI thread while index is valid and reads the Security at once, so list
         * changes during the request don't change which stock is deleted.
         */
        public DeleteMyWatchList(Integer index) {
            this.index = index;
            this.sec = security.get(index);
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs off the UI thread and uses the security captured when the task was created.
            Security sec = this.sec;
            Logger.w("删除的Id", index + "");
            String url = AppConfig.SERVER_HOST + "api/watchList/delete";

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("symbol", sec.getSymbol()
                    .toString()));
            // Any exception from the request leaves this null, which onPostExecute reports as a
            // failure.
            String returnStatus = null;
            try {
                String data = HttpClientHelper.getDataFromServer(context, url, params);
                returnStatus = data;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnStatus;
        }

        @Override
        protected void onPostExecute(String data) {
            if (data != null) {
                try {
                    JSONObject mJsonObject = new JSONObject(data);
                    // A missing errorCode or a non-JSON body throws JSONException and ends with no
                    // toast at all.
                    if (mJsonObject.getInt("errorCode") == 0) {
                        // The list may have changed since the task started; if the item is gone
                        // (pos -1), nothing is removed but the success toast still shows.
                        int pos = security.indexOf(sec);
                        if (pos >= 0) {
                            refresh(pos);
                        }
                        // After the last row goes, the watch fragment's static label and add
                        // button are reset directly, which relies on those static fields being
                        // set.
                        if (security.size() == 0) {
                            MyWatchFragment.lytext.setText("编辑");
                            MyWatchFragment.addStock.setVisibility(View.VISIBLE);
                        }

                        Toast.makeText(context.getApplicationContext(),
                                R.string.delete_suss_label, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context.getApplicationContext(),
                                R.string.delete_error_label, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context.getApplicationContext(),
                        R.string.delete_error_label, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
