/*
 * Binds a RecyclerView of picked photos, loaded from local files with Glide, plus a trailing add
 * cell. getItemCount and getItemViewType work the cells out from the list's current size, so the
 * caller changes the list and then notifies the adapter.
 */
package com.renrera.wulongwushi.customize;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.utils.GlideUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Thumbnails of the chosen photos followed by an "add" cell (view type 1) while fewer than MAX are
 * chosen. The list is the caller's and is read on every bind.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    public final static int TYPE_ADD = 1;
    public final static int TYPE_PHOTO = 2;
    public final static int MAX = 9;

    private ArrayList<String> photoPaths;
    private Context mContext;

    public PhotoAdapter(Context mContext, ArrayList<String> photoPaths) {
        this.mContext = mContext;
        this.photoPaths = photoPaths;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Every cell inflates item_photo whatever its type, so a recycled holder can switch
        // between a photo cell and the add cell.
        boolean add = getItemViewType(position) == TYPE_ADD;
        holder.tvAdd.setVisibility(add ? View.VISIBLE : View.GONE);
        if (add) {
            // Clearing the image stops a recycled photo holder from showing its old thumbnail in
            // the add cell.
            holder.ivPhoto.setImageDrawable(null);
        } else {
            GlideUtils.with(mContext).load(new File(photoPaths.get(position))).centerCrop().into(holder.ivPhoto);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 paths give 4 cells with the add cell at position 3, and 8 paths give 9
        // cells with the add cell last. 9 or more paths give 9 photo cells and no add cell.
        int count = photoPaths.size() + 1;
        return count > MAX ? MAX : count;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == photoPaths.size() && position != MAX) ? TYPE_ADD : TYPE_PHOTO;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private TextView tvAdd;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvAdd = itemView.findViewById(R.id.tv_photo_add);
        }
    }
}
