/*
 * Backs the credentials list: each row shows one username from the caller's list and has a delete
 * button. A tap sends the holder's current position up through DeleteButtonListener, which
 * onCreateViewHolder turns into the username before calling the caller's DeleteItemListener; the
 * caller later calls removeItem to drop that entry and refresh the rows. The list is kept as
 * passed rather than copied, so removals also change the caller's list.
 */
package com.valnevex.authorization.modules.credentials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnevex.authorization.constants.Resources;

import java.util.List;

public class CredentialsRecyclerViewAdapter extends RecyclerView.Adapter<CredentialsRecyclerViewAdapter.ViewHolder> {

    public interface DeleteButtonListener {
        void onDelete(int position);
    }
    
    public interface DeleteItemListener {
        void onDelete(String item);
    }
    
    public List<String> mItems;
    public LayoutInflater mInflater;
    public DeleteItemListener mDeleteListener;
    public Resources mResources;

    public CredentialsRecyclerViewAdapter(Context context, List<String> items, DeleteItemListener deleteListener) {
        mResources = new Resources(context);
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mDeleteListener = deleteListener;
    }
    
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The index is found before removal because notifyItemRemoved needs the old position, and the
     * following rows are rebound so their positions update; for a, b, c, removing b notifies
     * removal at 1 and a change of 2 rows from 1. An unknown item changes nothing, and any
     * exception is discarded.
     */
    public void removeItem(String item) {
        try {
            int position = mItems.indexOf(item);
            if (mItems.remove(item)) {
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mItems.size());
            }
        } catch (Exception ignored) {
        
        }
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mResources.layout.credentialsRow(), parent, false);
        // The username is looked up at click time, so a position shifted by earlier removals still
        // maps to the current item.
        return new ViewHolder(view, (position) -> mDeleteListener.onDelete(mItems.get(position)));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item =  mItems.get(position);
        holder.setText(item);
    }

    
    /**
     * Not static, so it can read the adapter's mResources for its view ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View itemView, DeleteButtonListener deleteListener) {
            super(itemView);
            mTextView = itemView.findViewById(mResources.id.itemCredentialsRowTitle());
            ImageButton btnDelete = itemView.findViewById(mResources.id.btnDeleteCredentials());
            btnDelete.setOnClickListener(v -> {
                // NO_POSITION comes back when the holder's position is not currently known, such
                // as after its item was removed, and such taps are ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    deleteListener.onDelete(position);
                }
            });
        }

        public void setText(String text) {
            mTextView.setText(text);
        }
    }
    
}
