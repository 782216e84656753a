/*
 * Shows a back button and two tappable rows; each row opens FPostActivity with the image path this
 * screen was given and an integer "xuan" extra (0 for one row, 1 for the other), then closes this
 * screen.
 */
package com.elvomex.cyclingclub.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.fit.FPostActivity;

public class BandEmailActivity extends BaseActivity implements
        View.OnClickListener {

    private String imagePath;
    private Button nav_back_btn;
    private RelativeLayout qitianxia_r;
    private RelativeLayout aipaobu_r;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lechun_share_layout);

        // The launching Intent must carry an extras bundle, because getExtras() returns null
        // without one and this line then throws.
        imagePath = this.getIntent().getExtras().getString("imagePath");

        nav_back_btn = (Button) findViewById(R.id.nav_back_btn);
        qitianxia_r = (RelativeLayout) findViewById(R.id.qitianxia_r);

        aipaobu_r = (RelativeLayout) findViewById(R.id.aipaobu_r);

        nav_back_btn.setOnClickListener(this);
        qitianxia_r.setOnClickListener(this);
        aipaobu_r.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_btn:
                finish();
                break;

            case R.id.qitianxia_r:
                // Request code 1 is used, and finish() runs right after, so this screen leaves the
                // back stack once FPostActivity is started.
                startActivityForResult(new Intent(this, FPostActivity.class).putExtra("imagePath", imagePath).putExtra("xuan", 0), 1);
                finish();
                break;

            case R.id.aipaobu_r://爱跑步
                startActivityForResult(new Intent(this, FPostActivity.class).putExtra("imagePath", imagePath).putExtra("xuan", 1), 1);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // -1 is Activity.RESULT_OK; any other result code leaves the screen open.
        if (arg1 == -1)
            finish();
    }
}
