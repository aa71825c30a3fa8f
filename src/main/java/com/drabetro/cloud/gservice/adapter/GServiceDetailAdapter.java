/*
 * Fills one service grid cell. convert hands each entry to bindItem, which loads the entry's icon
 * into the cell's image view with a transition and sets the entry's name as the title.
 */
package com.drabetro.cloud.gservice.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.nortato.util.ImageLoader2;
import com.wondertek.cj_yun.R;

import java.util.List;

public class GServiceDetailAdapter extends BaseQuickAdapter<ServiceListEntity, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder baseViewHolder, ServiceListEntity serviceListEntity) {
        bindItem(baseViewHolder, serviceListEntity);
    }

    public GServiceDetailAdapter(List<ServiceListEntity> data) {
        // Every cell inflates the same item layout, and the list passed in becomes the adapter's
        // data.
        super(R.layout.view_g_service_detail_item, data);
    }

    /**
     * Protected so a subclass can change how a cell is filled, since convert only forwards to this
     * method.
     */
    protected void bindItem(BaseViewHolder baseViewHolder, ServiceListEntity entity) {
        ImageLoader2.loadImageWithTransition(mContext, entity.getIco(), (ImageView) baseViewHolder.getView(R.id.gd_iv), ImageLoader2.createDefaultOptions(17));
        baseViewHolder.setText(R.id.gd_title, entity.getName());
    }
}
