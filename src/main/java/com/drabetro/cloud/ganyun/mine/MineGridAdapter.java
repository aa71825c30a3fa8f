/*
 * Fills a grid with MineItemEntity cells, each showing a title and an icon loaded by the image
 * loader. Cell views are reused through the view tag, so each holder finds its two views once and
 * rebinds them for each position.
 */
package com.drabetro.cloud.ganyun.mine;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.wondertek.cj_yun.R;

public class MineGridAdapter extends BaseListViewAdapter<MineItemEntity> {

    @Override
    protected View getItemView(int position, View view, ViewGroup viewGroup) {
        MineGridViewHolder holder = null;
        // A new cell is inflated only when no recycled view is passed in; the holder is stored in
        // the tag so a reused view skips the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mine_fragment_grid_item_view, null);
            holder = new MineGridViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MineGridViewHolder) view.getTag();
        }
        MineItemEntity entity = list.get(position);
        holder.bind(entity);

        return view;
    }

    private class MineGridViewHolder {
        private ImageView iconView;
        private TextView titleText;

        public MineGridViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.text);
            iconView = (ImageView) view.findViewById(R.id.icon);
        }

        public void bind(MineItemEntity entity) {
            titleText.setText(entity.getName());
            // Same display options as the list rows: a square placeholder while loading, the
            // default icon for an empty or failed URI, memory and disk caching, and RGB_565
            // decoding at exact size.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_square_thumb)
                    .showImageForEmptyUri(R.drawable.icon_mine_default)
                    .showImageOnFail(R.drawable.icon_mine_default).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true).imageScaleType(
                            ImageScaleType.EXACTLY).bitmapConfig(
                            Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(false)
                    .displayer(new SimpleBitmapDisplayer()).build();
            imageLoader.displayImage(entity.getImage(), iconView, options);
        }
    }
}
