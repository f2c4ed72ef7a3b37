/*
 * Searches events or trainings by keyword. The "type" extra picks the hint text and is passed to
 * both the adapter and a SearchPresenter. Pressing the keyboard's search action sets the key and
 * asks the presenter for data, and refreshData shows the rows that come back. Paging goes through
 * the adapter: its loadMore asks the presenter for the next page, and the presenter is given the
 * adapter through setLoadMore.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.fragment.adapter.TrainEventSearchAdapter;
import com.renrera.wulongwushi.fragment.prenseter.SearchPresenter;
import com.renrera.wulongwushi.utils.ToastUtils;

import java.util.List;

public class TrainEventSearchActivity extends NewBaseActivity {
    ListView search_list;
    EditText edt_search;
    TrainEventSearchAdapter adapter;
    private SearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainevent_search);
        adapter=new TrainEventSearchAdapter(this,null) {
            @Override
            public void loadMore() {
                // presenter is only assigned at the end of onCreate, so this must not run before
                // onCreate finishes.
                presenter.getNextDatas();
            }
        };
        // TAB_EVENT selects the first hint and any other value the second. The same extra is read
        // again for the presenter with the same default, so the two defaults must stay equal.
        int type=getIntent().getIntExtra("type",SearchPresenter.TAB_EVENT);
        edt_search.setHint(type==SearchPresenter.TAB_EVENT?"搜索赛事":"搜索培训");
        search_list.setAdapter(adapter);
        adapter.setTabType(type);
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty key shows a toast and still returns true, which uses up the action
                    // without running a search.
                    if(edt_search.getText().toString().length()==0){
                        ToastUtils.showShort("请输入搜索关键字");
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()&&getCurrentFocus().getWindowToken()!=null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // The key is set before getDatas so the request uses the text just typed.
                    presenter.setSearchKey(edt_search.getText().toString());
                    presenter.getDatas(true);
                    return true;
                }
                // Other editor actions return false and are left to the default handling.
                return false;
            }
        });
        presenter=new SearchPresenter(this,this);
        presenter.setCusTab(getIntent().getIntExtra("type",SearchPresenter.TAB_EVENT));
        presenter.setLoadMore(adapter);

    }

    public void refreshData(List list){
        // A null or empty result shows a toast and hides the list; either way the list is still
        // handed to the adapter.
        if(list==null || list.isEmpty()){
            ToastUtils.showShort("没有搜索到任何内容");
            search_list.setVisibility(View.GONE);
        }else{
            search_list.setVisibility(View.VISIBLE);
        }
        adapter.setDatas(list);

    }
}
