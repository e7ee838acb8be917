/*
 * Lists icons that can be added, each row showing a label and an icon next to an add button that
 * reports the tapped item to an OnAddActionItem callback. The item list is shared with the caller,
 * so the callback and this adapter work on the same ArrayList.
 */
package com.galrifen.ios_control_center.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.model.ItemIcon;
import com.galrifen.ios_control_center.ui.activities.FavoriteControlActivity;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {
    private final OnAddActionItem listener;
    private final ArrayList<ItemIcon> mItems;
    public FavoriteControlActivity mActivity;

    public MoreAppAdapter(FavoriteControlActivity activity, ArrayList<ItemIcon> items, OnAddActionItem listener) {
        mActivity = activity;
        // Kept by reference, not copied; if the callback removes an entry from this list, the
        // adapter must also be notified so its count and rows stay in step.
        mItems = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemIcon item = mItems.get(position);

        holder.tvName.setText(item.label);
        // A loaded Drawable wins, and only when it is null does the row fall back to the resource
        // id held in image.
        if (item.icon != null) {
            holder.ivIcon.setImageDrawable(item.icon);
        } else {
            holder.ivIcon.setImageResource(item.image);
        }
        holder.ivAddContainer.setOnClickListener(v -> {
            if (listener != null) {
                // Only the add container takes the tap, not the whole row, and the position is
                // read at tap time so it follows any earlier removals.
                listener.addActionItem(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface OnAddActionItem {
        void addActionItem(ItemIcon item, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivIcon;
        public FrameLayout ivAddContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_tv_name);
            ivIcon = itemView.findViewById(R.id.item_iv_icon);
            ivAddContainer = itemView.findViewById(R.id.item_add_icon_container);
        }
    }
}
