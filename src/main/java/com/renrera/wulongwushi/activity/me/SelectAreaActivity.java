/*
 * Lets the user search a list of areas loaded from the bundled code.json asset. onCreate reads the
 * asset as one string, parses each array element into a Contry with Gson, and keeps two lists:
 * contries, which the RecyclerView adapter displays, and copyContries, a full copy used as the
 * source for filtering. Each edit in the search box rebuilds contries in place from copyContries
 * and notifies the adapter.
 */
package com.renrera.wulongwushi.activity.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.adapter.SelectAreaAdapter;
import com.renrera.wulongwushi.entity.Contry;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAreaActivity extends BaseActivity {
    private SelectAreaAdapter mAdapter;
    /**
     * The same list object is held by SelectAreaAdapter, so filtering must clear and refill it
     * rather than assign a new list.
     */
    List<Contry> contries = new ArrayList<Contry>();
    /**
     * Full set of parsed entries. It is never filtered, so every search starts again from all
     * entries.
     */
    List<Contry> copyContries = new ArrayList<Contry>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        // getFromAssets returns an empty string on any read failure. new JSONArray then throws
        // JSONException, which is caught, and both lists stay empty.
        String res = getFromAssets("code.json");
        Gson gson = new Gson();
        try {
            JSONArray allJsonOb = new JSONArray(res);
            for(int i =0,n = allJsonOb.length();i<n ;i++){
                JSONObject item = allJsonOb.optJSONObject(i);
                Contry c = gson.fromJson(item.toString(), Contry.class);
                contries.add(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The copy is taken after parsing, so it holds every entry that was parsed before any
        // exception.
        copyContries.addAll(contries);
        RecyclerView listRv = (RecyclerView) findViewById(R.id.listview);
        mAdapter = new SelectAreaAdapter(this,contries);
        listRv.setAdapter(mAdapter);
        listRv.setLayoutManager(new LinearLayoutManager(this));

        EditText edtSearch = (EditText) findViewById(R.id.edt_search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The raw text, including spaces, is used for matching; trim only decides whether
                // the query counts as blank.
                String content = s.toString();
                contries.clear();
                // An empty or whitespace-only query restores every entry.
                if(content.trim().length() == 0) {
                    contries.addAll(copyContries);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                for(Contry c : copyContries) {
                    // Case-sensitive substring match on either the zh or the code field. For
                    // example, ab matches a code containing ab but not AB, and a leading space in
                    // the query has to appear in the field as well.
                    if(c.zh.indexOf(content) != -1 || c.code.indexOf(content) != -1) {
                        //搜索符合条件
                        contries.add(c);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * 读取assets文件里的内容
     * */
    public  String getFromAssets(String fileName){
        // Joins the file's lines with the line breaks dropped, which still gives valid JSON for a
        // JSON asset. Any exception is printed and an empty string is returned.
        try {
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String Result="";
            while((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
