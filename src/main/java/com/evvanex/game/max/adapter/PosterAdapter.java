/*
 * Shows poster image URLs in a RecyclerView with one row per URL, loading each into a square image
 * view with Glide. The caller hands over the list with setData, which swaps the reference and
 * redraws every row. onBindViewHolder chooses which image views to show from the size of the list.
 */
package com.evvanex.game.max.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.evvanex.game.max.widget.SquareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Poster image rows. With two entries each row is bound from its own position.
 */
public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData is called. setData stores
     * the caller's list itself, so later changes to that list show up here after a notify.
     */
    private List<String> posterList = new ArrayList<>();

    public PosterAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> posterList) {
        this.posterList = posterList;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the list object last given to setData, so the caller's own list is cleared too.
        posterList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PosterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout parameters while the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.poster_pic_layout, viewGroup, false);

        return new PosterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PosterViewHolder posterViewHolder, int i) {
        // The binding depends on list size. With two entries, each row shows only the image at
        // its own position.
        if (posterList.size() == 1) {
            // With one entry getItemCount is 1, so only row 0 is bound. It shows element 0 in the
            // single-image slot, with the second slot hidden.
            posterViewHolder.mIv_poster_one_pic.setVisibility(View.VISIBLE);
            posterViewHolder.mIv_poster_two_pic.setVisibility(View.GONE);
            LoadPosterImg(posterList.get(0), posterViewHolder.mIv_poster_one_pic);
        } else if (posterList.size() == 2) {
            posterViewHolder.mIv_poster_one_pic.setVisibility(View.VISIBLE);
            posterViewHolder.mIv_poster_two_pic.setVisibility(View.GONE);
            // For a list ["a", "b"], row 0 loads "a" and row 1 loads "b", each into the first
            // slot.
            LoadPosterImg(posterList.get(i), posterViewHolder.mIv_poster_one_pic);
        } else if (posterList.size() == 3 || posterList.size() == 4 || posterList.size() == 5) {

        } else {
            int position = posterList.size();
        }

    }

    @Override
    public int getItemCount() {
        // An empty list means no rows, so onBindViewHolder is never called while the size is 0.
        return posterList.size();
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder {

        private SquareImageView mIv_poster_one_pic;
        private SquareImageView mIv_poster_two_pic;
        private LinearLayout mLl_three_pic;
        private SquareImageView mIv_poster_three_pic_second;
        private SquareImageView mIv_poster_two_pic_third;
        private LinearLayout mLl_four_pic;
        private SquareImageView mIv_poster_four_pic_second;
        private SquareImageView mIv_poster_four_pic_third;
        private SquareImageView mIv_poster_four_pic_fourth;
        private LinearLayout mLl_five_pic;
        private SquareImageView mIv_poster_five_pic_second;
        private SquareImageView mIv_poster_five_pic_third;
        private SquareImageView mIv_poster_five_pic_fourth;
        private SquareImageView mIv_poster_five_pic_fifth;

        public PosterViewHolder(@NonNull View itemView) {
            // Each lookup yields null if the inflated layout has no view with that id.
            super(itemView);
            mIv_poster_one_pic = itemView.findViewById(R.id.iv_poster_one_pic);
            mIv_poster_two_pic = itemView.findViewById(R.id.iv_poster_two_pic);
            mLl_three_pic = itemView.findViewById(R.id.ll_three_pic);
            mIv_poster_three_pic_second = itemView.findViewById(R.id.iv_poster_three_pic_second);
            mIv_poster_two_pic_third = itemView.findViewById(R.id.iv_poster_two_pic_third);
            mLl_four_pic = itemView.findViewById(R.id.ll_four_pic);
            mIv_poster_four_pic_second = itemView.findViewById(R.id.iv_poster_four_pic_second);
            mIv_poster_four_pic_third = itemView.findViewById(R.id.iv_poster_four_pic_third);
            mIv_poster_four_pic_fourth = itemView.findViewById(R.id.iv_poster_four_pic_fourth);
            mLl_five_pic = itemView.findViewById(R.id.ll_five_pic);
            mIv_poster_five_pic_second = itemView.findViewById(R.id.iv_poster_five_pic_second);
            mIv_poster_five_pic_third = itemView.findViewById(R.id.iv_poster_five_pic_third);
            mIv_poster_five_pic_fourth = itemView.findViewById(R.id.iv_poster_five_pic_fourth);
            mIv_poster_five_pic_fifth = itemView.findViewById(R.id.iv_poster_five_pic_fifth);
        }
    }

    public void LoadPosterImg( String url,SquareImageView img) {
        // Each call replaces any earlier Glide request on the same view, so a reused row does not
        // end up with a stale image once its new load finishes.
        Glide.with(mContext).load(url).into(img);
    }
}
