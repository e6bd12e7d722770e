/*
 * Lets the user edit eight slots, each holding a bar choice, a type, a time in seconds and a
 * percentage, and passes them to the application object's Write_ble_bbw when started. Each slot
 * lives twice: as display text persisted through SPUtils under keys such as "bbw_one_time", in
 * forms like "3秒" or "50%", and as int fields parsed from that text. init restores both from
 * storage. onClick routes a tapped cell to one of four reusable dialogs along with the cell text
 * and a slot index 0–7, and each dialog's confirm button updates the cell, the int field and the
 * stored string together. The start button toggles between two write calls and three cancel calls
 * and persists its state under "btn_start", which is handed back to the caller on exit.
 */
package com.telbevo.ovbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbevo.ovbar.application.OvBarApplication;
import com.telbevo.ovbar.numberpi.NumberPicker;
import com.telbevo.ovbar.util.SPUtils;

/**
 * 波波屋界面 ，
 * 
 * 保存最后一次设置的波波屋值。
 * 
 * 开始/暂停 行为
 *      开始时  读取所有保存的参数写入接收器  刷新开始暂停按钮 状态 保存
 *      暂停时  停止之前的写入 刷新按钮状态 保存 
 */
public class BobowuActivity extends Activity implements OnClickListener {
	/**
	 * Dialogs are built on first use inside the matching show method and reused for every later
	 * slot. Their listeners are replaced on every show, so the slot index each listener captures
	 * is always the one just tapped.
	 */
	Dialog barDialog;
	Dialog timeDialog;
	Dialog typeDialog;
	Dialog strongDialog;
	/**
	 * Option cells of the bar dialog. Exactly one has the bobowu_dialog_bg colour and the others
	 * are white, which marks the pending choice held in barType.
	 */
	TextView leftbar, right_bar, twobar; //波 模式
	Button btn_bar_cancle, btn_bar_con; 
	/**
	 * Picker that ShowTimeDialog limits to 1 through 8. The value it holds on confirm becomes the
	 * slot's time in seconds.
	 */
	NumberPicker npTime;
	Button btn_Time_cancle, btn_Time_con; 
	/**
	 * The two option cells of the type dialog. The highlighted one matches the pending text in
	 * type.
	 */
	TextView tv_tuituishang, tv_xuanxuanting; //推推上 旋旋挺
	Button btn_type_cancle, btn_type_con;
	/**
	 * Percentage cells of the strength dialog. setStrong highlights them by position: 0, 1, 2 and
	 * 3 stand for 25, 50, 75 and 100.
	 */
	TextView tv_25, tv_50, tv_75, tv_100; //强度
	/**
	 * Display cells for slot one; the rows below follow the same pattern for slots two to eight.
	 * The cell text is both what gets stored and what is handed to a dialog on tap, so it must
	 * keep the "N秒" and "N%" forms that the parsing code splits on.
	 */
	TextView bbw_one_bar, bbw_one_type, bbw_one_time, bbw_one_strong;
	TextView bbw_two_bar, bbw_two_type, bbw_two_time, bbw_two_strong;
	TextView bbw_three_bar, bbw_three_type, bbw_three_time, bbw_three_strong;
	TextView bbw_four_bar, bbw_four_type, bbw_four_time, bbw_four_strong;
	TextView bbw_five_bar, bbw_five_type, bbw_five_time, bbw_five_strong;
	TextView bbw_six_bar, bbw_six_type, bbw_six_time, bbw_six_strong;
	TextView bbw_seven_bar, bbw_seven_type, bbw_seven_time, bbw_seven_strong;
	TextView bbw_eight_bar, bbw_eight_type, bbw_eight_time, bbw_eight_strong;
	Button btn_Strong_cancle, btn_Strong_con;
	/**
	 * Start/pause toggle. Its selected flag means "next press starts": selected shows the pause
	 * image and a press writes every slot, while unselected shows the start image and a press
	 * cancels.
	 */
	ImageButton btn_start;
	Context context;
	OvBarApplication app;
	/**
	 * Read from the stored "btn_start" flag in onCreate and used only by init to choose the
	 * button's first state.
	 */
	boolean isStart;

	// 数值变量
	int oneBar = 128, oneType = 1, oneTime = 3, oneStrong = 50;
	/**
	 * Per-slot numbers passed on start, for slots one to four. Bar is 128, 64 or 192, type is 1 or
	 * 2, time is in seconds and strong is a percentage. The initializers agree with the stored
	 * defaults "3秒" and "50%".
	 */
	int twoBar = 128, twoType = 1, twoTime = 3, twoStrong = 50;
	int threeBar = 128, threeType = 1, threeTime = 3, threeStrong = 50;
	int fourBar = 128, fourType = 1, fourTime = 3, fourStrong = 50;
	
	/**
	 * Slots five to eight, passed in the second write call, whose first argument is 101 instead of
	 * 100.
	 */
	int fiveBar = 128, fiveType = 1, fiveTime = 3, fiveStrong = 50;
	int sixBar = 128, sixType = 1, sixTime = 3, sixStrong = 50;
	int sevenBar = 128, sevenType = 1, sevenTime = 3, sevenStrong = 50;
	int eightBar = 128, eightType = 1, eightTime = 3, eightStrong = 50;
	
	/**
	 * Pending percentage while the strength dialog is open. It is parsed from the tapped cell on
	 * show and overwritten by each option tap.
	 */
	int Strong;
	/**
	 * Pending bar text for the bar dialog. It is reset from the tapped cell's text on every show,
	 * so a cancelled choice never carries over into the next slot.
	 */
	String barType = null;
	/**
	 * Pending type text for the type dialog, reset on every show in the same way.
	 */
	String type = "推推上";

	
	
