/*
 * Collects and submits a team's enrollment into a competition. The activity stores the chosen
 * coach, optional referee, athletes, project and group through the setters, and launches
 * SelectPersonActivity for picking people. It then calls the four-argument bm, which validates
 * everything with check, builds the request JSON and posts it. When aginData has been set, the
 * same body goes to the reapply endpoint instead of the apply endpoint. The sId given at
 * construction is the competitionId of every submission.
 */
package com.renrera.wulongwushi.activity.discover.presenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.renrera.wulongwushi.activity.SelectPersonActivity;
import com.renrera.wulongwushi.activity.discover.EnrollActivity;
import com.renrera.wulongwushi.global.BasePresenter;
import com.renrera.wulongwushi.http.NetHelper;
import com.renrera.wulongwushi.http.pojo.EntralDetailBean;
import com.renrera.wulongwushi.http.pojo.ProgItem;
import com.renrera.wulongwushi.http.pojo.SelectPerson;
import com.renrera.wulongwushi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrollPresenter extends BasePresenter {


    /**
     * Selection state filled by the setters; check reads coach, referee, athletes, project and
     * group, so the setters must run before bm.
     */
    SelectPerson coach;
    SelectPerson referee;
    List<SelectPerson> athletes;

    private ProgItem project;
    private ProgItem group;

    private String sId;

    /**
     * Only its presence matters here: a non-null value switches submission to the reapply
     * endpoint.
     */
    EntralDetailBean aginData;

    public EnrollPresenter(Activity activity,String sId) {
        super(activity);
        this.sId=sId;
    }


    public void setAginData(EntralDetailBean aginData) {
        this.aginData = aginData;
    }

    public void setJl(SelectPerson coach) {
        this.coach = coach;
    }

    public void setCp(SelectPerson referee) {
        this.referee = referee;
    }

    public void setYdy(List<SelectPerson> athletes) {
        this.athletes = athletes;
    }

    /**
     * Appends a comma after each athlete name and drops the last character: for names A and B the
     * buffer holds "A,B," and the result is "A,B". A null or empty list gives an empty string.
     */
    public String getYDSS() {
        if (athletes != null && !athletes.isEmpty()) {
            StringBuffer stringBuffer = new StringBuffer();

            for (SelectPerson person : athletes) {
                stringBuffer.append(person.getName());
                stringBuffer.append(",");
            }
            String s = stringBuffer.substring(0, stringBuffer.length() - 1);
            return s;
        }
        return "";
    }

    public List<SelectPerson> getYdy() {
        return athletes;
    }

    public SelectPerson getCp() {
        return referee;
    }

    public void setXm(ProgItem project) {
        this.project = project;
    }

    public void setZb(ProgItem group) {
        this.group = group;
    }

    public ProgItem getZb() {
        return group;
    }

    public ProgItem getXm() {
        return project;
    }

    public SelectPerson getJl() {
        return coach;
    }

    /**
     * Shorthand with no upper limit (Integer.MAX_VALUE), a minimum of one and single set to true.
     */
    public void toSelectPersonData(int requestCode, List<SelectPerson> yDypList) {
        toSelectPersonData(requestCode, yDypList, Integer.MAX_VALUE, 1, true);
    }

    /**
     * The current list goes as the key_defselect extra, cast to ArrayList so putExtra takes it as
     * a Serializable; callers must pass an ArrayList or null, or the cast throws. The result
     * returns to the activity under requestCode.
     */
    public void toSelectPersonData(int requestCode, List<SelectPerson> list, int maxSelect, int minSelect, boolean single) {
        Intent intent = new Intent(activity, SelectPersonActivity.class);
        intent.putExtra("key_single", single);
        intent.putExtra("key_maxselect", maxSelect);
        intent.putExtra("key_minselect", minSelect);
        intent.putExtra("key_defselect", (ArrayList) list);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing a toast and, for
     * text fields, moving focus to that field; returns true only when every check passes.
     */
    private boolean check(EditText etTeamName, EditText edAuthor, EditText edCountry, String edDifficultAction) {
        String teamName = etTeamName.getText().toString().trim();
        String author = edAuthor.getText().toString().trim();
        String country = edCountry.getText().toString().trim();

        if (teamName.trim().length() == 0) {
            etTeamName.requestFocus();
            ToastUtils.showShort("请输入代表队名称");
            return false;
        }

        if (coach == null) {
            ToastUtils.showShort("请选择领队/教练员");
            return false;
        }
        // coach is already known non-null here, so only referee needs a null check; a referee with
        // the same id card as the coach is rejected.
        if (referee!=null&&coach.getIdCard().equals(referee.getIdCard())) {
            ToastUtils.showShort("教练和裁判不能选同一人");
            return false;
        }

        if (project == null) {
            ToastUtils.showShort("请选择参赛项目");
            return false;
        }
        if (group == null) {
            ToastUtils.showShort("请选择参赛组别");
            return false;
        }

        if (athletes == null || athletes.isEmpty()) {
            ToastUtils.showShort("请选择参赛运动员");
            return false;
        }

        // Membership relies on SelectPerson's equals to decide whether the coach is among the
        // athletes.
        if (athletes.contains(coach)) {
            ToastUtils.showShort("运动员不能包含教练[" + coach.getName() + "]");
            return false;
        }
        if (referee!=null&&athletes.contains(referee)) {
            ToastUtils.showShort("运动员不能包含裁判[" + referee.getName() + "]");
            return false;
        }

        if (author.trim().length() == 0) {
            edAuthor.requestFocus();
            ToastUtils.showShort("请输入作品主题");
            return false;
        }
        if (country.trim().length() == 0) {
            edCountry.requestFocus();
            ToastUtils.showShort("请输入作品介绍");
            return false;
        }
        // A null difficult-action value skips this check; only a blank non-null value fails.
        if (edDifficultAction != null && edDifficultAction.trim().length() == 0) {
            ToastUtils.showShort("请输入难度动作");
            return false;
        }

        return true;
    }

    public void bm(EditText etTeamName, EditText edAuthor, EditText edCountry, String edDifficultAction) {
        if (!check(etTeamName, edAuthor, edCountry, edDifficultAction)) return;

        // The fields are read again after check, trimmed the same way, because check returns only
        // a boolean.
        String teamName = etTeamName.getText().toString().trim();
        String author = edAuthor.getText().toString().trim();
        String country = edCountry.getText().toString().trim();

        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("competitionId", sId);
            data.put("teamName", teamName);
            JSONObject item = new JSONObject();
            // The project goes as a nested item object with its name and limit bounds, while the
            // group contributes only its name.
            item.put("name", project.name);
            item.put("limitMin", project.limitMin);
            item.put("limitMax", project.limitMax);
            data.put("item", item);
            data.put("groupType", group.name);
            data.put("theme", author);
            data.put("teamDesc", country);
            // When edDifficultAction is null, JSONObject.put removes the key, so difficult is left
            // out of the body.
            data.put("difficult", edDifficultAction);

            JSONArray athleteArray = new JSONArray();
            for (SelectPerson person : athletes) {
                athleteArray.put(person.getJsonObject());
            }
            data.put("athlete", athleteArray);

            JSONArray refereeArray = new JSONArray();
            // The referee key is omitted entirely when no referee was chosen, while coach always
            // goes as a one-element array.
            if (referee != null) {
                refereeArray.put(referee.getJsonObject());
                data.put("referee", refereeArray);
            }
            JSONArray coachArray = new JSONArray();
            coachArray.put(coach.getJsonObject());
            data.put("coach", coachArray);
            json.put("data", data);

            if (aginData == null) bm(json.toString());
            else againSub(json.toString());
        } catch (JSONException e) {
            // A JSON error here ends the submission with no request and no message to the user.
            e.printStackTrace();
        }

    }

    private void againSub(String toString) {
        bm(toString, "https://api.sample-host.example/app/competitionReapply");
    }

    public void bm(String json) {
        bm(json, "https://api.sample-host.example/app/competitionApply");
    }

    /**
     * Posts the body with a progress dialog shown through showDiloag. Only success has an effect:
     * it calls enrollSuccess on the activity, which must therefore be an EnrollActivity. Failures
     * lead to no action here.
     */
    public void bm(String json, String url) {
        NetHelper.newInstance().post(url, json, new NetHelper.OnRequestListener() {
            @Override
            public void onComplete(boolean success) {

            }

            @Override
            public void onSuccess(JSONObject result, Object extra) {
                ((EnrollActivity) activity).enrollSuccess();

            }

            @Override
            public void onFail(VolleyError error, int code) {

            }
        }).showDiloag("处理中...");
    }


}
