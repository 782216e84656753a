/*
 * Collects the user's feedback text and sends it to the server. The confirm button calls
 * getFeedback, which shows a toast and stops if there is no network or the text is empty.
 * Otherwise it posts MEMBER_NO and FEEDTEXT over HTTP and reads the "msg" field of the JSON reply.
 * The screen closes only when the reply reports success. A second route, feedback with
 * callbackByExchange, sends the text through the exchange engine under the service name
 * "feedback".
 */
package com.elvomex.cyclingclub.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.elvomex.cylingclub.model.User;

import org.json.JSONException;
import org.json.JSONObject;

//意见建议
public class FeedbackActivity extends BaseActivity {
	private String feedback;
	private TextView title;
	private ImageView back;
	private String contentText;
	private Button sure_btn;
	private EditText suggestion_content_edit;
	private String yourFeedback;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_feedback_layout);
		// The title, the empty-text prompt and the success message come from string resources
		// rather than literals.
		this.feedback =
				this.getResources().getString(R.string.feedback);
		this.contentText =
				this.getResources().getString(R.string.contentText);
		this.yourFeedback =this.getResources().getString(R.string.yourFeedback);
		title = (TextView) findViewById(R.id.title);
		title.setText(this.feedback);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new mOnClickListener());

		sure_btn = ((Button) findViewById(R.id.sure_btn));
		sure_btn.setOnClickListener(new mOnClickListener());

		suggestion_content_edit = ((EditText) findViewById(R.id.suggestion_content_edit));
	}

	// 点击事件
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.sure_btn:

				getFeedback();

				break;
			default:

				break;
			}
		}

	}

	public void getFeedback() {

		// There are three outcomes: no network gives a toast, empty text gives the contentText
		// prompt, and only otherwise is the request sent.
		if (!NetWorkUtils.isNetworkConnected(FeedbackActivity.this)) {
			Toast.makeText(this, "没有网络连接", Toast.LENGTH_SHORT).show();
			
		} else if (StringUtil.isNull(suggestion_content_edit.getText().toString())) {
			ToastUtils.showTextToast(this, contentText);
		} else {

			RequestParams params = new RequestParams();
			// The member number comes from the in-memory current user. feedback() instead looks
			// the member up in the local database by the saved credentials.
			params.addBodyParameter("MEMBER_NO", User.getUser().getMember_no());
			params.addBodyParameter("FEEDTEXT", suggestion_content_edit.getText().toString());
			HttpUtils httpUtils = new HttpUtils();

			// The POST runs asynchronously, and the result arrives in onFailure or onSuccess
			// below. A transport error shows the generic failure toast.
			httpUtils.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.10:8888/bike/upFeed.action"), params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// 反馈成功后的弹出提示
					String result = responseInfo.result;
					try {

						// Success means the "msg" field equals the exact success string. Any other
						// message shows the failure toast. A reply that is not JSON, or has no
						// "msg" key, raises JSONException and also shows that toast.
						String msg = new JSONObject(result).getString("msg");
						if ("反馈成功".equals(msg)) {
							Toast.makeText(FeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();

							// The screen closes only on success, so after any failure the typed
							// text stays in the field for another try.
							finish();
						} else {
							Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(FeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
					}

				}

			});

		}

	}

	private void feedback() throws JException {

		if (StringUtil.isNull(suggestion_content_edit.getText().toString())) {
			ToastUtils.showTextToast(this, contentText);
		} else {

			Uoi uoi = new Uoi("feedback");
			// Reads the saved user name and password, which are null once the exit screen has
			// cleared them. queryUser is then relied on to return a user whose member number is
			// sent.
			String user_name =	CyclingClubApplication.getInstance().sp.getString("USER_NAME", null);
			String password =	CyclingClubApplication.getInstance().sp.getString("PASS_WORD", null);
			SQLService sql = SQLService.getInstance();
			uoi.set("MEMBER_NO", sql.queryUser(user_name, password).getMember_no());
			uoi.set("FEEDBACK_TEXT", suggestion_content_edit.getText().toString());

			ExchangeProxyEty e = new ExchangeProxyEty();
			e.iExchangeMode = 1;
			e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
			e.sExchangeEncoding = "UTF-8";
			uoi.exchangeProxyEty = e;
			ServicesBase.connectService(this, uoi, true);
		}
	}

	@Override
	public void callbackByExchange(Uoi poUoi, Uoo poUoo) {
		try {
			// A missing request or a reply code of zero or below is ignored without any message,
			// and so are replies for other service names.
			if (poUoi != null && poUoo.iCode > 0) {
				if (poUoi.sService.equals("feedback")) {

					String MSG = poUoo.getString("MSG");
					// "1" means success: the resource success message is shown and the screen
					// closes. Any other MSG value is shown to the user as it is.
					if (MSG.equals("1")) {
						ToastUtils.showTextToast(this, this.yourFeedback);
						finish();
					} else {
						ToastUtils.showTextToast(this, MSG);

					}

				}

			}
		} catch (JException e) {
			e.printStackTrace();
		}

	}

}
