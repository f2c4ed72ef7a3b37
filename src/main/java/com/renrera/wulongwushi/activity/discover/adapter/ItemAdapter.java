/*
 * Feeds SelectPerson entries into a recycler list in which each row shows a round avatar and the
 * person's name. The base adapter gets one Holder per row from onCreateItemHolder. The Holder
 * inflates its layout, and refreshData fills the bound views from the base class's current data
 * object.
 */
package com.renrera.wulongwushi.activity.discover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.global.BaseRecyclerAdapter;
import com.renrera.wulongwushi.http.pojo.SelectPerson;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.views.GlideCircleTransform;

import java.util.List;

public class ItemAdapter extends BaseRecyclerAdapter {

    public ItemAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int itemType) {
        return new Holder();
    }

    public class Holder extends BaseRecyclerAdapter.ItemHolder {
        @BindView(R.id.item_img)
        ImageView imgItem;
        @BindView(R.id.txt_item)
        TextView txtItem;

        public Holder() {
            super(R.layout.ac_entraldetail_item);
        }

        @Override
        protected void refreshData() {
            // The cast throws unless every list entry is a SelectPerson.
            SelectPerson person = (SelectPerson) data;
            // One fallback image serves as both the placeholder while loading and the error image,
            // chosen by whether the sex string equals 女.
            int def = "女".equals(person.getSex()) ? R.mipmap.icon_person_def_woman :
                    R.mipmap.icon_person_def_women;
            GlideUtils.with(mContext).load(person.getImg()).error(def).placeholder(def).transform
                    (new GlideCircleTransform(mContext)).into(imgItem);
            txtItem.setText(person.getName());
        }
    }
}