	/**
	 * 初始化默认值 
	 * 开始暂停 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bobowu);
		context = BobowuActivity.this;
		// Marks this screen as open. Both back paths and onDestroy write false to the same key.
		SPUtils.put(context, "BobowuActivity", true);

		app = (OvBarApplication) getApplication();

		// From KitKat on, the status and navigation bars are made translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// The flag written by the start button and by the receiver. It is false when nothing has
		// been stored yet.
		isStart = (boolean) SPUtils.get(context, "btn_start", false); //开始暂停 状态
		// Initial pending bar text; showBarDialog overwrites it before it is ever read.
		barType = getResources().getString(R.string.bbw_one_bar); // 默认左波 
		// init must run before the receiver is registered, because onReceive uses btn_start, which
		// init assigns.
		init();
		// Matched by the unregisterReceiver call in onDestroy; each onCreate registers exactly
		// once.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	
	
	/**
	 * 初始化波波屋 获取界面数据进行初始化（之前存储的值） 初始化按钮点击事件
	 */
	public void init() {
		// Views must be bound before the restore code below sets their text and before any
		// listeners are attached.
		bbw_one_bar = (TextView) findViewById(R.id.bbw_one_bar);
		bbw_one_type = (TextView) findViewById(R.id.bbw_one_type);
		bbw_one_time = (TextView) findViewById(R.id.bbw_one_time);
		bbw_one_strong = (TextView) findViewById(R.id.bbw_one_strong);

		bbw_two_bar = (TextView) findViewById(R.id.bbw_two_bar);
		bbw_two_type = (TextView) findViewById(R.id.bbw_two_type);
		bbw_two_time = (TextView) findViewById(R.id.bbw_two_time);
		bbw_two_strong = (TextView) findViewById(R.id.bbw_two_strong);

		bbw_three_bar = (TextView) findViewById(R.id.bbw_three_bar);
		bbw_three_type = (TextView) findViewById(R.id.bbw_three_type);
		bbw_three_time = (TextView) findViewById(R.id.bbw_three_time);
		bbw_three_strong = (TextView) findViewById(R.id.bbw_three_strong);

		bbw_four_bar = (TextView) findViewById(R.id.bbw_four_bar);
		bbw_four_type = (TextView) findViewById(R.id.bbw_four_type);
		bbw_four_time = (TextView) findViewById(R.id.bbw_four_time);
		bbw_four_strong = (TextView) findViewById(R.id.bbw_four_strong);
		
		bbw_five_bar = (TextView) findViewById(R.id.bbw_five_bar);
		bbw_five_type = (TextView) findViewById(R.id.bbw_five_type);
		bbw_five_time = (TextView) findViewById(R.id.bbw_five_time);
		bbw_five_strong = (TextView) findViewById(R.id.bbw_five_strong);
		
		bbw_six_bar = (TextView) findViewById(R.id.bbw_six_bar);
		bbw_six_type = (TextView) findViewById(R.id.bbw_six_type);
		bbw_six_time = (TextView) findViewById(R.id.bbw_six_time);
		bbw_six_strong = (TextView) findViewById(R.id.bbw_six_strong);
		
		bbw_seven_bar = (TextView) findViewById(R.id.bbw_seven_bar);
		bbw_seven_type = (TextView) findViewById(R.id.bbw_seven_type);
		bbw_seven_time = (TextView) findViewById(R.id.bbw_seven_time);
		bbw_seven_strong = (TextView) findViewById(R.id.bbw_seven_strong);
		
		bbw_eight_bar = (TextView) findViewById(R.id.bbw_eight_bar);
		bbw_eight_type = (TextView) findViewById(R.id.bbw_eight_type);
		bbw_eight_time = (TextView) findViewById(R.id.bbw_eight_time);
		bbw_eight_strong = (TextView) findViewById(R.id.bbw_eight_strong);
		
		
		// Works out slot one's bar code from the stored text. A match with the bbw_one_bar
		// resource string gives 128, "右波波" gives 64 and "双波波" gives 192. Any other text leaves the
		// field at its current value. Storage is read again for each comparison, each time with
		// the default "左波波".
		if (SPUtils.get(context, "bbw_one_bar", "左波波").toString()
				.equals(getResources().getString(R.string.bbw_one_bar))) {
			oneBar = 128;
		} else if (SPUtils.get(context, "bbw_one_bar", "左波波").toString()
				.equals("右波波")) {
			oneBar = 64;
		}else if(SPUtils.get(context, "bbw_one_bar", "左波波").toString()
				.equals("双波波")){
			oneBar = 192;
		}
		// Stored "推推上" gives type 1. Every other text, including the second option, gives 2.
		if (SPUtils.get(context, "bbw_one_type", "推推上").toString()
				.equals("推推上")) {
			oneType = 1;
		} else {
			oneType = 2;
		}
		// Time is stored with its unit. For example, "5秒" split on "秒" yields "5" as its first
		// piece, which becomes 5. Text without a leading integer makes Integer.valueOf throw
		// NumberFormatException out of init.
		oneTime = Integer.valueOf(SPUtils.get(context, "bbw_one_time", "3秒")
				.toString().split("秒")[0]);
		// Strength is decoded the same way: "75%" split on "%" gives "75" and then 75.
		oneStrong = Integer.valueOf(SPUtils.get(context, "bbw_one_strong", "50%")
				.toString().split("%")[0]);
		
		
		// Slots two to eight repeat slot one's decoding, each with its own keys and fields.
		if (SPUtils.get(context, "bbw_two_bar", "左波波").toString()
				.equals(getResources().getString(R.string.bbw_one_bar))) {
			twoBar = 128;
		} else if (SPUtils.get(context, "bbw_two_bar", "左波波").toString()
				.equals("右波波")) {
			twoBar = 64;
		} else if(SPUtils.get(context, "bbw_two_bar", "左波波").toString()
				.equals("双波波")){
			twoBar = 192;
		}
		if (SPUtils.get(context, "bbw_two_type", "推推上").toString()
				.equals("推推上")) {
			twoType = 1;
		} else {
			twoType = 2;
		}
		twoTime = Integer.valueOf(SPUtils.get(context, "bbw_two_time", "3秒")
				.toString().split("秒")[0]);
		twoStrong = Integer.valueOf(SPUtils.get(context, "bbw_two_strong", "50%")
				.toString().split("%")[0]);
		
		
		if (SPUtils.get(context, "bbw_three_bar", "左波波").toString()
				.equals(getResources().getString(R.string.bbw_one_bar))) {
			threeBar = 128;
		} else if (SPUtils.get(context, "bbw_three_bar", "左波波").toString()
				.equals("右波波")) {
			threeBar = 64;
		} else if(SPUtils.get(context, "bbw_three_bar", "左波波").toString()
				.equals("双波波")) {
			threeBar = 192;
		}
		if (SPUtils.get(context, "bbw_three_type", "推推上").toString()
				.equals("推推上")) {
			threeType = 1;
		} else {
			threeType = 2;
		}
		threeTime = Integer.valueOf(SPUtils.get(context, "bbw_three_time", "3秒")
				.toString().split("秒")[0]);
		threeStrong = Integer.valueOf(SPUtils
				.get(context, "bbw_three_strong", "50%").toString().split("%")[0]);

		
		
		if (SPUtils.get(context, "bbw_four_bar", "左波波").toString()
				.equals(getResources().getString(R.string.bbw_one_bar))) {
			fourBar = 128;
		} else if (SPUtils.get(context, "bbw_four_bar", "左波波").toString()
				.equals("右波波")) {
			fourBar = 64;
		} else if(SPUtils.get(context, "bbw_four_bar", "左波波").toString()
				.equals("双波波")) {
			fourBar = 192;
		}
		if (SPUtils.get(context, "bbw_four_type", "推推上").toString()
				.equals("推推上")) {
			fourType = 1;
		} else {
			fourType = 2;
		}
		fourTime = Integer.valueOf(SPUtils.get(context, "bbw_four_time", "3秒")
				.toString().split("秒")[0]);
		fourStrong = Integer.valueOf(SPUtils.get(context, "bbw_four_strong", "50%")
				.toString().split("%")[0]);
		
		
		
		if (SPUtils.get(context, "bbw_five_bar", "左波波").toString()
				.equals(getResources().getString(R.string.bbw_one_bar))) {
			fiveBar = 128;
		} else if (SPUtils.get(context, "bbw_five_bar", "左波波").toString()
				.equals("右波波")) {
			fiveBar = 64;
		} else if(SPUtils.get(context, "bbw_five_bar", "左波波").toString()
				.equals("双波波")) {
			fiveBar = 192;
		}
		if (SPUtils.get(context, "bbw_five_type", "推推上").toString()
				.equals("推推上")) {
			fiveType = 1;
		} else {
			fiveType = 2;
		}
		fiveTime = Integer.valueOf(SPUtils.get(context, "bbw_five_time", "3秒")
				.toString().split("秒")[0]);
		fiveStrong = Integer.valueOf(SPUtils.get(context, "bbw_five_strong", "50%")
				.toString().split("%")[0]);
		
		
		
		if (SPUtils.get(context, "bbw_six_bar", "左波波").toString()
				.equals(getResources().getString(R.string.bbw_one_bar))) {
			sixBar = 128;
		} else if (SPUtils.get(context, "bbw_six_bar", "左波波").toString()
				.equals("右波波")) {
			sixBar = 64;
		} else if(SPUtils.get(context, "bbw_six_bar", "左波波").toString()
				.equals("双波波")) {
			sixBar = 192;
		}
		if (SPUtils.get(context, "bbw_six_type", "推推上").toString()
				.equals("推推上")) {
			sixType = 1;
		} else {
			sixType = 2;
		}
		sixTime = Integer.valueOf(SPUtils.get(context, "bbw_six_time", "3秒")
				.toString().split("秒")[0]);
		sixStrong = Integer.valueOf(SPUtils.get(context, "bbw_six_strong", "50%")
				.toString().split("%")[0]);
		
		
		if (SPUtils.get(context, "bbw_seven_bar", "左波波").toString()
				.equals(getResources().getString(R.string.bbw_one_bar))) {
			sevenBar = 128;
		} else if (SPUtils.get(context, "bbw_seven_bar", "左波波").toString()
				.equals("右波波")) {
			sevenBar = 64;
		} else if(SPUtils.get(context, "bbw_seven_bar", "左波波").toString()
				.equals("双波波")) {
			sevenBar = 192;
		}
		if (SPUtils.get(context, "bbw_seven_type", "推推上").toString()
				.equals("推推上")) {
			sevenType = 1;
		} else {
			sevenType = 2;
		}
		sevenTime = Integer.valueOf(SPUtils.get(context, "bbw_seven_time", "3秒")
				.toString().split("秒")[0]);
		sevenStrong = Integer.valueOf(SPUtils.get(context, "bbw_seven_strong", "50%")
				.toString().split("%")[0]);
		
		
		if (SPUtils.get(context, "bbw_eight_bar", "左波波").toString()
				.equals(getResources().getString(R.string.bbw_one_bar))) {
			eightBar = 128;
		} else if (SPUtils.get(context, "bbw_eight_bar", "左波波").toString()
				.equals("右波波")) {
			eightBar = 64;
		} else if(SPUtils.get(context, "bbw_eight_bar", "左波波").toString()
				.equals("双波波")) {
			eightBar = 192;
		}
		if (SPUtils.get(context, "bbw_eight_type", "推推上").toString()
				.equals("推推上")) {
			eightType = 1;
		} else {
			eightType = 2;
		}
		eightTime = Integer.valueOf(SPUtils.get(context, "bbw_eight_time", "3秒")
				.toString().split("秒")[0]);
		eightStrong = Integer.valueOf(SPUtils.get(context, "bbw_eight_strong", "50%")
				.toString().split("%")[0]);

		
		// Display cells receive the raw stored strings with the same defaults used above, so the
		// text and the int fields start out in agreement.
		bbw_one_bar.setText(SPUtils.get(context, "bbw_one_bar", "左波波")
				.toString());
		bbw_one_type.setText(SPUtils.get(context, "bbw_one_type", "推推上")
				.toString());
		bbw_one_time.setText(SPUtils.get(context, "bbw_one_time", "3秒")
				.toString());
		bbw_one_strong
				.setText(SPUtils.get(context, "bbw_one_strong", "50%").toString());

		bbw_two_bar.setText(SPUtils.get(context, "bbw_two_bar", "左波波")
				.toString());
		bbw_two_type.setText(SPUtils.get(context, "bbw_two_type", "推推上")
				.toString());
		bbw_two_time.setText(SPUtils.get(context, "bbw_two_time", "3秒")
				.toString());
		bbw_two_strong
				.setText(SPUtils.get(context, "bbw_two_strong", "50%").toString());

		bbw_three_bar.setText(SPUtils.get(context, "bbw_three_bar", "左波波")
				.toString());
		bbw_three_type.setText(SPUtils.get(context, "bbw_three_type", "推推上")
				.toString());
		bbw_three_time.setText(SPUtils.get(context, "bbw_three_time", "3秒")
				.toString());
		bbw_three_strong.setText(SPUtils.get(context, "bbw_three_strong", "50%")
				.toString());

		bbw_four_bar.setText(SPUtils.get(context, "bbw_four_bar", "左波波")
				.toString());
		bbw_four_type.setText(SPUtils.get(context, "bbw_four_type", "推推上")
				.toString());
		bbw_four_time.setText(SPUtils.get(context, "bbw_four_time", "3秒")
				.toString());
		bbw_four_strong.setText(SPUtils.get(context, "bbw_four_strong", "50%")
				.toString());
		
		bbw_five_bar.setText(SPUtils.get(context, "bbw_five_bar", "左波波")
				.toString());
		bbw_five_type.setText(SPUtils.get(context, "bbw_five_type", "推推上")
				.toString());
		bbw_five_time.setText(SPUtils.get(context, "bbw_five_time", "3秒")
				.toString());
		bbw_five_strong.setText(SPUtils.get(context, "bbw_five_strong", "50%")
				.toString());
		
		bbw_six_bar.setText(SPUtils.get(context, "bbw_six_bar", "左波波")
				.toString());
		bbw_six_type.setText(SPUtils.get(context, "bbw_six_type", "推推上")
				.toString());
		bbw_six_time.setText(SPUtils.get(context, "bbw_six_time", "3秒")
				.toString());
		bbw_six_strong.setText(SPUtils.get(context, "bbw_six_strong", "50%")
				.toString());
		
		bbw_seven_bar.setText(SPUtils.get(context, "bbw_seven_bar", "左波波")
				.toString());
		bbw_seven_type.setText(SPUtils.get(context, "bbw_seven_type", "推推上")
				.toString());
		bbw_seven_time.setText(SPUtils.get(context, "bbw_seven_time", "3秒")
				.toString());
		bbw_seven_strong.setText(SPUtils.get(context, "bbw_seven_strong", "50%")
				.toString());
		
		bbw_eight_bar.setText(SPUtils.get(context, "bbw_eight_bar", "左波波")
				.toString());
		bbw_eight_type.setText(SPUtils.get(context, "bbw_eight_type", "推推上")
				.toString());
		bbw_eight_time.setText(SPUtils.get(context, "bbw_eight_time", "3秒")
				.toString());
		bbw_eight_strong.setText(SPUtils.get(context, "bbw_eight_strong", "50%")
				.toString());
		
		
		// The stored running flag sets the toggle in inverted form. Running shows the start image
		// with selected false, so the next press takes the cancel branch. Stopped shows the pause
		// image with selected true. The setSelected call before the branch is always replaced by
		// whichever branch runs.
		btn_start = (ImageButton) findViewById(R.id.btn_start);
		btn_start.setSelected(isStart);
		Log.e("1", "开始暂停按钮 " + isStart);
		if (isStart) {
			btn_start.setImageResource(R.drawable.main_circle_start);
			btn_start.setSelected(false);
		} else {
			btn_start.setImageResource(R.drawable.main_circle_pause);
			btn_start.setSelected(true);
		}

		// Every slot cell, the back icon and the start button send their taps to this activity's
		// onClick, which dispatches on the view id.
		bbw_one_bar.setOnClickListener(this);
		findViewById(R.id.iv_bobowu_back).setOnClickListener(this);

		bbw_one_type.setOnClickListener(this);
		bbw_one_time.setOnClickListener(this);
		bbw_one_strong.setOnClickListener(this);

		bbw_two_bar.setOnClickListener(this);
		bbw_two_type.setOnClickListener(this);
		bbw_two_time.setOnClickListener(this);
		bbw_two_strong.setOnClickListener(this);

		bbw_three_bar.setOnClickListener(this);
		bbw_three_type.setOnClickListener(this);
		bbw_three_time.setOnClickListener(this);
		bbw_three_strong.setOnClickListener(this);

		bbw_four_bar.setOnClickListener(this);
		bbw_four_type.setOnClickListener(this);
		bbw_four_time.setOnClickListener(this);
		bbw_four_strong.setOnClickListener(this);
		
		bbw_five_bar.setOnClickListener(this);
		bbw_five_type.setOnClickListener(this);
		bbw_five_time.setOnClickListener(this);
		bbw_five_strong.setOnClickListener(this);
		
		bbw_six_bar.setOnClickListener(this);
		bbw_six_type.setOnClickListener(this);
		bbw_six_time.setOnClickListener(this);
		bbw_six_strong.setOnClickListener(this);
		
		bbw_seven_bar.setOnClickListener(this);
		bbw_seven_type.setOnClickListener(this);
		bbw_seven_time.setOnClickListener(this);
		bbw_seven_strong.setOnClickListener(this);
		
		bbw_eight_bar.setOnClickListener(this);
		bbw_eight_type.setOnClickListener(this);
		bbw_eight_time.setOnClickListener(this);
		bbw_eight_strong.setOnClickListener(this);

		btn_start.setOnClickListener(this);
	}

	
	
	
	
	
	
	
	/**
	 * 对话框互斥 右波波、左波波、双波波
	 * @param value
	 *            当前显示的波类型
	 * @param index
	 *            哪个TextView
	 */
	public void showBarDialog(final String value, final int index) {
		// The pending choice is reset to the tapped cell's text before anything else. Confirming
		// without tapping an option therefore stores the same text back.
		barType = value;
		// Built only once; later calls reuse the same views. This is why the highlight and all
		// listeners are set again below on every call.
		if (barDialog == null) {
			View v = getLayoutInflater().inflate(R.layout.dialog_bbw_bar, null);
			leftbar = (TextView) v.findViewById(R.id.leftbar);
			right_bar = (TextView) v.findViewById(R.id.right_bar);
			twobar = (TextView) v.findViewById(R.id.twobar);

			btn_bar_cancle = (Button) v.findViewById(R.id.btn_bar_cancle);
			btn_bar_con = (Button) v.findViewById(R.id.btn_bar_con);

			barDialog = new Dialog(context, R.style.MyDialog);
			barDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			barDialog.setContentView(v);
			Window window = barDialog.getWindow();
			window.setGravity(Gravity.CENTER);

			// 以下这两句是为了保证按钮可以水平满屏
			WindowManager.LayoutParams lp = window.getAttributes();
			// Dialog width is the display width less 60 pixels.
			lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
			// 将属性设置给窗体
			window.setAttributes(lp);

		}
		Log.e("tag", "-------c---------" + value);
		
		/** 
		 *  default set value ,because dialog hide then reshow  false construct
		 *  
		 */
		if (value.equals(getResources().getString(R.string.bbw_one_bar).trim())) {
			leftbar.setBackgroundColor(getResources().getColor(
					R.color.bobowu_dialog_bg));
			right_bar.setBackgroundColor(getResources().getColor(
					R.color.white));
			twobar.setBackgroundColor(getResources().getColor(
					R.color.white));		
		}else if(value.equals(getResources().getString(R.string.bbw_right_bar).trim())){
			right_bar.setBackgroundColor(getResources().getColor(
					R.color.bobowu_dialog_bg));
			leftbar.setBackgroundColor(getResources().getColor(
					R.color.white));
			twobar.setBackgroundColor(getResources().getColor(
					R.color.white));
		}else{
			twobar.setBackgroundColor(getResources().getColor(
					R.color.bobowu_dialog_bg));
			leftbar.setBackgroundColor(getResources().getColor(
					R.color.white));
			right_bar.setBackgroundColor(getResources().getColor(
					R.color.white));
		}
	

		// Option taps only move the highlight and set barType from the trimmed resource strings.
		// Nothing reaches the slot or storage until confirm.
		leftbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				leftbar.setBackgroundColor(getResources().getColor(
						R.color.bobowu_dialog_bg));
				right_bar.setBackgroundColor(getResources().getColor(
						R.color.white));
				twobar.setBackgroundColor(getResources().getColor(
						R.color.white));
				barType = getResources().getString(R.string.bbw_one_bar).trim();
			}
		});
	
		
		right_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				leftbar.setBackgroundColor(getResources().getColor(
						R.color.white));
				right_bar.setBackgroundColor(getResources().getColor(
						R.color.bobowu_dialog_bg));
				twobar.setBackgroundColor(getResources().getColor(
						R.color.white));
				barType = getResources().getString(R.string.bbw_right_bar).trim();
			}
		});
		
		twobar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				leftbar.setBackgroundColor(getResources().getColor(
						R.color.white));
				right_bar.setBackgroundColor(getResources().getColor(
						R.color.white));
				twobar.setBackgroundColor(getResources().getColor(
						R.color.bobowu_dialog_bg));
				barType = getResources().getString(R.string.bbw_two_bar).trim();
			}
		});
		

		// Cancel only hides the dialog; the slot's cell, int field and stored value stay
		// unchanged.
		btn_bar_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				barDialog.dismiss();

			}
		});

		// Confirm applies barType to the slot picked by index. It sets the cell text, maps the
		// text to 128, 64 or 192 and stores the text under that slot's key. Text matching none of
		// the three is still shown and stored, while the int field keeps its old code. An index
		// outside 0–7 changes nothing but still dismisses.
		btn_bar_con.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (index == 0) {
					bbw_one_bar.setText(barType);	
					if (barType.equals(getResources().getString(R.string.bbw_one_bar))) {
						oneBar = 128;
					} else if (barType.equals("右波波")) {
						oneBar = 64;
					}else if(barType.equals("双波波")){
						oneBar = 192;
					}	
					/**
					 *  setValue[ 128, 64, 192]
					 * 
					 */
					SPUtils.put(context, "bbw_one_bar", barType);
				} else if (index == 1) {
					bbw_two_bar.setText(barType);
					if (barType.equals(getResources().getString(R.string.bbw_one_bar))) {
						twoBar = 128;
					} else if (barType.equals("右波波")) {
						twoBar = 64;
					}else if(barType.equals("双波波")){
						twoBar = 192;
					}	
					/**
					 *  setValue[ 128, 64, 192]
					 * 
					 */
					SPUtils.put(context, "bbw_two_bar", barType);
				} else if (index == 2) {
					bbw_three_bar.setText(barType);
					if (barType.equals(getResources().getString(R.string.bbw_one_bar))) {
						threeBar = 128;
					} else if (barType.equals("右波波")) {
						threeBar = 64;
					}else if(barType.equals("双波波")){
						threeBar = 192;
					}	
					/**
					 *  setValue[ 128, 64, 192]
					 * 
					 */
					SPUtils.put(context, "bbw_three_bar", barType);
				} else if (index == 3) {
					bbw_four_bar.setText(barType);
					if (barType.equals(getResources().getString(R.string.bbw_one_bar))) {
						fourBar = 128;
					} else if (barType.equals("右波波")) {
						fourBar = 64;
					}else if(barType.equals("双波波")){
						fourBar = 192;
					}	
					/**
					 *  setValue[ 128, 64, 192]
					 * 
					 */
					SPUtils.put(context, "bbw_four_bar", barType);
				}else if (index == 4) {
					bbw_five_bar.setText(barType);
					if (barType.equals(getResources().getString(R.string.bbw_one_bar))) {
						fiveBar = 128;
					} else if (barType.equals("右波波")) {
						fiveBar = 64;
					}else if(barType.equals("双波波")){
						fiveBar = 192;
					}	
					/**
					 *  setValue[ 128, 64, 192]
					 * 
					 */
					SPUtils.put(context, "bbw_five_bar", barType);
				}else if (index == 5) {
					bbw_six_bar.setText(barType);
					if (barType.equals(getResources().getString(R.string.bbw_one_bar))) {
						sixBar = 128;
					} else if (barType.equals("右波波")) {
						sixBar = 64;
					}else if(barType.equals("双波波")){
						sixBar = 192;
					}	
					/**
					 *  setValue[ 128, 64, 192]
					 * 
					 */
					SPUtils.put(context, "bbw_six_bar", barType);
				}else if (index == 6) {
					bbw_seven_bar.setText(barType);
					if (barType.equals(getResources().getString(R.string.bbw_one_bar))) {
						sevenBar = 128;
					} else if (barType.equals("右波波")) {
						sevenBar = 64;
					}else if(barType.equals("双波波")){
						sevenBar = 192;
					}	
					/**
					 *  setValue[ 128, 64, 192]
					 * 
					 */
					SPUtils.put(context, "bbw_seven_bar", barType);
				}else if (index == 7) {
					bbw_eight_bar.setText(barType);
					if (barType.equals(getResources().getString(R.string.bbw_one_bar))) {
						eightBar = 128;
					} else if (barType.equals("右波波")) {
						eightBar = 64;
					}else if(barType.equals("双波波")){
						eightBar = 192;
					}	
					/**
					 *  setValue[ 128, 64, 192]
					 * 
					 */
					SPUtils.put(context, "bbw_eight_bar", barType);
				}
				
				
				barDialog.dismiss();

			}
		});
		// Shown after the listeners are replaced, so the first tap already uses this call's index.
		barDialog.show();
	}

	
	
	
	
	/**
	 * 对话框
	 * 
	 * @param value
	 * @param index
	 */
	public void showTypeDialog(final String value, final int index) {
		// Pending type is reset to the tapped cell's text, as in the bar dialog.
		type = value;
		if (typeDialog == null) {
			View v = getLayoutInflater()
					.inflate(R.layout.dialog_bbw_type, null);
			tv_tuituishang = (TextView) v.findViewById(R.id.tv_tuituishang);
			tv_xuanxuanting = (TextView) v.findViewById(R.id.tv_xuanxuanting);

			btn_type_cancle = (Button) v.findViewById(R.id.btn_type_cancle);
			btn_type_con = (Button) v.findViewById(R.id.btn_type_con);

			typeDialog = new Dialog(context, R.style.MyDialog);
			typeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			typeDialog.setContentView(v);
			Window window = typeDialog.getWindow();
			window.setGravity(Gravity.CENTER);

			// 以下这两句是为了保证按钮可以水平满屏
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
			// 将属性设置给窗体
			window.setAttributes(lp);
		}
		
		// Text equal to the trimmed bbw_one_type resource highlights tv_tuituishang. Any other
		// text highlights tv_xuanxuanting.
		if (value
				.equals(getResources().getString(R.string.bbw_one_type).trim())) {
			tv_tuituishang.setBackgroundColor(getResources().getColor(
					R.color.bobowu_dialog_bg));
			tv_xuanxuanting.setBackgroundColor(getResources().getColor(
					R.color.white));
		} else {
			tv_tuituishang.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_xuanxuanting.setBackgroundColor(getResources().getColor(
					R.color.bobowu_dialog_bg));
		}
		

		// Option taps set type from the trimmed bbw_one_type or bbw_xxt resource strings and move
		// the highlight. The slot is untouched until confirm.
		tv_tuituishang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_tuituishang.setBackgroundColor(getResources().getColor(
						R.color.bobowu_dialog_bg));
				tv_xuanxuanting.setBackgroundColor(getResources().getColor(
						R.color.white));
				type = getResources().getString(R.string.bbw_one_type).trim();
			}
		});
		
		tv_xuanxuanting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_tuituishang.setBackgroundColor(getResources().getColor(
						R.color.white));
				tv_xuanxuanting.setBackgroundColor(getResources().getColor(
						R.color.bobowu_dialog_bg));
				type = getResources().getString(R.string.bbw_xxt).trim();
			}
		});

		btn_type_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				typeDialog.dismiss();

			}
		});

		// Confirm writes type to the slot's cell and storage key. The int code is 1 only when the
		// text equals the literal "推推上" and is 2 otherwise. An index outside 0–7 only dismisses.
		btn_type_con.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (index == 0) {
					bbw_one_type.setText(type);
					if (type.equals("推推上")) {
						oneType = 1;
					} else {
						oneType = 2;
					}
					SPUtils.put(context, "bbw_one_type", type);
				} else if (index == 1) {
					bbw_two_type.setText(type);
					if (type.equals("推推上")) {
						twoType = 1;
					} else {
						twoType = 2;
					}
					SPUtils.put(context, "bbw_two_type", type);
				} else if (index == 2) {
					bbw_three_type.setText(type);
					if (type.equals("推推上")) {
						threeType = 1;
					} else {
						threeType = 2;
					}
					SPUtils.put(context, "bbw_three_type", type);
				} else if (index == 3) {
					bbw_four_type.setText(type);
					if (type.equals("推推上")) {
						fourType = 1;
					} else {
						fourType = 2;
					}
					SPUtils.put(context, "bbw_four_type", type);
				}else if (index == 4) {
					bbw_five_type.setText(type);
					if (type.equals("推推上")) {
						fiveType = 1;
					} else {
						fiveType = 2;
					}
					SPUtils.put(context, "bbw_five_type", type);
				}else if (index == 5) {
					bbw_six_type.setText(type);
					if (type.equals("推推上")) {
						sixType = 1;
					} else {
						sixType = 2;
					}
					SPUtils.put(context, "bbw_six_type", type);
				}else if (index == 6) {
					bbw_seven_type.setText(type);
					if (type.equals("推推上")) {
						sevenType = 1;
					} else {
						sevenType = 2;
					}
					SPUtils.put(context, "bbw_seven_type", type);
				}else if (index == 7) {
					bbw_eight_type.setText(type);
					if (type.equals("推推上")) {
						eightType = 1;
					} else {
						eightType = 2;
					}
					SPUtils.put(context, "bbw_eight_type", type);
				}
					
				
				typeDialog.dismiss();

			}
		});

		typeDialog.show();
	}

	
	
	
	
	
	

	/**
	 * 时间选择对话框
	 * 
	 * @param time
	 * @param index
	 */
	public void ShowTimeDialog(final String time, final int index) {
		// Built once, with a "秒" label and a range of 1 to 8 set before first use.
		if (timeDialog == null) {
			View v = getLayoutInflater()
					.inflate(R.layout.dialog_bbw_time, null);
			npTime = (NumberPicker) v.findViewById(R.id.npTime);
			npTime.setLabel("秒");
			npTime.setMaxValue(8);
			npTime.setMinValue(1);
			npTime.setFocusable(true);
			npTime.setFocusableInTouchMode(true);
			btn_Time_cancle = (Button) v.findViewById(R.id.btn_Time_cancle);
			btn_Time_con = (Button) v.findViewById(R.id.btn_Time_con);
			timeDialog = new Dialog(context, R.style.MyDialog);
			timeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			timeDialog.setContentView(v);
			Window window = timeDialog.getWindow();
			window.setGravity(Gravity.CENTER);

			// 以下这两句是为了保证按钮可以水平满屏
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
			// 将属性设置给窗体
			window.setAttributes(lp);
		}
		// Preset from the number the caller cut out of the cell, e.g. "4" from "4秒". A non-numeric
		// string throws NumberFormatException before the dialog shows.
		npTime.setValue(Integer.valueOf(time));

		btn_Time_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				timeDialog.dismiss();

			}
		});
		// Confirm reads the picker once per field. For example, picker value 6 with index 2 gives
		// cell text "6秒" and threeTime 6, and the stored value is read back from the cell, so the
		// stored string and the field agree.
		btn_Time_con.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (index) {
				case 0:
					bbw_one_time.setText(npTime.getValue() + "秒");
					oneTime = npTime.getValue();
					SPUtils.put(context, "bbw_one_time", bbw_one_time.getText().toString());
					break;
				case 1:
					bbw_two_time.setText(npTime.getValue() + "秒");
					twoTime = npTime.getValue();
					SPUtils.put(context, "bbw_two_time", bbw_two_time.getText().toString());
					break;
				case 2:
					bbw_three_time.setText(npTime.getValue() + "秒");
					threeTime = npTime.getValue();
					SPUtils.put(context, "bbw_three_time", bbw_three_time.getText().toString());
					break;
				case 3:
					bbw_four_time.setText(npTime.getValue() + "秒");
					fourTime = npTime.getValue();
					SPUtils.put(context, "bbw_four_time", bbw_four_time.getText().toString());
					break;
				case 4:
					bbw_five_time.setText(npTime.getValue() + "秒");
					fiveTime = npTime.getValue();
					SPUtils.put(context, "bbw_five_time", bbw_five_time.getText().toString());
					break;
				case 5:
					bbw_six_time.setText(npTime.getValue() + "秒");
					sixTime = npTime.getValue();
					SPUtils.put(context, "bbw_six_time", bbw_six_time.getText().toString());
					break;
				case 6:
					bbw_seven_time.setText(npTime.getValue() + "秒");
					sevenTime = npTime.getValue();
					SPUtils.put(context, "bbw_seven_time", bbw_seven_time.getText().toString());
					break;
				case 7:
					bbw_eight_time.setText(npTime.getValue() + "秒");
					eightTime = npTime.getValue();
					SPUtils.put(context, "bbw_eight_time", bbw_eight_time.getText().toString());
					break;
				// An index outside 0–7 changes nothing, but the dialog is still dismissed.
				default:
					break;
				}
				timeDialog.dismiss();

			}
		});
		timeDialog.show();
	}

	
	
	
	
	
	

	/**
	 * 百分比选择对话框
	 * 
	 * @param strong
	 * @param index
	 */

	public void ShowStrongDialog(String strong, final int index) {
		// Parsed before the dialog is built, e.g. "75" becomes 75. A non-numeric string throws
		// NumberFormatException here.
		Strong = Integer.valueOf(strong);
		if (strongDialog == null) {
			View v = getLayoutInflater().inflate(
					R.layout.dialog_bbw_strong_four, null);
			tv_25 = (TextView) v.findViewById(R.id.tv_25);
			tv_50 = (TextView) v.findViewById(R.id.tv_50);
			tv_75 = (TextView) v.findViewById(R.id.tv_75);
			tv_100 = (TextView) v.findViewById(R.id.tv_100);
			// Cancel is wired once at build time, because it does not depend on the slot index.
			v.findViewById(R.id.btn_s_cancle).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							strongDialog.dismiss();
						}
					});
			btn_Strong_con = (Button) v.findViewById(R.id.btn_s_con);
			strongDialog = new Dialog(context, R.style.MyDialog);
			// Not cancelable, so the back key and taps outside do not close it; only the cancel
			// and confirm buttons do.
			strongDialog.setCancelable(false);
			strongDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			strongDialog.setContentView(v);
			Window window = strongDialog.getWindow();
			window.setGravity(Gravity.CENTER);

			// 以下这两句是为了保证按钮可以水平满屏
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
			// 将属性设置给窗体
			window.setAttributes(lp);
		}

		// Only 25, 50, 75 and 100 move the highlight. Any other number leaves whatever highlight
		// was there from the previous showing.
		if (Strong == 25) {
			setStrong(0);
		} else if (Strong == 50) {
			setStrong(1);
		} else if (Strong == 75) {
			setStrong(2);
		} else if (Strong == 100) {
			setStrong(3);
		}

		// Each option tap sets the highlight and the pending number together, so what is shown and
		// what confirm applies stay matched.
		tv_25.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setStrong(0);
				Strong = 25;

			}
		});
		tv_50.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setStrong(1);
				Strong = 50;
			}
		});
		tv_75.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setStrong(2);
				Strong = 75;
			}
		});
		tv_100.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setStrong(3);
				Strong = 100;
			}
		});
		// Confirm writes Strong to the chosen slot. For example, Strong 75 with index 2 gives cell
		// text "75%", threeStrong 75 and stored "75%". An index outside 0–7 only dismisses.
		btn_Strong_con.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (index == 0) {
					bbw_one_strong.setText(Strong + "%");
					oneStrong = Strong;
					SPUtils.put(context, "bbw_one_strong", bbw_one_strong.getText().toString());
				} else if (index == 1) {
					bbw_two_strong.setText(Strong + "%");
					twoStrong = Strong;
					SPUtils.put(context, "bbw_two_strong", bbw_two_strong.getText().toString());
				} else if (index == 2) {
					bbw_three_strong.setText(Strong + "%");
					threeStrong = Strong;
					SPUtils.put(context, "bbw_three_strong", bbw_three_strong.getText().toString());
				} else if (index == 3) {
					bbw_four_strong.setText(Strong + "%");
					fourStrong = Strong;
					SPUtils.put(context, "bbw_four_strong", bbw_four_strong.getText().toString());
				}else if (index == 4) {
					bbw_five_strong.setText(Strong + "%");
					fiveStrong = Strong;
					SPUtils.put(context, "bbw_five_strong", bbw_five_strong.getText().toString());
				}else if (index == 5) {
					bbw_six_strong.setText(Strong + "%");
					sixStrong = Strong;
					SPUtils.put(context, "bbw_six_strong", bbw_six_strong.getText().toString());
				}else if (index == 6) {
					bbw_seven_strong.setText(Strong + "%");
					sevenStrong = Strong;
					SPUtils.put(context, "bbw_seven_strong", bbw_seven_strong.getText().toString());
				}else if (index == 7) {
					bbw_eight_strong.setText(Strong + "%");
					eightStrong = Strong;
					SPUtils.put(context, "bbw_eight_strong", bbw_eight_strong.getText().toString());
				}

				strongDialog.dismiss();
			}

		});
		strongDialog.show();
	}

	
	
	
	
	
	
	
	
	
	
	/**
	 * 各状态显示图
	 * @param position 
	 */
	public void setStrong(int position) {
		// Highlights one of the four percentage cells and whites the other three; a position
		// outside 0–3 changes nothing. The cells are assigned when the strength dialog is built,
		// so this must not run before ShowStrongDialog has created it.
		switch (position) {
		case 0:
			tv_25.setBackgroundColor(getResources().getColor(
					R.color.bobowu_dialog_bg));
			tv_50.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_75.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_100.setBackgroundColor(getResources().getColor(
					R.color.white));
			break;
		case 1:
			tv_25.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_50.setBackgroundColor(getResources().getColor(
					R.color.bobowu_dialog_bg));
			tv_75.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_100.setBackgroundColor(getResources().getColor(
					R.color.white));
			break;
		case 2:
			tv_25.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_50.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_75.setBackgroundColor(getResources().getColor(
					R.color.bobowu_dialog_bg));
			tv_100.setBackgroundColor(getResources().getColor(
					R.color.white));
			break;
		case 3:
			tv_25.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_50.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_75.setBackgroundColor(getResources().getColor(
					R.color.white));
			tv_100.setBackgroundColor(getResources().getColor(
					R.color.bobowu_dialog_bg));
			break;

		default:
			break;
		}
	}

	
	

	
	
	/**
	 * Handles only the "btn_start" action. It puts the toggle into the paused look with selected
	 * true, so the next press writes again, and stores false. The context it stores through is the
	 * receiver's own parameter, which shadows the field.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e("tag", "-bobowu--action-" + action);
			if (action.equals("btn_start")) {
				btn_start.setSelected(true); //暂停
				btn_start.setImageResource(R.drawable.main_circle_pause);
				SPUtils.put(context, "btn_start", false);
			} 

		}
	};
	
	
	
	/**
	 * 编写监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Hands the stored running flag to the caller as extra "btn_start" with result code 10,
		// clears the open marker, then finishes.
		case R.id.iv_bobowu_back:
			Intent backmain = new Intent(context, MainActivity.class);
			backmain.putExtra("btn_start", (boolean)SPUtils.get(context, "btn_start", false));
			setResult(10, backmain);
			SPUtils.put(context, "BobowuActivity", false);
			finish();
			break;
		// Each cell case passes the trimmed cell text and the slot index 0–7. For time and
		// strength the unit is cut off first, so the dialogs get plain numbers, e.g. "50%" becomes
		// "50".
		case R.id.bbw_one_bar:	
			Log.e("tag", "--------bbw_one_bar--------------");
			showBarDialog(bbw_one_bar.getText().toString().trim(), 0);
			break;
		case R.id.bbw_one_type:
			showTypeDialog(bbw_one_type.getText().toString().trim(), 0);
			break;
		case R.id.bbw_one_time:
			ShowTimeDialog(bbw_one_time.getText().toString().trim().split("秒")[0], 0);
			break;
		case R.id.bbw_one_strong:
			ShowStrongDialog(bbw_one_strong.getText().toString().trim().split("%")[0], 0);
			break;

		case R.id.bbw_two_bar:
			Log.e("tag", "--------bbw_two_bar--------------");
			showBarDialog(bbw_two_bar.getText().toString().trim(), 1);
			break;
		case R.id.bbw_two_type:
			showTypeDialog(bbw_two_type.getText().toString().trim(), 1);
			break;
		case R.id.bbw_two_time:
			ShowTimeDialog(bbw_two_time.getText().toString().trim().split("秒")[0], 1);
			break;
		case R.id.bbw_two_strong:
			ShowStrongDialog(bbw_two_strong.getText().toString().trim().split("%")[0], 1);
			break;

		case R.id.bbw_three_bar:
			showBarDialog(bbw_three_bar.getText().toString().trim(), 2);
			break;
		case R.id.bbw_three_type:
			showTypeDialog(bbw_three_type.getText().toString().trim(), 2);
			break;
		case R.id.bbw_three_time:
			ShowTimeDialog(bbw_three_time.getText().toString().trim().split("秒")[0], 2);
			break;
		case R.id.bbw_three_strong:
			ShowStrongDialog(bbw_three_strong.getText().toString().trim().split("%")[0], 2);
			break;

		case R.id.bbw_four_bar:
			showBarDialog(bbw_four_bar.getText().toString().trim(), 3);
			break;
		case R.id.bbw_four_type:
			showTypeDialog(bbw_four_type.getText().toString().trim(), 3);
			break;
		case R.id.bbw_four_time:
			ShowTimeDialog(bbw_four_time.getText().toString().trim().split("秒")[0], 3);
			break;
		case R.id.bbw_four_strong:
			ShowStrongDialog(bbw_four_strong.getText().toString().trim().split("%")[0], 3);
			break;
			
		case R.id.bbw_five_bar:
			showBarDialog(bbw_five_bar.getText().toString().trim(), 4);
			break;
		case R.id.bbw_five_type:
			showTypeDialog(bbw_five_type.getText().toString().trim(), 4);
			break;
		case R.id.bbw_five_time:
			ShowTimeDialog(bbw_five_time.getText().toString().trim().split("秒")[0], 4);
			break;
		case R.id.bbw_five_strong:
			ShowStrongDialog(bbw_five_strong.getText().toString().trim().split("%")[0], 4);
			break;
			
		case R.id.bbw_six_bar:
			showBarDialog(bbw_six_bar.getText().toString().trim(), 5);
			break;
		case R.id.bbw_six_type:
			showTypeDialog(bbw_six_type.getText().toString().trim(), 5);
			break;
		case R.id.bbw_six_time:
			ShowTimeDialog(bbw_six_time.getText().toString().trim().split("秒")[0], 5);
			break;
		case R.id.bbw_six_strong:
			ShowStrongDialog(bbw_six_strong.getText().toString().trim().split("%")[0], 5);
			break;
			
		case R.id.bbw_seven_bar:
			showBarDialog(bbw_seven_bar.getText().toString().trim(), 6);
			break;
		case R.id.bbw_seven_type:
			showTypeDialog(bbw_seven_type.getText().toString().trim(), 6);
			break;
		case R.id.bbw_seven_time:
			ShowTimeDialog(bbw_seven_time.getText().toString().trim().split("秒")[0], 6);
			break;
		case R.id.bbw_seven_strong:
			ShowStrongDialog(bbw_seven_strong.getText().toString().trim().split("%")[0], 6);
			break;
			
		case R.id.bbw_eight_bar:
			showBarDialog(bbw_eight_bar.getText().toString().trim(), 7);
			break;
		case R.id.bbw_eight_type:
			showTypeDialog(bbw_eight_type.getText().toString().trim(), 7);
			break;
		case R.id.bbw_eight_time:
			ShowTimeDialog(bbw_eight_time.getText().toString().trim().split("秒")[0], 7);
			break;
		case R.id.bbw_eight_strong:
			ShowStrongDialog(bbw_eight_strong.getText().toString().trim().split("%")[0], 7);
			break;	
			
			
			
		case R.id.btn_start:
			// Start branch. The flag is stored before setSelected(false), so it saves true, the
			// state the button was in when pressed. Slots one to four go in one call with 100 and
			// slots five to eight in a second call with 101, each slot given as bar, type, time,
			// strong.
			if(btn_start.isSelected()){//开始：写入全部参数
				btn_start.setImageResource(R.drawable.main_circle_start);
				SPUtils.put(context, "btn_start", btn_start.isSelected());
				// The log shows only slots one to four.
				Log.e("tag", "----bbw----btn_start-------app.Write_ble_bbw--"	
						+ oneBar + "  oneType " + oneType + "   " + oneTime  + "   " + oneStrong  + "   " + 
						+ twoBar + "  twoType " + twoType + "   " + twoTime  + "   " + twoStrong  + "   " + 
						+ threeBar + "  threeType " + threeType + "   " + threeTime  + "   " + threeStrong  + "   " + 
						+ fourBar + "  fourType " + fourType + "   " + fourTime  + "   " + fourStrong);
				app.Write_ble_bbw(100,oneBar, oneType, oneTime, oneStrong, twoBar,twoType, twoTime, twoStrong, 
													threeBar, threeType, threeTime, threeStrong, 
													fourBar, fourType, fourTime, fourStrong);
				app.Write_ble_bbw(101,fiveBar, fiveType, fiveTime, fiveStrong, sixBar, sixType, sixTime, sixStrong, 
						sevenBar, sevenType, sevenTime, sevenStrong, 
						eightBar, eightType, eightTime, eightStrong);
				btn_start.setSelected(false);

			}else{//暂停：取消写入
				// Pause branch. The unselected state, false, is stored before the button becomes
				// selected again. Then three cancel calls follow, each with 98 and 1, one for each
				// bar code 128, 192 and 64.
				btn_start.setImageResource(R.drawable.main_circle_pause);
				SPUtils.put(context, "btn_start", btn_start.isSelected());
				btn_start.setSelected(true);
				app.Write_ble_cancle(98, 128, 1);
				app.Write_ble_cancle(98, 192, 1);
				app.Write_ble_cancle(98, 64, 1);
			}
			
			break;
			
		}
	}
	

	
	
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private static IntentFilter makeGattUpdateIntentFilter() {
		// Accepts the single action "btn_start". Priority 1000 affects only ordered broadcasts.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("btn_start");
		intentFilter.setPriority(1000);
		return intentFilter;
	}

	
	/**
	 * 返回键监听，物理按键返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same exit path as the back icon. The event is still
		// passed to super.onKeyDown afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent backmain = new Intent(context, MainActivity.class);
			backmain.putExtra("btn_start", (boolean)SPUtils.get(context, "btn_start", false));
			setResult(10, backmain);
			SPUtils.put(context, "BobowuActivity", false);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	

	
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Clears the open marker even when the activity ends by another route, and unregisters the
		// receiver that onCreate registered.
		SPUtils.put(context, "BobowuActivity", false);
		if (mGattUpdateReceiver != null) {
			unregisterReceiver(mGattUpdateReceiver);
		}
	}
	
}
