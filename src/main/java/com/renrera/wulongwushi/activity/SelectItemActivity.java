/*
 * Lets the user choose a single entry from a list that SelectItemPresenter loads, and sends the
 * first checked ProgItem back to the caller. The type extra decides the screen title and is passed
 * with the id extra to every load. The adapter is built on the presenter's own list, so
 * getDataSuccess only has to tell the adapter the data changed. getDataComplete stops the refresh
 * spinner.
 */
package com.renrera.wulongwushi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.adapter.SelectItemAdapter;
import com.renrera.wulongwushi.activity.message.presenter.SelectItemPresenter;
import com.renrera.wulongwushi.http.pojo.ProgItem;
import com.renrera.wulongwushi.utils.ToastUtils;

//选择参赛项目页面
public class SelectItemActivity extends NewBaseActivity {
    //默认选中的选项
    public static  final  String DEF_SELECT_ID="key_seledefid";
    /**
     * Intent extra holding the id passed through to presenter.getData on every load; it stays null
     * if the caller omits it.
     */
    public static  final  String TYPE_ID="typeid";
    //选择的类型
    public static  final  String TYPE_KEY="typekey";
    public static  final  int TYPE_SELECT_CXXM=1;//参赛项目选择
    public static  final  int TYPE_SELECT_CXZB=2;//参赛组别选择

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private SelectItemPresenter presenter;
    private String  defId;
    private SelectItemAdapter adapter;
    @BindView(R.id.paly_ptr_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.btn_head_right)
    View btnRight;
    int type;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_selectitem);
        presenter = new SelectItemPresenter(this);
        defId = getIntent().getStringExtra(DEF_SELECT_ID);
        presenter.setDefId(defId);
        String id = getIntent().getStringExtra(TYPE_ID);
         // A missing type extra falls back to TYPE_SELECT_CXXM, and any other value, not only
         // TYPE_SELECT_CXZB, gets the second title.
         type = getIntent().getIntExtra(TYPE_KEY,TYPE_SELECT_CXXM);
        setHeadTitle("选择"+(type==TYPE_SELECT_CXXM?"参赛项目":"参赛组别"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new SelectItemAdapter(this,presenter.getProgItemList()));
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getData(type, id);
            }
        });
        // setRefreshing(true) does not call the refresh listener, so the first load is started
        // directly and the spinner is shown by hand.
        presenter.getData(type, id);
        btnRight.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
    }

    public  void onClickEvent(View view){
        //只可以选一个
        ProgItem selProgItem = null;
        // Scanning stops at the first checked item, so if several are checked only the earliest in
        // list order is returned.
        for(ProgItem item:presenter.getProgItemList()){
             if(item.isChecked){
                 selProgItem=item;
                 break;
             }
        }
        if(selProgItem==null){
            ToastUtils.showShort("请至少选择一人");
            return;
        }
        Intent i  = new Intent();
        // The caller reads the chosen item from the "data" extra of a RESULT_OK result.
        i.putExtra("data",selProgItem);
        setResult(RESULT_OK,i);
        finish();
    }

    public void getDataComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void getDataSuccess() {
      adapter.notifyDataSetChanged();
    }
}
