/*
 * A centred, non-cancelable loading dialog showing an animated image and a message. createDialog
 * builds a dialog from the loading style and layout and stores it in the static field. setMessage
 * and setTitile both go through that field, so createDialog must run before either. Each focus
 * change of the window restarts the image animation.
 */
package com.elvomex.cyclingclub.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;

public class LoadingProgressDialog extends Dialog {  
	/**
	 * One shared instance, replaced by each createDialog. setTitile and setMessage
	 * act on the most recently created dialog, not necessarily on this
	 * one.
	 */
	private static LoadingProgressDialog loadingProgressDialog = null;
	/**
	 * Kept so onWindowFocusChanged can load the animation resource.
	 */
	private Context context = null;  
  
    public LoadingProgressDialog(Context context) {  
        super(context);  
        this.context = context;  
    }  
  
    public LoadingProgressDialog(Context context, int theme) {  
        super(context, theme);  
        this.context = context;  
    }  
  
    public static LoadingProgressDialog createDialog(Context context){
    	loadingProgressDialog = new LoadingProgressDialog(context,R.style.loading_dialog);
    	loadingProgressDialog.setContentView(R.layout.loading_dialog);
    	loadingProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;  
    	// Neither the back key nor a tap outside closes it, so code must call dismiss.
    	loadingProgressDialog.setCancelable(false);
    	loadingProgressDialog.setCanceledOnTouchOutside(false);
        return loadingProgressDialog;  
    }  
  
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {  
  
        // Runs on focus gain and loss alike, so the animation restarts each time focus changes.
        if (loadingProgressDialog == null){
            return;  
        }  
  
        ImageView imageView = (ImageView) findViewById(R.id.loading_img);

        Animation hyperspaceJumpAnimation=AnimationUtils.loadAnimation(context,R.anim.loading_animation);
        imageView.startAnimation(hyperspaceJumpAnimation);  
  
    }  
    /**
     * 不设置标题，直接返回对话框
     *@param strTitle
     *@return LoadingProgressDialog
     */
    public LoadingProgressDialog setTitile(String strTitle){  
    	
  
        // The argument is ignored; only the shared dialog is returned.
        return loadingProgressDialog;  
    }  
    /**
     * 设置内容
     *@param strMessage
     *@return LoadingProgressDialog
     */
    public LoadingProgressDialog setMessage(String strMessage){  
  
        // The lookup is on the shared dialog; the null check covers a layout without this text
        // view.
        TextView tvMsg = (TextView) loadingProgressDialog.findViewById(R.id.loading_text);  
  
        if (tvMsg != null){  
            tvMsg.setText(strMessage);  
        }  
  
        return loadingProgressDialog;  
    }  
  
}
