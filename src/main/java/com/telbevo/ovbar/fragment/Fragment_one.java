/*
 * Drives the main massage screen: a six-mode circle menu, a 0–60 minute timer, a strength seek
 * bar, a choice of left, middle or right board, and a start/pause button in the centre. Every
 * control writes its value to SPUtils preferences and, only while the "btn_start" preference is
 * true, sends matching write calls through the OvBarApplication object. initView rebuilds the
 * screen from those preferences, including the eight-segment settings used by mode 5. A broadcast
 * receiver registered in onCreateView keeps the pause image and the battery display current until
 * onDestroy unregisters it.
 */
package com.telbevo.ovbar.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbevo.ovbar.BobowuActivity;
import com.telbevo.ovbar.R;
import com.telbevo.ovbar.SpaActivity;
import com.telbevo.ovbar.application.OvBarApplication;
import com.telbevo.ovbar.util.SPUtils;
import com.telbevo.ovbar.util.T;
import com.telbevo.ovbar.view.CircleLayout;

/**
 * Acts as the click, item-click and item-selected listener for its own views. onClick tells the
 * controls apart by view id.
 */
public class Fragment_one extends Fragment implements View.OnClickListener,
		CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener {

	/**
	 * Reports taps through onItemClick and rotation stops through onItemSelected. Both map a slot
	 * index 0–5 to check 1–6.
	 */
	CircleLayout circleLayout;

	//时间添加减去按钮和时间显示控件
	ImageButton time_down, time_add;
	TextView tv_time;

	//卡带类型的选择图片
	ImageView main_bobowu_image,main_zhuanzhuanmei_image,main_tuituishang_image,
			main_titigao_image,main_xuanxuanting_image,main_paipaida_image;

	// 蓝牙连接状态中间图片
	ImageView center_iv;

	// 底部控件的上箭头和下面控件
	ImageView image_up_tj;
	RelativeLayout downLayout_tj;

	// 底部控件的 左波波  中波波  右波波按钮
	ImageView left_bar, middle_bar, right_bar;
	ImageButton image_down_tj;

	// 底部改变总的按摩强度seekbar
	SeekBar seek_bar_str;

	/**
	 * Duration in whole minutes. The plus and minus buttons keep it between 0 and 60. check holds
	 * the mode number 1–6, and 0 means no mode is chosen yet.
	 */
	int time = 0;
	//当前选择的按摩模式
	int check = 0;

	// 上下文
	Context context;

	// BLE 服务
	OvBarApplication app;

	/**
	 * These are static, so they hold the views from the most recently created view of any instance
	 * of this fragment. The receiver and initView both draw on these shared fields.
	 */
	public static ImageButton main_one_battery;
	public static TextView tv_main_one_battery;

    //波波舞各段的波板、类型、时间、强度
	int oneBar=128,oneType=1,oneTime=3,oneStrong=50;
	
	/**
	 * Together with the one* fields above, these make eight segments, each with a bar code, a
	 * type, a time and a strength. The initial values 128, 1, 3 and 50 apply until initView reads
	 * the bbw_* preferences. All eight are sent only when check is 5.
	 */
	int twoBar=128,twoType=1,twoTime=3,twoStrong=50;
	
	int threeBar=128,threeType=1,threeTime=3,threeStrong=50;

	int fourBar=128,fourType=1,fourTime=3,fourStrong=50;
	
	int fiveBar=128,fiveType=1,fiveTime=3,fiveStrong=50;
	
	int sixBar=128,sixType=1,sixTime=3,sixStrong=50;
	
	int sevenBar=128,sevenType=1,sevenTime=3,sevenStrong=50;
	
	int eightBar=128,eightType=1,eightTime=3,eightStrong=50;

	/**
	 * The receiver is registered here and unregistered in onDestroy, so the two calls stay paired
	 * over the fragment's lifetime. initView runs before registration, so the views the receiver
	 * touches already exist when it first fires.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_one, null);
		context = getActivity();
		// 蓝牙服务
		app = (OvBarApplication) getActivity().getApplication();
		// 初始化界面
		initView(v);
		// 注册广播接收者
		getActivity().registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());
		return v;
	}

	/**
	 * Binds the views and restores every control from preferences, in the order battery, centre
	 * button, boards, timer, strength, segment settings, mode. The mode goes last so
	 * showModeAnimation finds all six image views bound.
	 */
	public void initView(View v) {

		//时间减去和添加按钮
		time_down = (ImageButton) v.findViewById(R.id.time_down);
		time_down.setOnClickListener(this);
		time_add = (ImageButton) v.findViewById(R.id.time_add);
		time_add.setOnClickListener(this);

		// 电量图标和文字
		main_one_battery  = (ImageButton) v.findViewById(R.id.main_one_battery);
		tv_main_one_battery = (TextView) v.findViewById(R.id.tv_main_one_battery);
		//播放歌曲
		v.findViewById(R.id.main_one_music).setOnClickListener(this);

		///电量
		tv_main_one_battery.setText(SPUtils.get(context, "right_electric",0).toString()+"%");
		// The same "right_electric" value feeds both the text and setBattery. A stored 45 shows
		// "45%" and the battery_alt_40 icon.
		setBattery(main_one_battery,(Integer) SPUtils.get(context, "right_electric",0));

		//皮皮搭搭
		main_paipaida_image = (ImageView) v.findViewById(R.id.main_paipaida_image);
		//旋旋听
		main_xuanxuanting_image  = (ImageView) v.findViewById(R.id.main_xuanxuanting_image);
		//踮踮高
		main_titigao_image = (ImageView) v.findViewById(R.id.main_titigao_image);
		//推推上
		main_tuituishang_image = (ImageView) v.findViewById(R.id.main_tuituishang_image);
		//波波舞
		main_bobowu_image = (ImageView) v.findViewById(R.id.main_bobowu_image);
		//转转眉
		main_zhuanzhuanmei_image = (ImageView) v.findViewById(R.id.main_zhuanzhuanmei_image);

		circleLayout = (CircleLayout) v.findViewById(R.id.id_menulayout);
		circleLayout.setOnItemClickListener(this);
		circleLayout.setOnItemSelectedListener(this);

		// 中间图片
		center_iv = (ImageView) v.findViewById(R.id.center_iv);
		//设置按摩状态
		center_iv.setSelected(!(Boolean) SPUtils.get(context, "btn_start", false));
		// The selected flag is stored inverted: selected means stopped. A true "btn_start"
		// therefore gives an unselected button with the start image. A false one keeps the
		// layout's own image and makes the button selected.
		if((Boolean) SPUtils.get(context, "btn_start", false)){
			center_iv.setImageResource(R.drawable.main_circle_start);
		}
		center_iv.setOnClickListener(this);

		// 底部控件上箭头和下面的控件
		image_up_tj = (ImageView) v.findViewById(R.id.image_up_tj);
		image_up_tj.setOnClickListener(this);
		downLayout_tj = (RelativeLayout) v.findViewById(R.id.downLayout_tj);
		downLayout_tj.setVisibility(View.INVISIBLE);
		image_down_tj = (ImageButton) v.findViewById(R.id.image_down_tj);
		image_down_tj.setOnClickListener(this);

		// 底部控件的左波波 中波波 右波波按钮
		left_bar = (ImageView) v.findViewById(R.id.left_bar);
		left_bar.setOnClickListener(this);

		middle_bar = (ImageView) v.findViewById(R.id.middle_bar);
		middle_bar.setOnClickListener(this);

		right_bar = (ImageView) v.findViewById(R.id.right_bar);
		right_bar.setOnClickListener(this);


		//初始化左波波  中波波 右波波

		if((Integer) SPUtils.get(context, "choose_bar",1)==1){
			// choose_bar 1, 2 and 3 select left, middle and right. Any other stored value leaves
			// all three unselected. In that case the start, strength, time and mode handlers send
			// no board writes.
			left_bar.setSelected(true);
			middle_bar.setSelected(false);
			right_bar.setSelected(false);
		}else if((Integer) SPUtils.get(context, "choose_bar",1)==2){
			left_bar.setSelected(false);
			middle_bar.setSelected(true);
			right_bar.setSelected(false);
		}else if((Integer) SPUtils.get(context, "choose_bar",1)==3){
			left_bar.setSelected(false);
			middle_bar.setSelected(false);
			right_bar.setSelected(true);
		}
		// 时间显示
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		//设置按摩的时间
		int t=(Integer) SPUtils.get(context, "time",0);
		// Pads single digits so the text always has two minute digits, e.g. 7 becomes "07:00" and
		// 12 becomes "12:00".
		if(t<10){
			tv_time.setText("0"+t+":00");
		}else{
			tv_time.setText(t + ":00");
		}

		// time is read back from the displayed text, not from t. "07:00" splits at ':' into "07",
		// and that parses to 7.
		time =Integer.valueOf(tv_time.getText().toString().trim().split(":")[0]);

		Log.e("", "----one time------------"+time);
		
		// The digital font is loaded from the app's assets each time the view is built. It applies
		// only to the timer text.
		Typeface typeFace =Typeface.createFromAsset(getActivity().getAssets(),"fonts/DS-DIGI.TTF");  
		//设置字体  
		tv_time.setTypeface(typeFace);  

		// 按摩强度变化
		seek_bar_str = (SeekBar) v.findViewById(R.id.seek_bar_str);

		// Restores the strength last saved by sendStrongBroadcast. That method saves it only while
		// running, so a drag made while stopped is not restored here.
		seek_bar_str.setProgress((Integer) SPUtils.get(context, "seek_bar_str", 0));

		//当停止拖拽seekBar时候发送强度Command
		seek_bar_str.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			// Only this callback does work, so a drag produces one strength write when the finger
			// lifts, not one per progress step.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				sendStrongBroadcast();
			}

		});
		
		// Stored bar text maps to a bar code: the bbw_one_bar string resource gives 128, "右波波"
		// gives 64 and "双波波" gives 192. Any other text leaves the field at 128. Segments two to
		// eight below repeat this mapping with their own keys.
		if(SPUtils.get(context, "bbw_one_bar", "左波波").toString().equals(getResources().getString(R.string.bbw_one_bar))){
			oneBar=128;
		}else if(SPUtils.get(context, "bbw_one_bar", "左波波").toString().equals("右波波")){
			oneBar=64;
		}else if(SPUtils.get(context, "bbw_one_bar", "左波波").toString().equals("双波波")){
			oneBar=192;
		}
		
        // Only the exact text "推推上" gives type 1. Any other stored text, including an unrelated
        // value, gives type 2.
        if(SPUtils.get(context, "bbw_one_type", "推推上").toString().equals("推推上")){
      	  oneType=1;
        }else{
      	  oneType=2;
        }
        //分割获取时间
        oneTime=Integer.valueOf(SPUtils.get(context, "bbw_one_time", "3秒").toString().split("秒")[0]);
        //分割获取强度
        oneStrong=Integer.valueOf(SPUtils.get(context, "bbw_one_strong", "50%").toString().split("%")[0]);
        
		
		if(SPUtils.get(context, "bbw_two_bar", "左波波").toString().equals(getResources().getString(R.string.bbw_one_bar))){
			twoBar=128;
		}else if(SPUtils.get(context, "bbw_two_bar", "左波波").toString().equals("右波波")){
			twoBar=64;
		}else if(SPUtils.get(context, "bbw_two_bar", "左波波").toString().equals("双波波")){
			twoBar=192;
		}
		//推推上
        if(SPUtils.get(context, "bbw_two_type", "推推上").toString().equals("推推上")){
        	twoType=1;
        }else{
        	twoType=2;
        }
        //分割获取时间
        twoTime=Integer.valueOf(SPUtils.get(context, "bbw_two_time", "3秒").toString().split("秒")[0]);
        //分割获取强度
        twoStrong=Integer.valueOf(SPUtils.get(context, "bbw_two_strong", "50%").toString().split("%")[0]);
        
        
        if(SPUtils.get(context, "bbw_three_bar", "左波波").toString().equals(getResources().getString(R.string.bbw_one_bar))){
			threeBar=128;
		}else if(SPUtils.get(context, "bbw_three_bar", "左波波").toString().equals("右波波")){
			threeBar=64;
		}else if(SPUtils.get(context, "bbw_three_bar", "左波波").toString().equals("双波波")){
			threeBar=192;
		}
		//推推上
        if(SPUtils.get(context, "bbw_three_type", "推推上").toString().equals("推推上")){
        	threeType=1;
        }else{
        	threeType=2;
        }
        //分割获取时间
        threeTime=Integer.valueOf(SPUtils.get(context, "bbw_three_time", "3秒").toString().split("秒")[0]);
        //分割获取强度
        threeStrong=Integer.valueOf(SPUtils.get(context, "bbw_three_strong", "50%").toString().split("%")[0]);
		
        
        if(SPUtils.get(context, "bbw_four_bar", "左波波").toString().equals(getResources().getString(R.string.bbw_one_bar))){
			fourBar=128;
		}else if(SPUtils.get(context, "bbw_four_bar", "左波波").toString().equals("右波波")){
			fourBar=64;
		}else if(SPUtils.get(context, "bbw_four_bar", "左波波").toString().equals("双波波")){
			fourBar=192;
		}
		//推推上
        if(SPUtils.get(context, "bbw_four_type", "推推上").toString().equals("推推上")){
        	fourType=1;
        }else{
        	fourType=2;
        }
        
        //分割获取时间
        fourTime=Integer.valueOf(SPUtils.get(context, "bbw_four_time", "3秒").toString().split("秒")[0]);
        //分割获取强度
        fourStrong=Integer.valueOf(SPUtils.get(context, "bbw_four_strong", "50%").toString().split("%")[0]);
		
        
        if(SPUtils.get(context, "bbw_five_bar", "左波波").toString().equals(getResources().getString(R.string.bbw_one_bar))){
			fiveBar=128;
		}else if(SPUtils.get(context, "bbw_five_bar", "左波波").toString().equals("右波波")){
			fiveBar=64;
		}else if(SPUtils.get(context, "bbw_five_bar", "左波波").toString().equals("双波波")){
			fiveBar=192;
		}
		//推推上
        if(SPUtils.get(context, "bbw_five_type", "推推上").toString().equals("推推上")){
        	fiveType=1;
        }else{
        	fiveType=2;
        }
        //分割获取时间
        fiveTime=Integer.valueOf(SPUtils.get(context, "bbw_five_time", "3秒").toString().split("秒")[0]);
        //分割获取强度
        fiveStrong=Integer.valueOf(SPUtils.get(context, "bbw_five_strong", "50%").toString().split("%")[0]);
		
        
        if(SPUtils.get(context, "bbw_six_bar", "左波波").toString().equals(getResources().getString(R.string.bbw_one_bar))){
			sixBar=128;
		}else if(SPUtils.get(context, "bbw_six_bar", "左波波").toString().equals("右波波")){
			sixBar=64;
		}else if(SPUtils.get(context, "bbw_six_bar", "左波波").toString().equals("双波波")){
			sixBar=192;
		}
		//推推上
        if(SPUtils.get(context, "bbw_six_type", "推推上").toString().equals("推推上")){
        	sixType=1;
        }else{
        	sixType=2;
        }
        //分割获取时间
        sixTime=Integer.valueOf(SPUtils.get(context, "bbw_six_time", "3秒").toString().split("秒")[0]);
        //分割获取强度
        sixStrong=Integer.valueOf(SPUtils.get(context, "bbw_six_strong", "50%").toString().split("%")[0]);
		
        
        if(SPUtils.get(context, "bbw_seven_bar", "左波波").toString().equals(getResources().getString(R.string.bbw_one_bar))){
			sevenBar=128;
		}else if(SPUtils.get(context, "bbw_seven_bar", "左波波").toString().equals("右波波")){
			sevenBar=64;
		}else if(SPUtils.get(context, "bbw_seven_bar", "左波波").toString().equals("双波波")){
			sevenBar=192;
		}
		//推推上
        if(SPUtils.get(context, "bbw_seven_type", "推推上").toString().equals("推推上")){
        	sevenType=1;
        }else{
        	sevenType=2;
        }
        //分割获取时间
        sevenTime=Integer.valueOf(SPUtils.get(context, "bbw_seven_time", "3秒").toString().split("秒")[0]);
        //分割获取强度
        sevenStrong=Integer.valueOf(SPUtils.get(context, "bbw_seven_strong", "50%").toString().split("%")[0]);
		
        if(SPUtils.get(context, "bbw_eight_bar", "左波波").toString().equals(getResources().getString(R.string.bbw_one_bar))){
			eightBar=128;
		}else if(SPUtils.get(context, "bbw_eight_bar", "左波波").toString().equals("右波波")){
			eightBar=64;
		}else if(SPUtils.get(context, "bbw_eight_bar", "左波波").toString().equals("双波波")){
			eightBar=192;
		}
		//推推上
        if(SPUtils.get(context, "bbw_eight_type", "推推上").toString().equals("推推上")){
        	eightType=1;
        }else{
        	eightType=2;
        }
        //分割获取时间
        eightTime=Integer.valueOf(SPUtils.get(context, "bbw_eight_time", "3秒").toString().split("秒")[0]);
        //分割获取强度
        eightStrong=Integer.valueOf(SPUtils.get(context, "bbw_eight_strong", "50%").toString().split("%")[0]);
		
        // Going through toString lets the value parse whether the preference holds an Integer or a
        // String. The default 0 leads to no animation.
        check=Integer.valueOf(SPUtils.get(context, "check", 0).toString());
        // Replays the animation for the restored mode, so the circle shows the last chosen mode
        // after the view is recreated.
        showModeAnimation(check);
		
	}

	//显示按摩类型动画
	public void showModeAnimation(int mode) {
		// Modes 1 to 6 each give their own image an animation drawable, start it through
		// Animatable, and set the other five images to static backgrounds. This ensures only one
		// animation shows at a time.
		switch (mode) {
		//皮皮搭
		case 1:
			// getDrawable on an animation resource returns a drawable that is cast to Animatable.
			// start() is needed because a newly set animation drawable does not play on its own.
			main_paipaida_image.setImageDrawable(getActivity().getResources().getDrawable(R.anim.paipaida_anim));
			((Animatable) main_paipaida_image.getDrawable()).start();
			
          //旋旋听背景
            main_xuanxuanting_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.xuanxuanting_bg));
          //波波舞背景
            main_bobowu_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bobowu_bg));
          //踮踮高
            main_titigao_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.titigao_bg));
            //推推上
            main_tuituishang_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tuituishang_bg));
            //转转眉
            main_zhuanzhuanmei_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.zhuanzhuanmei_bg));
			break;
		//旋旋听
		case 2:
			main_xuanxuanting_image.setImageDrawable(getActivity().getResources().getDrawable(R.anim.xuanxuanting_anim));
			((Animatable) main_xuanxuanting_image.getDrawable()).start();
			
			//皮皮搭背景
            main_paipaida_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.paipaida_bg));
			 //波波舞背景
            main_bobowu_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bobowu_bg));
          //踮踮高
            main_titigao_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.titigao_bg));
            //推推上
            main_tuituishang_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tuituishang_bg));
            //转转眉
            main_zhuanzhuanmei_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.zhuanzhuanmei_bg));
			break;
		//踮踮高
		case 3:
			main_titigao_image.setImageDrawable(getActivity().getResources().getDrawable(R.anim.titigao_anim));
			((Animatable) main_titigao_image.getDrawable()).start();
			
			 //旋旋听背景
            main_xuanxuanting_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.xuanxuanting_bg));
          //波波舞背景
            main_bobowu_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bobowu_bg));
          //皮皮搭
            main_paipaida_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.paipaida_bg));
            //推推上
            main_tuituishang_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tuituishang_bg));
            //转转眉
            main_zhuanzhuanmei_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.zhuanzhuanmei_bg));
			break;
		//推推上
		case 4:
			main_tuituishang_image.setImageDrawable(getActivity().getResources().getDrawable(R.anim.tuituishang_anim));
			((Animatable) main_tuituishang_image.getDrawable()).start();
			
			 //旋旋听背景
            main_xuanxuanting_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.xuanxuanting_bg));
          //波波舞背景
            main_bobowu_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bobowu_bg));
          //皮皮搭
            main_paipaida_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.paipaida_bg));
            //踮踮高
            main_titigao_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.titigao_bg));
            //转转眉
            main_zhuanzhuanmei_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.zhuanzhuanmei_bg));
			break;
		//波波舞
		case 5:
			main_bobowu_image.setImageDrawable(getActivity().getResources().getDrawable(R.anim.bobowu_anim));
			((Animatable) main_bobowu_image.getDrawable()).start();
			
			 //旋旋听背景
            main_xuanxuanting_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.xuanxuanting_bg));
          //皮皮搭
            main_paipaida_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.paipaida_bg));
            //踮踮高
            main_titigao_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.titigao_bg));
            //推推上
           main_tuituishang_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tuituishang_bg));
            //转转眉
            main_zhuanzhuanmei_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.zhuanzhuanmei_bg));
			break;
		//转转眉
		case 6:
			main_zhuanzhuanmei_image.setImageDrawable(getActivity().getResources().getDrawable(R.anim.zhuanzhuanmei_anim));
			((Animatable) main_zhuanzhuanmei_image.getDrawable()).start();
			
			 //旋旋听背景
            main_xuanxuanting_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.xuanxuanting_bg));
          //波波舞
            main_bobowu_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bobowu_bg));
            //踮踮高
            main_titigao_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.titigao_bg));
            //推推上
            main_tuituishang_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tuituishang_bg));
            //皮皮搭
            main_paipaida_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.paipaida_bg));
			break;

		// Mode 0, meaning none chosen, and any number outside 1–6 leave all six images as they
		// are.
		default:
			break;
		}
	}

	// 当seek bar停止拖动广播当前强度
	protected void sendStrongBroadcast() {
		// Does nothing while stopped, so the dragged value is then neither sent nor saved.
		if ((Boolean) SPUtils.get(context, "btn_start", false)){
			Log.e("tag", "强度大小   "+seek_bar_str.getProgress()+" zuo "+left_bar.isSelected()+"  you "+right_bar.isSelected()+"   "+middle_bar.isSelected());
			
			SPUtils.put(context, "seek_bar_str", seek_bar_str.getProgress());
			
			// Sends the strength only for the selected board: left uses 128, right 64 and middle
			// 192, the same codes the other handlers pass. With no board selected nothing is sent,
			// although the value was already saved.
			if (left_bar.isSelected()) {// 左板打开
				app.Write_ble_Strong(99, 128, 1, seek_bar_str.getProgress());
			} else if (right_bar.isSelected()) {// 右板打开
				app.Write_ble_Strong(99, 64, 1, seek_bar_str.getProgress());
			} else if (middle_bar.isSelected()) {// 中板打开
				app.Write_ble_Strong(99, 192, 1, seek_bar_str.getProgress());
		}
	}
	}

	//当时间修改向底层广播
	protected void sendTimeBroadcast() {
		// Called after every timer tap, including taps at the 0 or 60 bound where time did not
		// change. It first cancels the two boards that are not selected, then writes check, time
		// and strength to the selected one. This method has no mode-5 branch, so Write_ble_type
		// gets check whatever its value.
		if ((Boolean) SPUtils.get(context, "btn_start", false)){
			if (left_bar.isSelected()) {// 左板打开
				app.Write_ble_cancle(98, 192, 1);
				app.Write_ble_cancle(98, 64, 1);
				app.Write_ble_type(98, 128, check, time,seek_bar_str.getProgress());
			} else if (right_bar.isSelected()) {// 右板打开
				app.Write_ble_cancle(98, 128, 1);
				app.Write_ble_cancle(98, 192, 1);
				app.Write_ble_type(98, 64, check, time,seek_bar_str.getProgress());
			} else if (middle_bar.isSelected()) {// 中板打开
				app.Write_ble_cancle(98, 128, 1);
				app.Write_ble_cancle(98, 64, 1);
				app.Write_ble_type(98, 192, check, time,seek_bar_str.getProgress());
			}
		}
		
	}

	/**
	 * Changes mode, plays its animation and, if running, resends the whole state for the new mode.
	 * Position 4, mode 5, may also open the segment editor.
	 */
	@Override
	public void onItemClick(View view, int position, long id, String name) {
		Log.e("tag", "------onItemClick------position--"+position);

		// Circle position p maps to mode p + 1. Positions 0 to 5 become modes 1 to 6. Any other
		// position leaves check unchanged.
		if(position==0){
			check=1;

			showModeAnimation(check);
		}else if(position==5){
			check=6;
			
			showModeAnimation(check);
		}else if(position==4){
			check=5;
			showModeAnimation(check);
			// The editor opens with request code 200 only while the "BobowuActivity" preference is
			// false or absent. onActivityResult reacts to result code 10, not to this request
			// code.
			if(!((Boolean) SPUtils.get(context, "BobowuActivity", false))){
				Intent bbw=new Intent(getActivity(),BobowuActivity.class);
				startActivityForResult(bbw, 200);
			}
		}else if(position==3){
			check=4;
			
			showModeAnimation(check);
		
		}else if(position==2){
			check=3;
			
			showModeAnimation(check);
			
		}else if(position==1){
			check=2;
			
			showModeAnimation(check);
		}
		
		

		// 按摩进行中时发送当前模式
		if ((Boolean) SPUtils.get(context, "btn_start", false)){//发送开始命令
		
			// Mode 5 sends the eight segment groups as two writes of four: segments one to four
			// with 100, and five to eight with 101. These calls do not depend on which board is
			// selected, and no cancel calls go before them.
			if(check==5){
				
				Log.e("tag", "波波舞  "+oneBar+"  "+oneType+"  "+oneTime+"  "+oneStrong+"  "+twoBar+"  "+twoType+"  "+twoTime+"  "+twoStrong+"  "
						+threeBar+"  "+threeType+"  "+threeTime+"  "+threeStrong+"  "+fourBar+"  "+fourType+"  "+fourTime+"  "+fourStrong+"  "+fiveBar+"  "+fiveType+"  "+fiveTime+"  "+fiveStrong+"  "
						+sixBar+"  "+sixType+"  "+sixTime+"  "+sixStrong+"  "+sevenBar+"  "+sevenType+"  "+sevenTime+"  "+sevenStrong+"  "+eightBar+"  "+eightType+"  "+eightTime+"  "+eightStrong);
				
			app.Write_ble_bbw(100, oneBar,oneType,oneTime,oneStrong, twoBar,twoType,twoTime,twoStrong,
					threeBar,threeType,threeTime,threeStrong,
					fourBar,fourType,fourTime,fourStrong);
			app.Write_ble_bbw(101, fiveBar,fiveType,fiveTime,fiveStrong, sixBar,sixType,sixTime,sixStrong,
					sevenBar,sevenType,sevenTime,sevenStrong,
					eightBar,eightType,eightTime,eightStrong);
			
			}else{
			
			// Other modes cancel the two unselected boards before writing the selected one, so
			// only one board runs the new mode. check goes out as is, and a position outside 0–5
			// resends the previous mode.
			if (left_bar.isSelected()) {// 左板打开
				app.Write_ble_cancle(98, 64, 1);
				app.Write_ble_cancle(98, 192, 1);
				app.Write_ble_type(98, 128, check, time,seek_bar_str.getProgress());
			} else if (middle_bar.isSelected()) {// 中板打开
				app.Write_ble_cancle(98, 128, 1);
				app.Write_ble_cancle(98, 64, 1);
				app.Write_ble_type(98, 192, check, time,seek_bar_str.getProgress());
			} else if (right_bar.isSelected()) {// 右板打开
				app.Write_ble_cancle(98, 128, 1);
				app.Write_ble_cancle(98, 192, 1);
				app.Write_ble_type(98, 64, check, time,seek_bar_str.getProgress());
			}
			}
			
		}
		// Saved on every call, running or not, so initView can restore the mode next time.
		SPUtils.put(context, "check", check);
	}

	/**
	 * Mirrors onItemClick except that the slot comes from circleLayout.getChecked(), not from
	 * position. A rotation that lands on slot 4 opens the segment editor the same way a tap does.
	 */
	@Override
	public void onItemSelected(View view, int position, long id, String name) {
		// An index outside 0–5 leaves check unchanged, but the state is still resent if running
		// and check is saved again.
		int checked = circleLayout.getChecked();
		
		Log.e("ttt", "======================="+checked+"  "+SPUtils.get(context, "BobowuActivity", false));
		
		if (checked == 0) {
			check = 1;

			showModeAnimation(check);
		}else if(checked==5){
			check = 6;

			showModeAnimation(check);
		} else if (checked == 4) {
			check = 5;

			showModeAnimation(check);
			
			if(!((Boolean) SPUtils.get(context, "BobowuActivity", false))){
				Intent bbw=new Intent(getActivity(),BobowuActivity.class);
				startActivityForResult(bbw, 200);
			}
			
		} else if (checked == 3) {
			check = 4;

			showModeAnimation(check);
		} else if (checked == 2) {
			check = 3;

			showModeAnimation(check);
		} else if (checked == 1) {
			check = 2;

			showModeAnimation(check);
		} 
		
		if ((Boolean) SPUtils.get(context, "btn_start", false)){
			Log.e("tag", "------select------"+check);
			
			if(check==5){
			
				Log.e("tag", "波波舞selected   "+oneBar+"  "+oneType+"  "+oneTime+"  "+oneStrong+"  "+twoBar+"  "+twoType+"  "+twoTime+"  "+twoStrong+"  "
						+threeBar+"  "+threeType+"  "+threeTime+"  "+threeStrong+"  "+fourBar+"  "+fourType+"  "+fourTime+"  "+fourStrong+"  "+fiveBar+"  "+fiveType+"  "+fiveTime+"  "+fiveStrong+"  "
						+sixBar+"  "+sixType+"  "+sixTime+"  "+sixStrong+"  "+sevenBar+"  "+sevenType+"  "+sevenTime+"  "+sevenStrong+"  "+eightBar+"  "+eightType+"  "+eightTime+"  "+eightStrong);
				
			app.Write_ble_bbw(100, oneBar,oneType,oneTime,oneStrong, twoBar,twoType,twoTime,twoStrong,
				threeBar,threeType,threeTime,threeStrong,
				fourBar,fourType,fourTime,fourStrong);
			app.Write_ble_bbw(101, fiveBar,fiveType,fiveTime,fiveStrong, sixBar,sixType,sixTime,sixStrong,
				sevenBar,sevenType,sevenTime,sevenStrong,
				eightBar,eightType,eightTime,eightStrong);
		
			}else{
			
			if (left_bar.isSelected()) {// 左板打开
				app.Write_ble_cancle(98, 64, 1);
				app.Write_ble_cancle(98, 192, 1);
				app.Write_ble_type(98, 128, check, time,
						seek_bar_str.getProgress());
			} else if (middle_bar.isSelected()) {// 中板打开
				app.Write_ble_cancle(98, 128, 1);
				app.Write_ble_cancle(98, 64, 1);
				app.Write_ble_type(98, 192, check, time,
						seek_bar_str.getProgress());
			} else if (right_bar.isSelected()) {// 右板打开
				app.Write_ble_cancle(98, 128, 1);
				app.Write_ble_cancle(98, 192, 1);
				app.Write_ble_type(98, 64, check, time,
						seek_bar_str.getProgress());
			}
			}
		}
		
		SPUtils.put(context, "check", check);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_iv:
			
			Log.e("tag", "---------click---center_iv--------"+center_iv.isSelected()+"  "+left_bar.isSelected());
			
			// Selected means stopped, so this branch starts the massage. It sends mode 5's segment
			// writes, or the cancel-then-type sequence for the selected board.
			if (center_iv.isSelected()) {// 点击暂停变成播放
				
				center_iv.setImageResource(R.drawable.main_circle_start);
				
		if(check==5){
		  app.Write_ble_bbw(100, oneBar,oneType,oneTime,oneStrong, twoBar,twoType,twoTime,twoStrong,
					threeBar,threeType,threeTime,threeStrong,
					fourBar,fourType,fourTime,fourStrong);
		  app.Write_ble_bbw(101, fiveBar,fiveType,fiveTime,fiveStrong, sixBar,sixType,sixTime,sixStrong,
					sevenBar,sevenType,sevenTime,sevenStrong,
					eightBar,eightType,eightTime,eightStrong);
		}else{
			
				if (left_bar.isSelected()) {// 左板打开
					app.Write_ble_cancle(98, 64, 1);
					app.Write_ble_cancle(98, 192, 1);
					app.Write_ble_type(98, 128, check, time,
							seek_bar_str.getProgress());
				} else if (middle_bar.isSelected()) {// 中板打开
					app.Write_ble_cancle(98, 128, 1);
					app.Write_ble_cancle(98, 64, 1);
					app.Write_ble_type(98, 192, check, time,
							seek_bar_str.getProgress());
				} else if (right_bar.isSelected()) {// 右板打开
					app.Write_ble_cancle(98, 128, 1);
					app.Write_ble_cancle(98, 192, 1);
					app.Write_ble_type(98, 64, check, time,
							seek_bar_str.getProgress());
				} 
			}
				//设置按摩状态
				SPUtils.put(context, "btn_start", center_iv.isSelected());
				// "btn_start" was written from the selected flag before this flip. The saved value
				// therefore equals the new running state: true after starting, false after
				// pausing.
				center_iv.setSelected(false);
				
			} else {// 播放变成暂停

				center_iv.setImageResource(R.drawable.main_circle_pause);
				// Pausing cancels only the selected board. The other two were already cancelled
				// when this board was chosen or started.
				if (left_bar.isSelected()) {// 左板打开
					app.Write_ble_cancle(98, 128, 1);
				} else if (middle_bar.isSelected()) {// 中板打开
					app.Write_ble_cancle(98, 192, 1);
				} else if (right_bar.isSelected()) {// 右板打开
					app.Write_ble_cancle(98, 64, 1);
				}
				
				//设置按摩状态
				SPUtils.put(context, "btn_start", center_iv.isSelected());
				center_iv.setSelected(true);

			}
			
			break;
		case R.id.image_up_tj:

			downLayout_tj.setVisibility(View.VISIBLE);

			break;
		case R.id.time_down:

			// At 0 the display is reset to "00:00" and time stays 0. The value is still saved and
			// resent below.
			if (time == 0) {
			
				T.showShort(context, "已经是最小时间，不能再减少！");
				tv_time.setText("00:00");
			} else {
				time--;
				
		if(time<10){
			tv_time.setText("0"+time + ":00");
		}else{
			tv_time.setText(time + ":00");
		}
				
			}
			//设置按摩的时间
			SPUtils.put(context, "time", time);
			// The timer value is saved before the write, so a later initView shows the same
			// minutes even if the write is skipped while stopped.
			sendTimeBroadcast();
			break;
		case R.id.time_add:

			// The upper bound is checked only for equality. This holds because each tap moves time
			// by one from a value the bounds keep in 0–60.
			if (time == 60) {

				T.showShort(context, "已经是最大时间，不能再增加！");
				tv_time.setText(time + ":00");
			} else {
				time++;
			
				if(time<10){
					tv_time.setText("0"+time + ":00");
				}else{
					tv_time.setText(time + ":00");
				}
			
			}
			//设置按摩的时间
			SPUtils.put(context, "time", time);
			sendTimeBroadcast();
			break;

		case R.id.image_down_tj:
			downLayout_tj.setVisibility(View.INVISIBLE);
			break;
		// The three board buttons act as a single choice: one is selected and the other two
		// cleared. The choice is saved as 1, 2 or 3 for initView.
		case R.id.left_bar://左波波
			left_bar.setSelected(true);
			middle_bar.setSelected(false);
			right_bar.setSelected(false);
			
            SPUtils.put(context, "choose_bar",1);
            
            // While running, a board change cancels the other two boards and writes the current
            // mode, time and strength to the new one. While stopped, only the selection and
            // preference change.
            if ((Boolean) SPUtils.get(context, "btn_start", false)){
			 //关闭中板和右板
			app.Write_ble_cancle(98, 192, 1);
			app.Write_ble_cancle(98, 64, 1);
			app.Write_ble_type(98, 128, check, time,
					seek_bar_str.getProgress());
            }
			break;
		case R.id.middle_bar: //中波波
			left_bar.setSelected(false);
			middle_bar.setSelected(true);
			right_bar.setSelected(false);
			
            SPUtils.put(context, "choose_bar",2);
            if ((Boolean) SPUtils.get(context, "btn_start", false)){
			 //关闭右板和左板
			app.Write_ble_cancle(98, 128, 1);
			app.Write_ble_cancle(98, 64, 1);
			app.Write_ble_type(98, 192, check, time,
					seek_bar_str.getProgress());
            }
			break;
		case R.id.right_bar:
			left_bar.setSelected(false);
			middle_bar.setSelected(false);
			right_bar.setSelected(true);
			
            SPUtils.put(context, "choose_bar",3);
            
            if ((Boolean) SPUtils.get(context, "btn_start", false)){
			 //关闭中板和左板
			app.Write_ble_cancle(98, 128, 1);
			app.Write_ble_cancle(98, 192, 1);
			app.Write_ble_type(98, 64, check, time,
					seek_bar_str.getProgress());
            }
			break;
		case R.id.main_one_music:
			startActivity(new Intent(getActivity(),SpaActivity.class));
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, so any started activity that returns 10 with a "btn_start"
		// extra updates the button. requestCode is not checked.
		switch (resultCode) {
		case 10:
			// Reads the running state that the returning activity put in its extras.
			Bundle bu = data.getExtras();
			boolean btn_start = bu.getBoolean("btn_start");

           // Applies the same inverted encoding as the centre button. Running gives the start
           // image and an unselected button; stopped gives the pause image and a selected button.
           // The preference is updated to match.
           if(btn_start){//点击暂停变成播放
			center_iv.setImageResource(R.drawable.main_circle_start);
			//设置按摩状态
			SPUtils.put(context, "btn_start", btn_start);
			center_iv.setSelected(false);
           }else{
			center_iv.setImageResource(R.drawable.main_circle_pause);
			//设置按摩状态
			SPUtils.put(context, "btn_start", btn_start);
			center_iv.setSelected(true);
           }
           
			Log.e("", "波波舞返回的数据   "+btn_start);
			
			break;
		default:
			break;
		}

	}
	/**
	 * 根据电量设置电池图标
	 */
	public void setBattery(ImageButton iv,int battery){
		// Buckets a percentage into icons: 0 gives alt_0, 1–30 alt_20, 31–60 alt_40, 61–80 alt_60,
		// 81–99 alt_80 and 100 alt_100. A negative value falls into the alt_20 bucket, and a value
		// above 100 leaves the icon unchanged.
		if(battery==0){
			iv.setImageResource(R.drawable.battery_alt_0);
		}else if(battery<=30){
			iv.setImageResource(R.drawable.battery_alt_20);
		}else if(battery<=60){
			iv.setImageResource(R.drawable.battery_alt_40);
		}else if(battery<=80){
			iv.setImageResource(R.drawable.battery_alt_60);
		}else if(battery<=99){
			iv.setImageResource(R.drawable.battery_alt_80);
		}else if(battery==100){
			iv.setImageResource(R.drawable.battery_alt_100);
		}
	}

	// 广播接收者
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		// Handles only the two actions in makeGattUpdateIntentFilter. It touches center_iv and the
		// static battery views, which initView has bound before registration.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			Log.e("abc", "------action-----"+action);

			// Shows the stopped state, with a selected button and the pause image. It does not
			// write the "btn_start" preference, which is assumed to be updated by the sender.
			if (action.equals("btn_start")) {

				// 设置当前状态是停止命令
				center_iv.setSelected(true);
				center_iv.setImageResource(R.drawable.main_circle_pause);

			}else if("electric".equals(action)){
				
				// The level is read from preferences, not from the intent, so the sender must
				// store "right_electric" before broadcasting.
				String right_battery = "" + SPUtils.get(context, "right_electric", 0);
				Log.e("tag", "电量  ------"+right_battery);
				setBattery(main_one_battery, Integer.valueOf(right_battery));
				tv_main_one_battery.setText(Integer.valueOf(right_battery)+"%");
				
			}
		}
	};

	/**
	 * Builds the filter for the two action strings the receiver checks.
	 */
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("btn_start");
		intentFilter.addAction("electric");
		// Priority matters only for ordered broadcasts, where it places this receiver early in the
		// delivery order.
		intentFilter.setPriority(1000);
		return intentFilter;
	}

	/**
	 * Undoes the registration made in onCreateView. getActivity() must still be attached at this
	 * point for the call to reach the same activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁广播接收者
		if (mGattUpdateReceiver != null) {
			getActivity().unregisterReceiver(mGattUpdateReceiver);
		}
	}
}
