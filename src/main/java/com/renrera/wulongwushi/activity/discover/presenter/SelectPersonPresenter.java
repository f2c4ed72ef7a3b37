/*
 * Backs a person-picking screen by holding selection limits and single or multi mode for the
 * activity to read, loading the person list from the server into one shared list, and deleting a
 * person after the user confirms. getDatas clears and refills selectPersonList on each success,
 * pre-checks entries found in the default selection, and hands the list to the activity. A
 * confirmed delete posts the person's id, and on success removes that same object from both the
 * list and the activity by index. The constructor casts its argument, so it must be given a
 * SelectPersonActivity.
 */
package com.renrera.wulongwushi.activity.discover.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.SelectPersonActivity;
import com.renrera.wulongwushi.activity.discover.AddPersonActivity;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.SelectPerson;
import com.renrera.wulongwushi.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPersonPresenter extends BasePresenter{

    /**
     * The defaults are no practical upper limit, at least one person, and single-select mode. This
     * class only stores and exposes these values; it never checks a selection against them.
     */
    private int maxSelect = Integer.MAX_VALUE;
    private int minSelect = 1;
    private boolean isSingleItems = true;

    SelectPersonActivity activity;

    public SelectPersonPresenter(Activity activity) {
        super(activity);
        this.activity = (SelectPersonActivity) activity;
    }

    /**
     * Persons to show as checked after a load. Matching uses List.contains, so it depends on
     * SelectPerson's equals. It only takes effect if set before getDatas succeeds.
     */
    private List<SelectPerson> def;
    public void setDefSelect(List<SelectPerson> def){
        this.def = def;
    }

    public void setSingleItems(boolean singleItems) {
        isSingleItems = singleItems;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public int getMinSelect() {
        return minSelect;
    }

    public void setMinSelect(int minSelect) {
        this.minSelect = minSelect;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    public boolean isSingleSelect(){
        return isSingleItems;
    }

    public void editPerson(SelectPerson selectPerson){
        Intent intent = new Intent(activity, AddPersonActivity.class);
        intent.putExtra("data",selectPerson);
        // The result comes back to the activity under REQUEST_CODE_ADDPERSION, so its result
        // handler has to check for that code.
        activity.startActivityForResult(intent,SelectPersonActivity.REQUEST_CODE_ADDPERSION);
    }

    public void delPerson(SelectPerson selectPerson){
        // Nothing is sent until the positive button is pressed. The negative button has no
        // listener and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("删除提示");
        builder.setMessage("确认删除["+selectPerson.getName()+"]么?");
        builder.setNegativeButton("取消",null);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delPersonFromRemote(selectPerson);
            }
        });
        builder.create().show();
    }

    /**
     * Filled by getDatas and shrunk by a successful delete. The getter hands out this same list
     * object, not a copy.
     */
    List<SelectPerson> selectPersonList  = new ArrayList<>();
    public List<SelectPerson> getSelectPersonList(){
        return selectPersonList;
    }

    private void delPersonFromRemote(SelectPerson selectPerson){
        String witchHttp = "https://api.example/app/playerDelete";
        String data = "{\"data\":{" +
                "\"id\":\""+selectPerson.getId()+"\"" +
                "}}";
        NetHelper.newInstance().post(witchHttp, data, new NetHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object tag) {
                ToastUtils.showShort("删除成功");
                int pos = -1;
                // Matches by reference, not equals, so the one index found stays valid for both
                // the list and the activity's copy.
                for (int i = 0; i < selectPersonList.size(); i++){
                    SelectPerson person = selectPersonList.get(i);
                    if (person == selectPerson){
                        pos = i;
                        break;
                    }
                }
                // the list may have been reloaded meanwhile
                if (pos >= 0) {
                    selectPersonList.remove(pos);
                    activity.removeData(pos);
                }
            }

            // A failed delete leaves the list unchanged and shows nothing.
            @Override
            public void onFail(VolleyError error, int statusCode) {

            }

            @Override
            public void onComplete(boolean success) {

            }
        });
    }

    public void getDatas(){
        String witchHttp = "https://api.example/app/playerList";
        String data = "";
        NetHelper.newInstance().post(witchHttp, data, new NetHelper.OnRequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object tag) {
                // The list is cleared before parsing. If parsing throws, the list is left empty or
                // partial and refreshData is skipped.
                selectPersonList.clear();
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray array = data.getJSONArray("list");

                    for (int i=0; i < array.length(); i++){
                        // Each array element is turned back into JSON text and mapped to a
                        // SelectPerson by Gson.
                        SelectPerson person = new Gson().fromJson(array.opt(i).toString(), SelectPerson.class);
                        person.isChecked = def != null && def.contains(person);
                        selectPersonList.add(person);
                    }

                    activity.refreshData(selectPersonList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(VolleyError error, int statusCode) {

            }

            // The activity is told loading ended whatever the success flag, so it can stop its
            // progress state even after onSuccess returned early.
            @Override
            public void onComplete(boolean success) {
                activity.getDataFinish();
            }
        });
    }

}
