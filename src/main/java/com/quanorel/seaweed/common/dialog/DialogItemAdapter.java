/*
 * Feeds a CharSequence array to a ListView, one row per item, each row inflated from
 * dialog_normal_item with the item set as its text. A null array gives zero rows. getView keeps a
 * row's TextView in the row's tag, so a recycled row skips findViewById.
 */
package com.quanorel.seaweed.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanorel.seaweed.common.R;

public class DialogItemAdapter extends BaseAdapter {

    private final Context context;

    private CharSequence[] items;

    public DialogItemAdapter(Context context, CharSequence[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Leaves items null, so getCount is 0 and getItem returns null.
     */
    public DialogItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        // With a non-null array, a position outside it throws ArrayIndexOutOfBoundsException.
        return items != null ? items[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dialog_normal_item, null);
            textView = convertView.findViewById(R.id.popup_text);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        CharSequence item = getItem(position);
        textView.setText(item);
        return convertView;
    }

}
