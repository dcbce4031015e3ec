/*
 * Handles messages on the thread it was created on. The only case, GO_TO_WEB, opens its URL in a
 * WebView inside a dialog. A progress dialog shows while the page loads, and the first finished
 * page swaps it for the web dialog. Page script reaches native code through an object named wly
 * that can close the dialog, show an alert or start a payment. Each message replaces the shared
 * dialog, WebView, progress and alert fields.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHandler extends Handler {
	public static GameHandler m_gameHandler;

	public static final int GO_TO_WEB = 2;
	public static final int RQF_PAY = 11;
	private ProgressDialog progressBar = null;
	private WebView webView;
	private Dialog dialog;
	private AlertDialog alertDialog;

	@Override
	@JavascriptInterface
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The type is read from arg1 to match GameActivity.toUrl, and any other value is ignored.
		switch (msg.arg1) {
			case GO_TO_WEB:

			WebSettings webSettings;
				webView = new WebView(GameActivity.m_gameActivity);
				webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setBuiltInZoomControls(true);

				webView.requestFocus();

				String url = (String) msg.obj;
				webView.loadUrl(url);

				// WebView calls these methods on its own background thread, so each one posts its
				// work to this handler before touching dialogs.
				webView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public void closewindow() {
						System.out.println("closewindow");
						m_gameHandler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
							}
						});
					}

					@JavascriptInterface
					public void close() {
						m_gameHandler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
							}
						});
					}

					@JavascriptInterface
					public void alert(final String cont) {
						m_gameHandler.post(new Runnable() {
							@Override
							public void run() {
								alertDialog.setTitle("提 示");
								alertDialog.setMessage(cont);
								alertDialog.setButton("确 认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialogInterface,
													int which) {
											}
										});
								alertDialog.show();
							}
						});
					}

					@JavascriptInterface
					public void openSDK(final String msg) {

						m_gameHandler.post(new Runnable() {
							@Override
							public void run() {
								System.out.println("openSDK:" + msg);
								try {
									JSONObject json = new JSONObject(msg);
									// All four keys are required. They are passed to AliPay in the
									// order subject, amount, trade_no, call_back_url.
									String orderId = json.getString("trade_no");
									String money = json.getString("amount");
									String subName = json.getString("subject");
									String orderName = json.getString("call_back_url");

									GameActivity.m_gameActivity.AliPay(subName, money, orderId, orderName);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs even after a parse failure, so the web dialog closes either
								// way.
								dialog.dismiss();
							}
						});
					}
				}, "wly");

				webView.setWebViewClient(new WebViewClient() {

					@Override
					public void onReceivedHttpAuthRequest(WebView view,
														  HttpAuthHandler handler, String host, String realm) {
						super.onReceivedHttpAuthRequest(view, handler, host,
								realm);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
															String url) {
						// http链接在当前webview里跳转，其他链接交给系统打开。
						System.out.println("jdoe shouldOverrideUrlLoading :"+url);
						// The prefix also matches https. Other schemes go to an ACTION_VIEW
						// intent, and a failure to start it is only logged. Returning true stops
						// the default load, since http links are loaded here explicitly.
						if (url.startsWith("http")) {
							view.loadUrl(url);
						} else {
							Activity activity = GameActivity.m_gameActivity;
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								activity.startActivity(intent);
							} catch(Exception e) {
								System.out.println(e.toString());
							}
						}
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						System.out.println("onPageFinished");
						// If the user backed out of the progress dialog, it is no longer showing,
						// so the web dialog is never shown.
						if (progressBar.isShowing()) {
							progressBar.dismiss();
							if(!dialog.isShowing())dialog.show();
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
												String description, String failingUrl) {
						Toast.makeText(GameActivity.m_gameActivity, "网页加载出错！", Toast.LENGTH_LONG).show();
						alertDialog.setTitle("提 示");
						alertDialog.setMessage(description);
						alertDialog.setButton("确 认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
									}
								});
						// Dismissing also destroys the WebView through the dismiss listener.
						dialog.dismiss();
						alertDialog.show();
					}
				});
				// Only one progress dialog is kept, so an earlier one is closed before the field
				// is replaced.
				if (progressBar != null)
					progressBar.dismiss();

				progressBar = ProgressDialog.show(GameActivity.m_gameActivity, null, "正在进入网页，请稍后…");

				dialog = new Dialog(GameActivity.m_gameActivity, R.style.dialog);
				Display display = GameActivity.m_gameActivity.getWindowManager().getDefaultDisplay();
				// The content is 40 pixels narrower and 20 shorter than the display, for example
				// 1040 by 1900 on a 1080 by 1920 screen.
				dialog.addContentView(
						webView,
						new LinearLayout.LayoutParams(display.getWidth() - 40,
								display.getHeight() - 20));
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Reads the field at dismiss time and destroys whichever WebView it holds
						// then.
						webView.destroy();
					}
				});

				progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (progressBar.isShowing()) {
								progressBar.dismiss();
							}
							// Back closes the progress dialog and stops loading. Returning false
							// leaves the key to default handling.
							webView.stopLoading();
						}
						return false;
					}
				});
				// Created after the callbacks are registered, and each user resets the title,
				// message and button before showing it.
				alertDialog = new AlertDialog.Builder(GameActivity.m_gameActivity).create();

				break;

			default:
				break;
		}

	}

}
