/*
 * Lists the chosen icons in a reorderable list where each row has a drag handle and a remove
 * button. Touching a handle asks the OnStartDragListener to start a drag, and moves reported to
 * onItemMove swap entries in the shared list and then have the activity save it. Removal is
 * reported through OnRemoveActionItem, which receives the item together with its current position.
 */
package com.galrifen.ios_control_center.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.listener.ItemTouchHelperAdapter;
import com.galrifen.ios_control_center.listener.OnStartDragListener;
import com.galrifen.ios_control_center.model.ItemIcon;
import com.galrifen.ios_control_center.ui.activities.FavoriteControlActivity;

import java.util.ArrayList;
import java.util.Collections;

public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private final OnRemoveActionItem listener;
    private final ArrayList<ItemIcon> mItems;
    public FavoriteControlActivity mActivity;
    public OnStartDragListener mDragStartListener;

    public SelectedAdapter(FavoriteControlActivity activity, OnStartDragListener dragStartListener, ArrayList<ItemIcon> items, OnRemoveActionItem listener) {
        mActivity = activity;
        mDragStartListener = dragStartListener;
        // Stored by reference, so the swaps in onItemMove change the caller's list directly.
        mItems = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remove, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemIcon itemIcon = mItems.get(position);
        holder.tvName.setText(itemIcon.label);

        if (itemIcon.icon != null) {
            holder.ivIcon.setImageDrawable(itemIcon.icon);
        } else {
            holder.ivIcon.setImageResource(itemIcon.image);
        }
        // Handle drag touch listener
        holder.handleView.setOnTouchListener((v, event) -> {
            // Only the first touch of a gesture starts the drag; returning false leaves the event
            // unconsumed for the view's other handling.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                mDragStartListener.onStartDrag(holder);
            }
            return false;
        });
        // Handle remove icon container listener
        holder.ivRemoveContainer.setOnClickListener(v -> {
            if (listener != null) {
                // The item comes from this bind while the position is read at tap time; the
                // adapter itself leaves the list untouched, so removing the entry and notifying
                // are up to the listener.
                listener.removeActionItem(itemIcon, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Both indices must lie in 0..size-1; Collections.swap exchanges just those two entries,
        // so (0,1) on [A,B,C] gives [B,A,C] and (0,2) gives [C,B,A].
        if (fromPosition >= 0 && toPosition >= 0 && fromPosition < mItems.size() && toPosition < mItems.size()) {
            Collections.swap(mItems, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        } else {
            Log.e("SelectedAdapter", "Invalid indices for swap operation");
        }
        // Runs on every call, including the invalid-index branch, so the activity saves the list
        // after each reported move.
        mActivity.saveList();
    }

    @Override
    public void onItemDismiss(int position) {

    }

    public interface OnRemoveActionItem {
        void removeActionItem(ItemIcon item, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public AppCompatImageView ivIcon;
        public FrameLayout ivRemoveContainer;
        public AppCompatImageView handleView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_tv_name);
            ivIcon = itemView.findViewById(R.id.item_iv_icon);
            ivRemoveContainer = itemView.findViewById(R.id.item_remove_icon_container);
            handleView = itemView.findViewById(R.id.handle);
        }
    }
}
