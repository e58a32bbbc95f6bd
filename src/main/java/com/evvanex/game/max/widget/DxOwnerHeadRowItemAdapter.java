/*
 * ArrayAdapter that draws each DxOwnerHeadRowItem as a row of four EaseImageViews. Rows are
 * inflated from the layout id passed as textViewResourceId, with their views cached in a
 * ViewHolder on the row's tag. Each getView call attaches click listeners to the filled slots,
 * then sets every image to its resource. A slot with id 0 instead gets a transparent colour and
 * its listener removed. All taps go to the one ClickListener given at construction, which receives
 * the tapped view and the row position.
 */
package com.evvanex.game.max.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.List;

public class DxOwnerHeadRowItemAdapter extends ArrayAdapter<DxOwnerHeadRowItem> {

    /**
     * Row layout id from the constructor, used for every inflated row.
     */
    private int resourceId;

    /**
     * Item being bound, replaced on each getView call. The click callbacks capture position rather
     * than reading this field.
     */
    private DxOwnerHeadRowItem dxOwnerHeadRowItem;

    private ClickListener mClickListener;

    public DxOwnerHeadRowItemAdapter(Context context, int textViewResourceId,
                                     List<DxOwnerHeadRowItem> objects,ClickListener mClickListener) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        this.mClickListener = mClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads the row's data before any views are bound, so that both the listener and image
        // passes below use the same item.
        dxOwnerHeadRowItem = getItem(position); // 获取当前项

        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the inflater does not apply the layout params of
            // the row's root element.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.easeImageView1 = convertView.findViewById(R.id.image1);
            viewHolder.easeImageView2 = convertView.findViewById(R.id.image2);
            viewHolder.easeImageView3 = convertView.findViewById(R.id.image3);
            viewHolder.easeImageView4 = convertView.findViewById(R.id.image4);
            // Storing the holder on the row lets a recycled convertView skip the four findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


            // Click handlers are set on each call, so a reused row gets the current position.
            if (dxOwnerHeadRowItem.getImageViewid1()!=0) {
                viewHolder.easeImageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is the row index. Which of the four images was tapped is
                        // known only from the view argument.
                        mClickListener.onClick(view, position);

                    }
                });
            }

            if (dxOwnerHeadRowItem.getImageViewid2()!=0) {
                viewHolder.easeImageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mClickListener.onClick(view, position);
                    }
                });
            }

            if (dxOwnerHeadRowItem.getImageViewid3()!=0) {
                viewHolder.easeImageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mClickListener.onClick(view, position);

                    }
                });
            }
            if (dxOwnerHeadRowItem.getImageViewid4()!=0) {
                viewHolder.easeImageView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mClickListener.onClick(view, position);
                    }
                });
            }

        // Empty slots get a transparent colour and lose their listener. Without this, a recycled
        // row whose slot held an image for an earlier item would keep showing it and still respond
        // to taps.
        if (dxOwnerHeadRowItem.getImageViewid1()!=0) {
            viewHolder.easeImageView1.setImageResource(dxOwnerHeadRowItem.getImageViewid1());
        }else {
            viewHolder.easeImageView1.setImageResource(R.color.color_transparent);
            viewHolder.easeImageView1.setOnClickListener(null);
        }
        if (dxOwnerHeadRowItem.getImageViewid2()!=0) {
            viewHolder.easeImageView2.setImageResource(dxOwnerHeadRowItem.getImageViewid2());
        }else {
            viewHolder.easeImageView2.setImageResource(R.color.color_transparent);
            viewHolder.easeImageView2.setOnClickListener(null);
        }
        if (dxOwnerHeadRowItem.getImageViewid3()!=0) {
            viewHolder.easeImageView3.setImageResource(dxOwnerHeadRowItem.getImageViewid3());
        }else {
            viewHolder.easeImageView3.setImageResource(R.color.color_transparent);
            viewHolder.easeImageView3.setOnClickListener(null);
        }
        if (dxOwnerHeadRowItem.getImageViewid4()!=0) {
            viewHolder.easeImageView4.setImageResource(dxOwnerHeadRowItem.getImageViewid4());
        }else {
            viewHolder.easeImageView4.setImageResource(R.color.color_transparent);
            viewHolder.easeImageView4.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * 一行中的四个图片
     */
    public class ViewHolder {
        /**
         * The four image slots in row order, matching image1 to image4 in the layout.
         */
        EaseImageView easeImageView1;

        EaseImageView easeImageView2;

        EaseImageView easeImageView3;

        EaseImageView easeImageView4;
    }

    /**
     * Receives taps on any filled image. The position is the adapter position of the row, not the
     * slot index.
     */
    public interface ClickListener {
        void onClick(View view, int position);
    }

}
