package com.elvomex.cyclingclub.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.User;
import com.elvomex.cyclingclub.R;
import com.teltetra.common.utils.ToastUtils;

/**
 * 修改昵称: edits the nickname and hands it back to the caller in the "nick" extra with RESULT_OK;
 * the caller saves it with the rest of the profile.
 */
public class ChangeNickeActivity extends Activity implements View.OnClickListener {
	private EditText nickEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_nick_layout);
		nickEdit = (EditText) findViewById(R.id.nick_edit);
		if (User.getUser() != null && !GeneralUtils.isNull(User.getUser().getMember_name())) {
			nickEdit.setText(User.getUser().getMember_name());
			nickEdit.setSelection(nickEdit.length());
		}
		findViewById(R.id.nav_back_btn).setOnClickListener(this);
		findViewById(R.id.nick_sure_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nick_sure_btn) {
			String nick = nickEdit.getText().toString().trim();
			if (nick.length() == 0) {
				ToastUtils.showTextToast(this, "昵称不能为空");
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("nick", nick));
		}
		finish();
	}
}
