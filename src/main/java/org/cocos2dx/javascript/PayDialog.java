/*
 * Builds a recharge dialog in code. A spinner lists the preset amounts from
 * GameActivity.allpayMoney, plus an any-amount item when GameActivity.freeChargeNum is set, and
 * payMoneyNum holds the amount currently chosen. Spinner selections and edits in the number field
 * update payMoneyNum and both labels, which show the amount and ten times it as coins. The confirm
 * button checks payMoneyNum against GameActivity.minPayMoney and maxPayMoney, then closes the
 * dialog and passes the amount to GameActivity.paySdk.
 */
package org.cocos2dx.javascript;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PayDialog extends Dialog {

	private Spinner mySpinner;
	private ArrayAdapter<String> adapter;
	private EditText numInput;
	private TextView textView1;
	private TextView textView2;
	private Button button1;
	private PayDialog dialogSelf;
	/**
	 * Stays zero until a spinner item is chosen, and the confirm button does nothing while it is
	 * zero.
	 */
	private double payMoneyNum = 0;
	/**
	 * The selection listener finds the any-amount item by string equality against this field, so
	 * it must hold the exact text added to the list.
	 */
	private String txAnyNum = "任意金额(5~50000元）";

	public PayDialog(Context con) {
		super(con);

		LinearLayout dialogLayout = new LinearLayout(con);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		this.setContentView(dialogLayout);

		dialogSelf = this;
		textView1 = new TextView(con);
		textView1.setTextSize(14);
		textView1.setText("请选择需要充值的金额：");
		// Without an amount list the constructor stops here, leaving the content layout empty and
		// the other view fields null.
		if (GameActivity.allpayMoney == null) {
			return;
		}
		mySpinner = new Spinner(con);

		//将可选内容与ArrayAdapter连接起来
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < GameActivity.allpayMoney.size(); i++) {
			list.add(String.valueOf(GameActivity.allpayMoney.get(i)) + "元");
		}

		// The any-amount item goes after all presets, so each preset's spinner position equals its
		// index in allpayMoney, which the selection listener relies on.
		if( GameActivity.freeChargeNum )
		{
			txAnyNum = "任意金额(" + GameActivity.minPayMoney +"~"+ GameActivity.maxPayMoney+"元）";
			list.add(txAnyNum);
		}

		adapter = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_item, list);

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		mySpinner.setAdapter(adapter);

		textView2 = new TextView(con);
		textView2.setTextSize(14);
		textView2.setText("你能够兑换的金币的数量为：");
		numInput = new EditText(con);
		numInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		numInput.setTextSize(14);
		numInput.setVisibility(View.INVISIBLE);

		LinearLayout buttonLayout = new LinearLayout(con);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		button1 = new Button(con);
		button1.setText("确认充值");
		button1.setTextSize(14);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An out-of-range amount is clamped by resetNum and the dialog stays open, so
				// paying needs a second press. For example, with a minimum of 5, typing 3 gives
				// 3.0 here, resetNum raises it to 5.0, and the next press pays.
				if (payMoneyNum > 0) {
					if (payMoneyNum < GameActivity.minPayMoney) {
						resetNum();
					} else if (payMoneyNum > GameActivity.maxPayMoney) {
						resetNum();
					} else {
						// The amount is stored in GameActivity.m_payMoneyNum, and paySdk receives
						// it as the text of a double, for example "30.0".
						dialogSelf.cancel();
						GameActivity.m_payMoneyNum = payMoneyNum;
						GameActivity.m_gameActivity.paySdk(String.valueOf(payMoneyNum));
					}
				}
			}
		});
		Button button2 = new Button(con);
		button2.setText("取消充值");
		button2.setTextSize(14);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogSelf.cancel();
			}
		});

		buttonLayout.addView(button1);
		buttonLayout.addView(button2);

		dialogLayout.addView(textView1);
		dialogLayout.addView(mySpinner);
		dialogLayout.addView(textView2);
		dialogLayout.addView(numInput);
		dialogLayout.addView(buttonLayout);

		mySpinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
						String s = adapter.getItem(position);
						// The any-amount item starts at the minimum and shows the number field.
						// Coins are ten times the amount, so a minimum of 5 displays 50.0.
						if (s.equals(txAnyNum)) {
							payMoneyNum = GameActivity.minPayMoney;
							numInput.setVisibility(View.VISIBLE);
							numInput.setText(String.valueOf(payMoneyNum));
							textView1.setText("您选择的充值数量为：" + String.valueOf(payMoneyNum));
							textView2.setText("你能够兑换的金币的数量为：" + payMoneyNum * 10);
						} else {
							numInput.setVisibility(View.INVISIBLE);
							textView1.setText("您选择的充值金额为：" + adapter.getItem(position));
							parent.setVisibility(View.VISIBLE);
							payMoneyNum = GameActivity.allpayMoney.get(position).doubleValue();
							textView2.setText("你能够兑换的金币的数量为：" + payMoneyNum * 10);
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
						textView1.setText("请选择需要充值的金额：");
						parent.setVisibility(View.VISIBLE);
					}
				}
		);

		mySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the spinner's own handling, so it still
				// opens its list.
				return false;
			}
		});

		mySpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				v.setVisibility(View.VISIBLE);
			}
		});

		numInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, such as the keyboard's done key, clamps the typed amount into
				// range. Returning false lets the default action still run.
				resetNum();
				return false;
			}
		});

		numInput.addTextChangedListener(
				new TextWatcher() {
					public void afterTextChanged(Editable s) {

					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Empty text, or text that is no number such as a lone ".", keeps the
						// previous amount.
						if (numInput.getText().toString().length() != 0) {
							try {
								payMoneyNum = Double.parseDouble(numInput.getText().toString());
							} catch (NumberFormatException e) {
							}
							// Only the maximum is enforced while typing. The setText call fires
							// this listener again, and that pass reads the maximum, which is not
							// above it, so the recursion stops. Values below the minimum wait for
							// resetNum.
							if (payMoneyNum > GameActivity.maxPayMoney) {
								payMoneyNum = GameActivity.maxPayMoney;
								numInput.setText(String.valueOf(payMoneyNum));
							}
						}
						textView1.setText("您选择的充值数量为：" + String.valueOf(payMoneyNum));
						textView2.setText("你能够兑换的金币的数量为：" + payMoneyNum * 10);
					}
				}
		);
	}

	/**
	 * Parses the field, clamps the amount into minPayMoney..maxPayMoney and writes any clamped
	 * value back to the field, then refreshes both labels. Empty or unparsable text keeps the
	 * previous amount.
	 */
	public void resetNum() {
		Log.v("aaa", numInput.getText().toString());
		if (numInput.getText().toString().length() != 0) {
			try {
				payMoneyNum = Double.parseDouble(numInput.getText().toString());
			} catch (NumberFormatException e) {
			}
			if (payMoneyNum < GameActivity.minPayMoney) {
				payMoneyNum = GameActivity.minPayMoney;
				numInput.setText(String.valueOf(payMoneyNum));
			} else if (payMoneyNum > GameActivity.maxPayMoney) {
				payMoneyNum = GameActivity.maxPayMoney;
				numInput.setText(String.valueOf(payMoneyNum));
			}
		}
		textView1.setText("您选择的充值数量为：" + String.valueOf(payMoneyNum));
		textView2.setText("你能够兑换的金币的数量为：" + payMoneyNum * 10);
	}
}
