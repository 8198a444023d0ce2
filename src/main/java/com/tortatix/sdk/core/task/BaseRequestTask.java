/*
 * Runs one HTTP request for a subclass and hands back a parsed response or an error. start calls
 * execute, which shows the optional spinner and checks the network; sendRequest then sends the
 * body from createRequest through HttpRequester, and each listener dismisses the spinner before
 * calling onSuccess or onError. Cancelling the spinner cancels the requester.
 */
package com.tortatix.sdk.core.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.pwrd.android.volley.Response;
import com.pwrd.android.volley.VolleyError;
import com.tortatix.sdk.core.bean.CommReq;
import com.tortatix.sdk.core.net.NetworkChecker;
import com.tortatix.sdk.core.net.HttpRequester;

/**
 * 类描述：封装请求Task
 */
public abstract class BaseRequestTask<F>{

	/**
	 * Created per task with the activity; the dialog's cancel listener cancels requests through
	 * it.
	 */
	protected HttpRequester requester;
	
	// 和UI有关的上下文参数以及进度条对象
	protected Activity activity;
	private ProgressDialog progressDialog;
	
	private String url;
	/**
	 * Passed to HttpRequester with each request as the type for the successful response.
	 */
	private Class<F> responseType;

	
	/**
	 * A null loadingString means no dialog is built, and every later dialog step is skipped.
	 */
	public BaseRequestTask(final Activity activity, String url, Class<F> responseType, String loadingString){
		this.activity = activity;
		this.url = url;
		this.responseType = responseType;
		
		// 创建请求工具对象
		requester = new HttpRequester(this.activity);
		
		// 创建进度条对象
		if(loadingString != null){
			this.progressDialog = new ProgressDialog(this.activity);	
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setMessage(loadingString);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				//任务取消
				@Override
				public void onCancel(DialogInterface dialog) {
					BaseRequestTask.this.requester.cancel();
				}
				
			});
		}
	}


	//隐藏进度条
	private void dismissProgress(){
		// Skipped while the activity is finishing, so no dismiss runs against a closing window.
		if(progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()){
			progressDialog.dismiss();
		}
	}
	
	//显示系统错误提示
	protected abstract void showMessage(String message);
	
	//生成请求对象
	public abstract CommReq createRequest();
	
	//成功
	protected abstract void onSuccess(F response);
	
	//失败
	protected abstract void onError(VolleyError error);
	
	
	//发送请求
	protected void execute(){
		
		// The spinner is shown before the network check, so the no-network branch must dismiss it
		// again.
		if(progressDialog != null && !progressDialog.isShowing() && !activity.isFinishing()){
			progressDialog.show();
		}
		
		// -1 表示没有可用网络
		if(NetworkChecker.getInstance(activity).getNetworkType() == -1){
			dismissProgress();
			showMessage("没有网络连接");
		}else{
			sendRequest();
		}
	}
	
	
	/**
	 * createRequest is called again on every send, so each send builds a fresh request body.
	 */
	protected void sendRequest() {
		requester.request(url, createRequest(), responseType, new Response.Listener<F>() {
			@Override
			public void onResponse(F response) {
				dismissProgress();
				BaseRequestTask.this.onSuccess(response);				
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				BaseRequestTask.this.onError(error);
			}
		});
	}
	
	
	public void start(){
		execute();
	}
	
	
}
