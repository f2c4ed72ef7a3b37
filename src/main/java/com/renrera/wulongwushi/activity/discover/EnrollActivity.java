/*
 * Collects a team's competition entry, holding the coach, referee, athletes, item and group in an
 * EnrollPresenter while this activity shows them in labels. onCreate needs a CompetitionDetail
 * extra, and when an "aginData" entry is also passed it fills presenter and views from that
 * earlier entry. Each button starts a picker under its own request code, and onActivityResult
 * writes the returned choice into the presenter and its label. Submit passes the three edit fields
 * and the difficulty text to the presenter's bm. enrollSuccess posts a refresh event carrying a
 * pending-status CompetitionDetail, then replaces this form with EntralExamineActivity.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.SelectItemActivity;
import com.renrera.wulongwushi.activity.discover.presenter.EnrollPresenter;
import com.renrera.wulongwushi.contants.EventBusContents;
import com.renrera.wulongwushi.event.BaseEvent;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.http.pojo.EntralDetailBean;
import com.renrera.wulongwushi.http.pojo.ProgItem;
import com.renrera.wulongwushi.http.pojo.SelectPerson;
import com.renrera.wulongwushi.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EnrollActivity extends NewBaseActivity {

    @BindView(R.id.txt_titledesc)
    TextView txt_titledesc;
    @BindView(R.id.txt_jl)
    TextView txtJL;
    @BindView(R.id.txt_cp)
    TextView txtCP;
    @BindView(R.id.txt_ydy)
    TextView txtYDY;
    @BindView(R.id.txt_nddj)
    TextView txt_nddj;
    @BindView(R.id.txt_xm)
    TextView txtXm;
    @BindView(R.id.txt_zb)
    TextView txt_Zb;
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.edt_zhuti)
    EditText edt_zhuti;
    @BindView(R.id.edt_jieshao)
    EditText edt_jieshao;
    @BindView(R.id.txt_title)
    TextView txt_title;

    /**
     * Holds every current selection; the labels below only mirror what the presenter returns.
     */
    EnrollPresenter enrollPresenter;
    CompetitionDetail detail;
    /**
     * Instruction text from the competition, shown by WorksSendInstrActivity and passed on again
     * in enrollSuccess.
     */
    String hint;
    private String sId;
    /**
     * Non-null only when re-enrolling; besides the prefill it changes the success toast to start
     * with "重新".
     */
    EntralDetailBean aginData;

    /**
     * Request codes tell onActivityResult which picker answered: JL, CP and YDY return person
     * lists, DZNDB returns a string and XM and ZB return a ProgItem.
     */
    public static final int RQ_CODE_SELECT_JL = 111;
    public static final int RQ_CODE_SELECT_CP = 112;
    public static final int RQ_CODE_SELECT_YDY = 113;
    public static final int RQ_CODE_SELECT_DZNDB = 114;
    public static final int RQ_CODE_SELECT_XM = 115;
    public static final int RQ_CODE_SELECT_ZB = 116;

    @OnClick({R.id.txt_titledesc, R.id.btn_cp, R.id.btn_ydy,
            R.id.btn_select_cansai_xm, R.id.btn_cxzb,
            R.id.btn_selectjl, R.id.btn_submit, R.id.btn_ndlist})
    protected void onClickEvent(View v) {
        switch (v.getId()) {

            case R.id.txt_titledesc:
                Intent intent = new Intent(this, WorksSendInstrActivity.class);
                intent.putExtra("data", hint);
                startActivity(intent);
                break;

            case R.id.btn_cp:
                // The current referee, which may be null, becomes a one-element preselection list
                // for the person picker.
                List<SelectPerson> cpData = new ArrayList<>();
                cpData.add(enrollPresenter.getCp());
                enrollPresenter.toSelectPersonData(RQ_CODE_SELECT_CP, cpData);
                break;

            case R.id.btn_ydy:
                // Athletes need an item first, because that item's limitMax and limitMin bound how
                // many may be picked.
                if (enrollPresenter.getXm() == null) {
                    ToastUtils.showShort("请选择参赛项目");
                    return;
                }
                enrollPresenter.toSelectPersonData(RQ_CODE_SELECT_YDY, enrollPresenter.getYdy(), enrollPresenter.getXm().limitMax
                        , enrollPresenter.getXm().limitMin, false);
                break;

            case R.id.btn_select_cansai_xm:
                Intent intent1 = new Intent(this, SelectItemActivity.class);
                intent1.putExtra("typeid", sId);
                if (enrollPresenter.getCp() != null) {
                    intent1.putExtra("key_seledefid", enrollPresenter.getCp());
                }
                // Both branches write key_seledefid, so once an item is chosen its name is the
                // value that remains, since the later putExtra replaces the earlier one.
                if (enrollPresenter.getXm() != null) {
                    intent1.putExtra("key_seledefid", enrollPresenter.getXm().name);
                }
                intent1.putExtra("typekey", 1);
                startActivityForResult(intent1, RQ_CODE_SELECT_XM);
                break;

            case R.id.btn_cxzb:
                Intent intent2 = new Intent(this, SelectItemActivity.class);
                intent2.putExtra("typeid", sId);
                if (enrollPresenter.getZb() != null) {
                    intent2.putExtra("key_seledefid", enrollPresenter.getZb().name);
                }
                intent2.putExtra("typekey", 2);
                startActivityForResult(intent2, RQ_CODE_SELECT_ZB);
                break;

            case R.id.btn_selectjl:
                List<SelectPerson> jlData = new ArrayList<>();
                jlData.add(enrollPresenter.getJl());
                enrollPresenter.toSelectPersonData(RQ_CODE_SELECT_JL, jlData);
                break;

            case R.id.btn_ndlist:
                // Falls back to the label's text when no difficulty text has come from a prefill
                // or an earlier result.
                if (TextUtils.isEmpty(nddjText))
                    nddjText = txt_nddj.getText().toString();
                Intent intent3 = new Intent(this, NdActionRecordActivity.class);
                intent3.putExtra("data", nddjText);
                startActivityForResult(intent3, RQ_CODE_SELECT_DZNDB);
                break;


            case R.id.btn_submit:
                // nddjText is still null here if the difficulty screen was never opened and
                // nothing was prefilled.
                enrollPresenter.bm(edt_name, edt_zhuti, edt_jieshao, nddjText);
                break;
        }
    }

    /**
     * Difficulty text shared by the ndlist button and submit; it is set by the prefill, by a DZNDB
     * result or from the label.
     */
    private String nddjText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_enroll);
        // The "data" extra is required: if it is absent, detail is null and the next line throws.
        detail = getIntent().getParcelableExtra("data");
        hint = detail.hint;
        sId = detail.competitionId;
        setHeadTitle("我要报名");
        txt_title.setText(detail.competitionTitle);
        enrollPresenter = new EnrollPresenter(this, sId);
        txt_titledesc.setText(Html.fromHtml("<font color='#F4C92A'><u>点击查看</u></font>"));

        //重新报名
        aginData = getIntent().getParcelableExtra("aginData");
        // Re-enrol prefill: the referee is optional, but coach.get(0) needs a non-empty coach list
        // or it throws.
        if (aginData != null) {
            enrollPresenter.setAginData(aginData);
            enrollPresenter.setYdy(aginData.athlete);
            if (aginData.referee != null && aginData.referee.size() > 0) {
                enrollPresenter.setCp(aginData.referee.get(0));
            }
            enrollPresenter.setJl(aginData.coach.get(0));

            enrollPresenter.setXm(aginData.item);
            // The earlier entry stores the group as a plain string, so a ProgItem is built that
            // carries only its name.
            ProgItem zb = new ProgItem();
            zb.name = aginData.groupType;
            enrollPresenter.setZb(zb);

            edt_name.setText(aginData.teamName);
            txtJL.setText(enrollPresenter.getJl().getName());
            if (enrollPresenter.getCp() != null)
                txtCP.setText(enrollPresenter.getCp().getName());
            // Label is name plus the athlete range, e.g. item "A" with limitMin 2 and limitMax 5
            // shows "A(2-5人)".
            txtXm.setText(enrollPresenter.getXm().name + "(" + enrollPresenter.getXm().limitMin + "-"
                    + enrollPresenter.getXm().limitMax + "人" + ")");
            txt_Zb.setText(enrollPresenter.getZb().name);
            txt_nddj.setText(aginData.difficult);
            nddjText = aginData.difficult;
            edt_zhuti.setText(aginData.theme);
            edt_jieshao.setText(aginData.teamDesc);
            // Joins athlete names with a trailing comma, then cuts the last character, e.g. "x,"
            // and "y," give "x,y"; an empty list would make substring(0, -1) throw.
            StringBuffer sb = new StringBuffer();
            for (SelectPerson d : enrollPresenter.getYdy()) {
                sb.append(d.getName());
                sb.append(",");
            }
            txtYDY.setText(sb.substring(0, sb.length() - 1));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves every selection unchanged.
        switch (resultCode) {
            case RESULT_OK:
                if (data == null) return;
                // A non-empty person list under "data" means a person picker answered; that branch
                // returns, and otherwise "data" holds a string or a ProgItem.
                ArrayList<SelectPerson> cData = data.getParcelableArrayListExtra("data");
                if (cData != null && cData.size() > 0) {
                    switch (requestCode) {
                        case RQ_CODE_SELECT_JL:
                            enrollPresenter.setJl(cData.get(0));
                            txtJL.setText(enrollPresenter.getJl().getName() + "");
                            break;

                        case RQ_CODE_SELECT_CP:
                            SelectPerson t0 = cData.get(0);
                            enrollPresenter.setCp(t0);
                            // Updates the label only when a referee is present.
                            if (enrollPresenter.getCp() != null)
                                txtCP.setText(enrollPresenter.getCp().getName() + "");
                            break;

                        case RQ_CODE_SELECT_YDY:
                            enrollPresenter.setYdy(cData);
                            txtYDY.setText(enrollPresenter.getYDSS());
                            break;
                    }
                    return;
                }
                switch (requestCode) {
                    case RQ_CODE_SELECT_DZNDB:
                        // The assignment stores the returned text in nddjText and shows it in the
                        // label in one step.
                        txt_nddj.setText(nddjText = data.getStringExtra("data"));
                        break;

                    case RQ_CODE_SELECT_XM:
                        ProgItem item = data.getParcelableExtra("data");
                        if (item != null) {
                            enrollPresenter.setXm(item);
                            txtXm.setText(item.name + "(" + item.limitMin + "-"
                                    + item.limitMax + "人" + ")");
                        }
                        break;
                    // Group result: the chosen ProgItem replaces the presenter's group and its
                    // name fills the label; a null item changes nothing.
                    case RQ_CODE_SELECT_ZB:
                        ProgItem cber = data.getParcelableExtra("data");
                        if (cber != null) {
                            enrollPresenter.setZb(cber);
                            txt_Zb.setText(cber.name);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Builds a local snapshot of the new entry: applyStatu "2", reviewStatu "0" and applyTime as
     * "yyyy-MM-dd HH:mm" from the device clock. It posts the snapshot on EventBus for subscribers
     * to the refresh event.
     */
    public void enrollSuccess() {
        CompetitionDetail competitionDetail = new CompetitionDetail();
        competitionDetail.applyStatu = "2";
        competitionDetail.competitionId = sId;
        // kept for the pending screen, whose "enrol again" opens this form with it
        competitionDetail.competitionTitle = detail.competitionTitle;
        competitionDetail.hint = hint;
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        competitionDetail.applyTime = format;
        competitionDetail.reviewStatu = "0";
        EventBus.getDefault().post(new BaseEvent(EventBusContents.EVENT_REFRESH_EVENT_STATE, competitionDetail));
        Intent intent = new Intent(this, EntralExamineActivity.class);
        intent.putExtra("hint", hint);
        intent.putExtra("id", sId);
        intent.putExtra("data", competitionDetail);
        // Closes any open EntralExamineActivity before starting a fresh one, so only one is left
        // on the stack; finish then drops this form.
        ActivityUtils.finishActivity(EntralExamineActivity.class);
        ToastUtils.showShort((aginData == null ? "" : "重新") + "报名成功");
        startActivity(intent);
        finish();
    }
}
