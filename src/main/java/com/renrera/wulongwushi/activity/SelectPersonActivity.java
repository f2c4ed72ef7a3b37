/*
 * Lets the user pick people from a list that SelectPersonPresenter loads, within a minimum count
 * taken from the intent, and returns them to the caller. The intent extras set the preselected
 * people, single or multiple selection, and the maximum and minimum counts before the first load.
 * The presenter owns the list, and the adapter is built on it, so refreshData and removeData only
 * notify the adapter. After a person is added in AddPersonActivity the list is reloaded through
 * the same refresh listener used for pull-to-refresh.
 */
package com.renrera.wulongwushi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.AddPersonActivity;
import com.renrera.wulongwushi.activity.discover.adapter.SelectPersonAdapter;
import com.renrera.wulongwushi.activity.discover.presenter.SelectPersonPresenter;
import com.renrera.wulongwushi.http.pojo.SelectPerson;
import com.renrera.wulongwushi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择人员
 */
public class SelectPersonActivity extends NewBaseActivity {
    //默认选中
    public static final String KEY_DEFSELECT="key_defselect";
    //是否单选
    public static final String KEY_SINGLE="key_single";
    /**
     * Extras for the selection limits; when absent the maximum defaults to Integer.MAX_VALUE and
     * the minimum to 1.
     */
    public static final  String KEY_MAXSELECT="key_maxselect";
    public static final  String KEY_MINSELECT="key_minselect";
    private boolean isSingleSelect=true;
    /**
     * Request code used to recognise the result coming back from AddPersonActivity.
     */
    public static final int REQUEST_CODE_ADDPERSION=111;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.paly_ptr_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    private SelectPersonPresenter presenter;
    private SelectPersonAdapter adapter;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    @BindView(R.id.btn_head_right)
    protected View btnRight;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_selectperson);
        setHeadTitle("选择人员");
        List<SelectPerson> selects  = getIntent().getParcelableArrayListExtra(KEY_DEFSELECT);
        isSingleSelect = getIntent().getBooleanExtra(KEY_SINGLE,true);
        btnRight.setVisibility(View.VISIBLE);
        presenter = new SelectPersonPresenter(this);
        presenter.setDefSelect(selects);
        presenter.setSingleItems(isSingleSelect);
        presenter.setMaxSelect(getIntent().getIntExtra(KEY_MAXSELECT,Integer.MAX_VALUE));
        presenter.setMinSelect(getIntent().getIntExtra(KEY_MINSELECT,1));
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getDatas();
            }
        } );
        presenter.getDatas();
        //设置刷新指示器的起止位置
        swipeRefreshLayout.setProgressViewOffset(false,50,100);
        swipeRefreshLayout.setRefreshing(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter also gets the presenter, so checking a row can go through the presenter's
        // selection rules.
        recyclerView.setAdapter(adapter = new SelectPersonAdapter(this,presenter.getSelectPersonList(),presenter));
    }
    Handler handler;
    Runnable runnable;
    public void getDataFinish() {
       swipeRefreshLayout.setRefreshing(false);
    }

    public void refreshData(List<SelectPerson> data) {
        // If a handler has been set, its pending runnable is cancelled before the new data is
        // shown.
        if(handler!=null){
            handler.removeCallbacks(runnable);
        }
        // An empty result still notifies the adapter, so rows that are no longer present
        // disappear, and a toast asks the user to add someone.
        if(data.isEmpty()){
            ToastUtils.showShort("没有可选取的人员，请添加");
        }
         adapter.notifyDataSetChanged();
    }

    public void removeData(int selectIndex) {
        adapter.notifyItemRemoved(selectIndex);
    }

    protected  void  onClickEvent(View view){
        switch (view.getId()){
            case R.id.btn_addperson:
                startActivityForResult(new Intent(this,AddPersonActivity.class),REQUEST_CODE_ADDPERSION);
                break;
            case R.id.btn_head_right:
                // Collects every checked person in list order; the maximum count is not checked
                // here.
                ArrayList<SelectPerson> selectResult = new ArrayList<SelectPerson>();
                for(SelectPerson s:presenter.getSelectPersonList()){
                    if(s.isChecked){
                        selectResult.add(s);
                    }
                }
                if(selectResult.isEmpty()){
                    ToastUtils.showShort("请选择人员");
                }
                else if(selectResult.size()<presenter.getMinSelect()){
                    ToastUtils.showShort("请至少选择"+presenter.getMinSelect()+"项,已选择["+selectResult.size()+"项");
                }
                else {
                    Intent intent = new Intent();
                    intent.putExtra("data",selectResult);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         if(resultCode!=RESULT_OK){
             return;
         }
         if(requestCode==REQUEST_CODE_ADDPERSION){
            // Reloads through the stored listener. Calling onRefresh() directly does not start the
            // spinner animation, so the next line turns it on.
            onRefreshListener.onRefresh();
            swipeRefreshLayout.setRefreshing(true);
         }
    }
}
