/*
 * Binds a list of PlanDetail rows for a plan being built, each showing a one-based number, name,
 * symbol and quantity. The adapter keeps the caller's list reference, so deleting a row or editing
 * a quantity changes that same list in place. Tapping the delete control removes the entry and
 * rebinds. Tapping the quantity text opens an InputTextDialog whose OK button writes the typed
 * value back into the entity and rebinds.
 */
package com.velnorel.win9008.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.win9008.R;
import com.velnorel.win9008.entity.PlanDetail;
import com.velnorel.win9008.view.InputTextDialog;

import java.util.List;

public class CreatePlanSecListAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<PlanDetail> dataSource;
    /**
     * One dialog field is shared by all rows; each quantity tap replaces it with a new dialog, and
     * the button callbacks and delayed focus call read this field, so they act on the dialog
     * created last.
     */
    private InputTextDialog quantityInputDialog;

    /**
     * Used to inflate rows, look up string resources and construct the quantity dialog.
     */
    private Context context;

    public CreatePlanSecListAdapter(Context _context,
                                    List<PlanDetail> _dataSource) {
        this.context = _context;
        this.dataSource = _dataSource;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids of later rows shift down by one after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final copy of the position that the click listeners below capture for this bind.
        final int index = position;
        ViewHolder holder;
        // Rows are inflated only when no recycled view is offered; otherwise the ViewHolder stored
        // in the tag gives the child views without another findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.add_sec_list_item, null);
            holder.listNoLabel = (TextView) convertView
                    .findViewById(R.id.listNoLabel);
            holder.secNameLabel = (TextView) convertView
                    .findViewById(R.id.secNameLabel);
            holder.secSymbolLabel = (TextView) convertView
                    .findViewById(R.id.secSymbolLabel);
            holder.delBtn = (LinearLayout) convertView.findViewById(R.id.delBtn);
            holder.secQuantityTxt = (TextView) convertView.findViewById(R.id.secQuantityTxt);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.secNameLabel.setText(dataSource.get(position).getDisplayName());
        holder.secSymbolLabel.setText(dataSource.get(position).getSymbol());
        // Arithmetic runs before concatenation, so position 0 becomes 1 and then "1".
        holder.listNoLabel.setText(position + 1 + "");
        // The quantity is held as text and must parse as a number, since parseFloat throws
        // NumberFormatException otherwise; a positive value is shown as is, and zero or below
        // shows the "optional" placeholder.
        if (Float.parseFloat(dataSource.get(position).getQuantity()) > 0) {
            holder.secQuantityTxt.setText(dataSource.get(position).getQuantity() + "");
        } else {
            holder.secQuantityTxt.setText("可不填");
        }

        // Listeners are set again on every bind so a recycled row acts on its current position,
        // not the one it was first built for.
        holder.delBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing from the shared list and notifying makes every visible row rebind,
                // which renumbers the labels and refreshes the captured indexes.
                dataSource.remove(index);
                notifyDataSetChanged();
            }
        });
        holder.secQuantityTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quantityInputDialog = new InputTextDialog(
                        context);
                // Limits the entry to 8 characters and requests the plain number input class,
                // which has no decimal or sign flags.
                quantityInputDialog.setInputLength(8);
                quantityInputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                quantityInputDialog.setTitle(context
                        .getString(R.string.change_sec_quantity_label));
                quantityInputDialog.setHint(context.getString(R.string.sec_quantity_input_hint));
                // Prefilled only with a positive quantity; for zero the field stays empty and the
                // hint shows.
                if (Float.parseFloat(dataSource.get(index).getQuantity()) > 0) {
                    quantityInputDialog.setText(dataSource.get(index).getQuantity());
                }
                quantityInputDialog.setButton(
                        context.getString(R.string.cancel_label),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                quantityInputDialog.dismiss();
                            }
                        }, context.getString(R.string.ok_label),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                quantityInputDialog.dismiss();
                                // A null or empty entry is stored as "0", which the next bind
                                // shows as the placeholder.
                                if (quantityInputDialog.getText() == null || quantityInputDialog.getText().equals("")) {
                                    dataSource.get(index).setQuantity("0");
                                } else {
                                    dataSource.get(index).setQuantity(quantityInputDialog
                                            .getText());
                                }
                                notifyDataSetChanged();
                            }
                        });
                quantityInputDialog.show();

                // The focus request is posted 100 ms later on the current thread's looper instead
                // of running straight after show().
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quantityInputDialog.requestFocus();
                    }
                }, 100);
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so each is looked up once, at inflation.
     */
    static class ViewHolder {
        public TextView listNoLabel;
        public TextView secNameLabel;
        public TextView secSymbolLabel;
        public LinearLayout delBtn;
        public TextView secQuantityTxt;
    }
}
