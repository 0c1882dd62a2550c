/*
 * Lists income records, showing each one's title, fee to two decimals, memo and date in a reused
 * row layout. The IncomeListActivity given at construction is the source of the layout inflater.
 * updateLits replaces the rows, addItems appends them and clearAll empties them, and each of these
 * notifies the list to redraw.
 */
package com.torbeno.android.hotshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.hotshop.domain.vo.IncomeTotalVO;
import com.torbeno.android.hotshop.ecmoho.R;
import com.torbeno.android.hotshop.ui.activity.main.income.IncomeListActivity;
import com.torbeno.android.hotshop.utils.DateUtils;
import com.torbeno.android.hotshop.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyIncomeAdapter extends AbstractAdapter<IncomeTotalVO> {

    /**
     * Supplies the inflater service for new rows.
     */
    IncomeListActivity mActivity;

    /**
     * Caches a row's views in the row's tag, so that recycled rows skip findViewById.
     */
    class Holder {
        TextView mItemNameTV;

        ImageView mItemIV;

        TextView mItemMoneyTV;

        TextView mItemTimeTV;

        TextView mItemStatusTV;
    }

    public MyIncomeAdapter(IncomeListActivity activity) {
        super(activity);
        this.mActivity = activity;
        this.datas = new ArrayList<IncomeTotalVO>();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public IncomeTotalVO getItem(int pos) {
        // An empty list gives null; otherwise pos must be a valid index.
        return (datas != null && datas.size() > 0) ? datas.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void addItem(IncomeTotalVO item) {
        datas.add(item);
        notifyDataSetChanged();
    }

	/**
	 * Replaces every row; a null list is ignored and sends no change notice.
	 */
	public void updateLits(List<IncomeTotalVO> list) {
        if (list != null) {
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

	/**
	 * Appends after the existing rows: for example, 10 rows plus a list of 5 gives 15. A null list
	 * changes nothing.
	 */
	@Override
	public void addItems(List<IncomeTotalVO> list) {
        if (list != null) {
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
    	
        Holder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_myshop_income_item, null);
            holder = new Holder();
            holder.mItemMoneyTV = (TextView) convertView.findViewById(R.id.myincome_item_money);
            holder.mItemNameTV = (TextView) convertView.findViewById(R.id.myincome_item_desc);
            holder.mItemTimeTV = (TextView) convertView.findViewById(R.id.myincome_item_time);
            holder.mItemStatusTV = (TextView) convertView.findViewById(R.id.myincome_item_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Reads datas directly rather than through getItem, so position must be a valid index.
        IncomeTotalVO item = datas.get(position);
        // Each field is written only when its value is present; a recycled row first drops the
        // last record's.
        holder.mItemStatusTV.setText("");
        holder.mItemMoneyTV.setText("");
        holder.mItemNameTV.setText("");
        holder.mItemTimeTV.setText("");
        // The title goes into the status view and the memo into the name view, as the view ids
        // dictate.
        if (!StringUtils.isBlank(item.getTitle())) {
            holder.mItemStatusTV.setText(item.getTitle());
        }
        if (item.getFee() != null) {
            // The pattern "#0.00" gives at least one integer digit and exactly two decimals with
            // no grouping, rounding half-even. For example, 5 becomes "5.00", 0.5 becomes "0.50"
            // and 1234.567 becomes "1234.57".
            DecimalFormat df = new DecimalFormat("#0.00");
            holder.mItemMoneyTV.setText(String.valueOf(df.format(item.getFee())));
        }
		if (!StringUtils.isBlank(item.getMemo())) {
			holder.mItemNameTV.setText(item.getMemo());
        }
        if (item.getDate() != null) {
            // A null date leaves the empty text set above.
            holder.mItemTimeTV.setText(DateUtils.getTimeShowString(item.getDate()));
        }
        return convertView;
    }

    @Override
    public void clearAll() {
        datas.clear();
        notifyDataSetChanged();
    }

}
