/*
 * Shows people to pick from, each row with a round avatar, name, sex and ID text, and a checkbox.
 * Edit and delete taps go to a SelectPersonPresenter. Tapping a row toggles the person's isChecked
 * flag, limited by the presenter's maximum; in single-select mode the tap leaves only that person
 * checked.
 */
package com.renrera.wulongwushi.activity.discover.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.presenter.SelectPersonPresenter;
import com.renrera.wulongwushi.fragment.adapter.BaseAdapter;
import com.renrera.wulongwushi.http.pojo.SelectPerson;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.StringUtils;
import com.renrera.wulongwushi.utils.ToastUtils;
import com.renrera.wulongwushi.views.GlideCircleTransform;

import java.util.List;

public class SelectPersonAdapter extends BaseAdapter {
    /**
     * Supplies the selection limits and handles edit and delete, so it must be non-null before any
     * such tap or before a row tap that checks someone.
     */
    SelectPersonPresenter presenter;

    public SelectPersonAdapter(Context context, List datas, SelectPersonPresenter presenter) {
        super(context, datas);
        this.presenter = presenter;
    }

    @Override
    public ItemHolder getItemHolder(int position) {
        return new Holder();
    }

    protected class Holder extends ItemHolder {
        @BindView(R.id.img_head)
        ImageView img_head;
        @BindView(R.id.txt_name)
        TextView name;
        @BindView(R.id.txt_sex_code)
        TextView txt_sex_code;
        @BindView(R.id.ck_item)
        CheckBox ck_item;

        public Holder() {
            super(R.layout.ac_selectperson_item);
        }

        @Override
        public void refreshData(Object data) {
            SelectPerson person = (SelectPerson) data;
            // Picks a female or male default image by whether the sex string equals 女, and uses it
            // both while loading and on failure.
            int id = "女".equals(person.getSex()) ? R.mipmap.icon_person_def_woman :
                    R.mipmap.icon_person_def_man;
            GlideUtils.with(mContext)
                    .load(person.getImg())
                    .transform(new GlideCircleTransform(mContext))
                    .placeholder(id)
                    .error(id)
                    .into(img_head);
            ck_item.setChecked(person.isChecked);
            name.setText(StringUtils.getNoNullStr(person.getName(), "未知"));
            // String concatenation prints null for a missing sex or ID value rather than throwing.
            txt_sex_code.setText(person.getSex() + " " + person.getShowIdCard());
        }

        @OnClick({R.id.btn_edit, R.id.btn_del, R.id.lay_item})
        protected void onCLickEvent(View view) {
            // The tapped person is read from the list by adapter position, so the list order must
            // match what is on screen.
            SelectPerson item = (SelectPerson) datas.get(getAdapterPosition());
            switch (view.getId()) {
                case R.id.btn_edit:
                    presenter.editPerson(item);
                    break;
                case R.id.btn_del:
                    presenter.delPerson(item);
                    break;
                case R.id.lay_item:
                    if (item.isChecked) {
                        item.isChecked = false;
                        notifyDataSetChanged();
                        return;
                    }
                    // The flag is set before counting so that the count includes this person.
                    // Example with a maximum of 3: two people already checked gives 3, which is
                    // kept. Three already checked gives 4, which undoes the check and shows a
                    // toast naming the limit.
                    item.isChecked = true;
                    int count = 0;
                    for (SelectPerson i : (List<SelectPerson>) datas) {
                        if (i.isChecked) count++;
                    }
                    if (count > presenter.getMaxSelect()) {
                        item.isChecked = false;
                        notifyDataSetChanged();
                        ToastUtils.showShort("最多只能选择" + presenter.getMaxSelect() + "人");
                        return;
                    }
                    // Single-select mode runs after the limit check and clears every other
                    // person's flag.
                    if (presenter.isSingleSelect()) {
                        for (SelectPerson i : (List<SelectPerson>) datas) {
                            i.isChecked = i == item;
                        }
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
