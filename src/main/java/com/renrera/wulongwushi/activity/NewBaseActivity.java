/*
 * Wraps each screen's layout under a shared head bar. setContentView builds a vertical root,
 * inflates lay_head_bar into it, adds the screen's layout beneath, wires btn_back to finish and
 * binds ButterKnife. setHeadTitle and setBtn_head_right look up their views in that bar, so they
 * work only after setContentView.
 */
package com.renrera.wulongwushi.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renrera.wulongwushi.R;

/**
 * Base of the screens with a head bar (lay_head): back button (btn_back), title and a right
 * button (btn_head_right, hidden until setBtn_head_right). setContentView puts the layout under
 * the head bar and binds the subclass's ButterKnife fields.
 */
public class NewBaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.lay_head_bar, root, true);
        View content = inflater.inflate(layoutResID, root, false);
        // Height 0 with weight 1 makes the content take all the height left under the bar,
        // whatever the layout's own height says.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Binding runs last, once the head bar and the content are both in the window, so bound
        // fields can also reach head-bar views.
        ButterKnife.bind(this);
    }

    public void setHeadTitle(String title) {
        ((TextView) findViewById(R.id.txt_head_title)).setText(title);
    }

    public void setBtn_head_right(String text) {
        TextView right = (TextView) findViewById(R.id.btn_head_right);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
    }

    /** Click hook for subclasses' bound views. */
    protected void clickEvent(View v) {
    }
}
