/*
 * Shows the form a logged-in user fills in to apply as a shop owner and sends it to the server as
 * an "applyForShop" request. onCreate fills the account, email and phone fields from the current
 * User and attaches click listeners to four views. Submitting checks the email and phone, then
 * applyForShop builds and sends the request. The reply comes back through callbackByExchange,
 * which closes the screen when MSG is "1". Tapping the address row opens MyLocationActivity with
 * request code 2, and onActivityResult copies its "address" extra into the address field.
 */
package com.elvomex.cyclingclub.setting;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.personalcenter.MyLocationActivity;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.User;

public class ShopwownerActivity extends BaseActivity{
	private int flag=0;
	private Button nav_back_btn;
	private TextView register_text;
	private EditText shop_account_edit,shop_address_edit;
	private EditText shop_emil_edit,shop_phone_edit;
	private EditText shop_instructions_edit;
	private Button shop_determine_button;
	private RelativeLayout shop_address_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_owner);
		register_text = (TextView)findViewById(R.id.register_text);
		register_text.setText("我是店主");
		shop_account_edit = (EditText)findViewById(R.id.shop_account_edit);
		shop_address_edit = (EditText)findViewById(R.id.shop_address_edit);
		shop_emil_edit = (EditText)findViewById(R.id.shop_emil_edit);
		shop_emil_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		shop_phone_edit = (EditText)findViewById(R.id.shop_phone_edit);
		shop_instructions_edit = (EditText)findViewById(R.id.shop_instructions_edit);
		shop_determine_button = (Button)findViewById(R.id.shop_determine_button);
		// Each view gets its own listener instance, but they all share one onClick that dispatches
		// on the view id.
		shop_determine_button.setOnClickListener(new mOnClickListener());
		nav_back_btn = (Button)findViewById(R.id.nav_back_btn);
		nav_back_btn.setOnClickListener(new mOnClickListener());
		shop_address_layout =(RelativeLayout)findViewById(R.id.shop_address_layout);
		shop_address_layout.setOnClickListener(new mOnClickListener());
		register_text.setOnClickListener(new mOnClickListener());
		// The account name is filled in here for display, but applyForShop never reads
		// shop_account_edit, so it is not sent.
		shop_account_edit.setText(User.getUser().getUser_name());
		shop_emil_edit.setText(User.getUser().getEmail());
		shop_phone_edit.setText(User.getUser().getMobile());
		User.getUser().toString();
	}

	private class mOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_back_btn:
				finish();
				break;
			case R.id.shop_address_layout:
				// The picker opens only when the GPS provider is on. Otherwise a toast tells the
				// user they can type the address into the field by hand.
				if(isOPen(ShopwownerActivity.this)){
					Intent intent = new Intent(ShopwownerActivity.this,MyLocationActivity.class);
					// Request code 2 is the value onActivityResult matches to read the chosen
					// address.
					startActivityForResult(intent, 2);
				}else{
					ToastUtils.showTextToast(ShopwownerActivity.this,"未开启GPS，可手动输入地址");
				}
				break;
			case R.id.shop_determine_button:
				// The email is checked first, then the phone. The first failure shows a toast and
				// breaks out, so applyForShop runs only when both checks pass. The address and
				// introduction are not checked and may be sent empty.
				if(!GeneralUtils.isEmail(shop_emil_edit.getText().toString())){
					ToastUtils.showTextToast(ShopwownerActivity.this,"请输入正确的邮箱!");
					break;
				}
				if(GeneralUtils.isNull(shop_phone_edit.getText().toString())){
					ToastUtils.showTextToast(ShopwownerActivity.this,"请输入电话号码");
					break;
				}
				try {
					applyForShop();
				} catch (JException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * 判断GPS是否开启
	 */
	public final static boolean isOPen(final Context context) {
	    LocationManager locationManager 
	                   = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    // Only the GPS provider is checked. Network-based location does not count as enabled here.
	    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    if(gps){
	        return true;
	    }

	    return false;
	}
	
	private void applyForShop()throws JException{
		Uoi uoi = new Uoi("applyForShop");
		uoi.set("MEMBER_NO", User.getUser().getMember_no());
		uoi.set("SHOP_LOCATION", shop_address_edit.getText().toString());
		uoi.set("SHOP_INTRODUCE", shop_instructions_edit.getText().toString());
		uoi.set("PHONE", shop_phone_edit.getText().toString());
		uoi.set("EMAIL", shop_emil_edit.getText().toString());
		// The coordinates are always the fixed text "0,0". The picked location reaches the server
		// only as the address text.
		uoi.set("SHOP_POINT", "0,0");
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		// The server's answer is handled in callbackByExchange, which uses uoi.sService to tell
		// which request it answers.
		ServicesBase.connectService(this, uoi, true);
	}

	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			// A null uoi or an iCode of zero or less counts as a failed call and shows the generic
			// retry toast.
			if (uoi != null && uoo.iCode > 0) {
				if(uoi.sService.equals("applyForShop")){
					String MSG = uoo.getString("MSG");
					// "1" means the application was accepted. Any other MSG value is shown to the
					// user as the error text.
					if(MSG.equals("1")){
						ToastUtils.showTextToast(this, "申请成功，请等待审核");
						finish();
					}else{
						ToastUtils.showTextToast(this, MSG);
					}
				}
			} else {
				ToastUtils.showTextToast(this, "申请失败，请稍后重试");
			}
		} catch (JException e) {
			e.printStackTrace();
			ToastUtils.showTextToast(this, "申请失败，请稍后重试");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("", requestCode+"-------"+resultCode);
		switch (requestCode) {
		case 2:
			// no result data when the location screen is left without choosing
			if(data == null || data.getExtras() == null){
				break;
			}
			Bundle extras = data.getExtras();
			String address = extras.getString("address");
			Log.e("", "address================"+address);
			// An empty or missing address leaves whatever the user already typed in the field.
			if(!StringUtil.isNull(address)){
				shop_address_edit.setText(address);
			}
			break;

		default:
			break;
		}
	}
}
