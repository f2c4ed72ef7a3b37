/*
 * Runs the course search screen. The keyboard's search action hands the typed key to a
 * SearchClassRoomPresenter and asks for the first page, and the adapter's loadMore callback asks
 * the same presenter for the next page. The presenter answers through refreshData, which refills
 * the datas list that the adapter shows. The two tag buttons change the presenter's search tag and
 * then either rerun the search or empty the list. search_list and edt_search are assigned by
 * SearchClassRoomActivity_ViewBinding, not in this class.
 */
package com.renrera.wulongwushi.activity.classroom;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.classroom.presenter.SearchClassRoomPresenter;
import com.renrera.wulongwushi.fragment.adapter.ClassRoomItemAdapter;
import com.renrera.wulongwushi.http.pojo.ClassRoomItemData;
import com.renrera.wulongwushi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程搜索
 */
public class SearchClassRoomActivity extends NewBaseActivity {

    ListView search_list;
    EditText edt_search;
    private SearchClassRoomPresenter presenter;
    ClassRoomItemAdapter adapter;
    /**
     * Shared with the adapter. refreshData clears and refills this same list in place, so the
     * adapter never needs a new list.
     */
    private List<ClassRoomItemData> datas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_search);

        // The override reads presenter only when the list asks for another page, and by then
        // onCreate has assigned presenter further down.
        adapter=new ClassRoomItemAdapter(SearchClassRoomActivity.this, datas) {
            @Override
            public void loadMore() {
                presenter.getNextDatas();
            }
        };
        edt_search.setHint("搜索课程");
        search_list.setAdapter(adapter);

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    // An empty key shows a toast and consumes the action without sending any
                    // request.
                    if(edt_search.getText().toString().length()==0){
                        ToastUtils.showShort("请输入搜索关键字");
                        return true;
                    }
                    // Hides the soft keyboard before searching, but only when the input method is
                    // active and the focused view has a window token.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        if (getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // The key must be stored before getDatas, because the request body is built
                    // from it. getDatas(true) restarts from the first page with a loading dialog.
                    presenter.setSearchKey(edt_search.getText().toString());
                    presenter.getDatas(true);
                    return true;
                }
                // Any other editor action returns false, so its default handling still runs.
                return false;
            }
        });
        presenter = new SearchClassRoomPresenter(this, this);
        // The "type" extra picks which endpoint getDatas calls. Without the extra, TAB_SSDP is
        // used.
        presenter.setCusTab(getIntent().getIntExtra("type",SearchClassRoomPresenter.TAB_SSDP));
        // The adapter is also the ILoadMore that the presenter tells when a page request finishes.
        presenter.setLoadMore(adapter);

    }
    @OnClick({R.id.btn_ssdp, R.id.btn_kzkt})
    public void onClickEvent(View v) {
        switch (v.getId()) {
            //赛事大赛
            case R.id.btn_ssdp:
                presenter.setSearchTag("competition");
                // With a key typed, this refetches the first page under the new tag. Without one,
                // it only empties the list, so no results from the previous tag stay on screen.
                if(edt_search.getText().length()>0) {
                    presenter.getDatas(true);
                }else{
                    datas.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            //课程直播
            case R.id.btn_kzkt:
                presenter.setSearchTag("course");
                if(edt_search.getText().length()>0) {
                    presenter.getDatas(true);
                }else{
                    datas.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Called by the presenter with its whole cached list after each successful reply. An empty
     * result shows a toast and hides the list. The items are copied into datas, not adopted.
     */
    public void refreshData(List list){
        if(list!=null&&!list.isEmpty()){
            search_list.setVisibility(View.VISIBLE);
        }else{
            ToastUtils.showShort("没有搜索到任何内容");
            search_list.setVisibility(View.GONE);
        }
        datas.clear();
        datas.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
