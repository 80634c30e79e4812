/*
 * Keypad adapter that turns its string list into grid cells: digits show as text, the empty string
 * is a blank slot, and "12" marks the backspace icon. Each bound cell gets fresh click listeners
 * that reach the owning PinLockView through the adapter's listener field. The digit and backspace
 * listeners add or remove the "12" entry and call notifyDataSetChanged to show or hide the
 * backspace cell.
 */
package com.vincent.app.locker.ui.pinlock;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.vincent.app.locker.R;

import java.util.ArrayList;

public class PinAdapter extends BaseAdapter {

    /**
     * Set by PinLockView after it builds the adapter; click listeners read it at click time and do
     * nothing while it is null.
     */
    public PinAdapterListener listener;

    public int textColor = Color.WHITE;

    public class ViewHolder {
        public TextView digitText;
        public AppCompatImageView backspaceIcon;

        ViewHolder(View root) {
            digitText = root.findViewById(R.id.digit_text);
            backspaceIcon = root.findViewById(R.id.backspace);
        }

        // the adapter that created this holder
        PinAdapter getAdapter() {
            return PinAdapter.this;
        }
    }

    /**
     * Item order is grid order; "12", when present, is appended after "0", giving 12 entries.
     */
    public ArrayList<String> items = new ArrayList<String>();

    public PinAdapter() {

        items.add("1");
        items.add("2");
        items.add("3");
        items.add("4");
        items.add("5");
        items.add("6");
        items.add("7");
        items.add("8");
        items.add("9");
        items.add("");
        items.add("0");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rootView = convertView;
        // A recycled view is reused only if its tag holds a ViewHolder; otherwise a new item is
        // inflated and tagged.
        if (rootView == null || !(rootView.getTag() instanceof ViewHolder)) {
            // if it's not recycled, initialize some attributes
            rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pin_adapter_item, parent, false);
            holder = new ViewHolder(rootView);
            rootView.setTag(holder);
        } else {
            holder = (ViewHolder) rootView.getTag();
        }

        String data = items.get(position);
        if (data.equals("")) {
            holder.digitText.setVisibility(View.GONE);
            holder.backspaceIcon.setVisibility(View.GONE);
        } else if (data.equals("12")) {
            holder.digitText.setVisibility(View.GONE);
            holder.backspaceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.digitText.setText(data);
            holder.digitText.setVisibility(View.VISIBLE);
            holder.backspaceIcon.setVisibility(View.GONE);
        }
        holder.digitText.setTextColor(textColor);
        // Listeners are rebuilt on every bind so a recycled cell acts on its current item rather
        // than the one it showed before.
        holder.digitText.setOnClickListener(
                new DigitClickListener(holder, data));
        holder.backspaceIcon.setColorFilter(textColor);
        holder.backspaceIcon.setOnClickListener(
                new BackspaceClickListener(holder));
        return rootView;
    }

    public interface PinAdapterListener {

    }
}
