/*
 * Feeds a RecyclerView one header row followed by one row per AppInfo. initList rebuilds the
 * backing list, and setHeaderColor repaints the header. getItemViewType marks HeaderItem entries
 * as type 1, which onCreateViewHolder inflates with the header layout. Every other entry is type 0
 * and is bound through GuideAppItem. If the context passed in implements AppSelectionListener, it
 * is handed to each row so that row taps reach it.
 */
package com.nordanix.fingerprint.module.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordanix.fingerprint.R;

import java.util.ArrayList;

import listener.AppSelectionListener;

import model.AppInfo;

import common.HeaderItem;

public class GuideAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private final Context mContext;

    /**
     * Stays null when the context does not implement AppSelectionListener; GuideAppItem checks for
     * null before calling it.
     */
    private AppSelectionListener mListener;

    /**
     * Mixed list of a HeaderItem at position 0 and AppInfo entries after it, which is why it holds
     * Object.
     */
    private final ArrayList<Object> mGuideAppList = new ArrayList<>();

    /**
     * Stays 0 until setHeaderColor runs, and a color int of 0 is fully transparent.
     */
    private int mHeaderColor;

    public GuideAppAdapter(Context context) {
        this.mContext = context;

        if (context instanceof AppSelectionListener) {
            mListener = (AppSelectionListener) context;
        }
    }

    @Override
    public int getItemCount() {
        return mGuideAppList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The codes 1 and 0 must match the branch in onCreateViewHolder.
        if (mGuideAppList.get(position) instanceof HeaderItem) {
            return 1;
        }

        return 0;
    }

    public void initList(ArrayList<AppInfo> appInfoList) {
        mGuideAppList.clear();
        // The header is added even when appInfoList is null, so after initList the list is never
        // empty and position 0 is always the header.
        mGuideAppList.add(new HeaderItem());
        if (appInfoList != null) {
            mGuideAppList.addAll(appInfoList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.guide_app_header, parent, false));
        }

        return new GuideAppItem(LayoutInflater.from(mContext).inflate(R.layout.guide_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Both checks are needed because the list holds Object; a type-0 slot holding anything
        // other than an AppInfo is left unbound.
        if (holder instanceof GuideAppItem && mGuideAppList.get(position) instanceof AppInfo) {
            ((GuideAppItem) holder).build((AppInfo) mGuideAppList.get(position), mListener);
        }
        else if (holder instanceof HeaderViewHolder) {
            holder.itemView.setBackgroundColor(mHeaderColor);
        }

    }

    public void setHeaderColor(int color) {
        mHeaderColor = color;
        // Only position 0 is refreshed, because initList always puts the header first.
        notifyItemChanged(0);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
