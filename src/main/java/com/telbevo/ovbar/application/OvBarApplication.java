/*
 * Holds app-wide Bluetooth state: one connection object for the right-side device, its address,
 * and the activity and context that connection needs. An activity must call setApplication first,
 * which fills Maincontext and Mainactivity and resets the daily step counter when the saved date
 * differs. After that, start_right opens the connection and anew_ble rebuilds it. Each Write_
 * bridge forwards a command only when a connection exists, catches any exception, and then always
 * pauses 100 ms, so back-to-back commands are spaced out. A thread started in onCreate keeps
 * sending command 19 every minute while is_app stays true.
 */
package com.telbevo.ovbar.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telbevo.ovbar.R;
import com.telbevo.ovbar.ble.R_Setble;
import com.telbevo.ovbar.sql.step_timeDB;
import com.telbevo.ovbar.util.DateUtil;
import com.telbevo.ovbar.util.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class OvBarApplication extends Application {
	public Context Maincontext = null;
	public Activity Mainactivity = null;
	public boolean is_app = true;
	public R_Setble right_ble = null;
	public String right_mDeviceAddress = null;
	public String isContect = null;
	public String Buchang = "60";
	public static long ContectTimeStart=0;
	step_timeDB step_timedB;
	@Override
	public void onCreate() {
		super.onCreate();
		// Until start_right creates right_ble, each pass of this loop only sleeps, since Write_ble
		// skips a null connection.
		new Thread(run_electric).start();
	}

	public void setApplication(Activity Mainactivity) {
		this.Mainactivity = Mainactivity;
		Maincontext = Mainactivity.getApplicationContext();
		isContect = Mainactivity.getResources().getString(R.string.tv_contect);
		step_timedB = new step_timeDB(Maincontext);
		Log.e("tag", "app DateUtil.getCurrentDate() "+DateUtil.getCurrentDate()+" 保存的 "
				+SPUtils.get(Maincontext, "ExitDate", ""));
		if(!SPUtils.get(Maincontext, "ExitDate", "").equals(DateUtil.getCurrentDate())){
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			GregorianCalendar gc = new GregorianCalendar();
			Date bdate_xianzai = gc.getTime();
			String date=sdf.format(bdate_xianzai);
			// Today's date as yyyy-MM-dd is the row key. A zero-filled row is inserted only when
			// the query returns a null cursor; a non-null cursor is just closed.
			Cursor cu = step_timedB.queryByDate(Maincontext, date);// 查询数据
			if (cu == null) {

				step_timedB.InsertStepData(Maincontext, "0","0","0","0","0", "0", "0", "0", "0", "0", "0", "0",date);
			}
			if (cu != null) {
				cu.close();
			}
			// The stored step count is reset to "0" whenever the dates differ, whether or not a
			// row was inserted.
			SPUtils.put(Maincontext, "step_number", "0");// 步数
		}
	}

	// 重新连接右手环
	public void anew_ble() {
		// Does nothing when no connection exists. Otherwise the old connection is torn down before
		// a new one is built for the stored right_mDeviceAddress, and then the caller waits 100
		// ms.
		if (right_ble != null) {
			right_ble.del();
			Log.e("tag", "-----app --anew_ble------right_mDeviceAddress--"+ right_mDeviceAddress);
			right_ble = new R_Setble(Maincontext, Mainactivity, right_mDeviceAddress, "right");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any exception from the write is swallowed without output. Only Write_ble_type prints one.
	 */
	public void Write_ble_99(int command, int z, int x1, int y1, int x2, int y2) {
		try {
			if (right_ble != null) {
				right_ble.Write_99(command, z, x1, y1, x2, y2);
			}
		} catch (Exception e) {

		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void Write_ble(int command, int io) {
		try {
			if (right_ble != null) {
				right_ble.Write(command, io);
			}
		} catch (Exception e) {

		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void Write_ble(int command, int x1, int x2, int y, int z) {
		try {
			if (right_ble != null) {
				right_ble.Write(command, x1, x2, y, z);
			}
		} catch (Exception e) {

		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	
	public void Write_ble_type(int command, int type, int number, int massage_time, int intensity) {
		try {
			if (right_ble != null) {
				right_ble.Write_type(command, type, number, massage_time,intensity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void Write_ble_cancle(int command, int io, int type) {
		try {
			if (right_ble != null) {
				right_ble.Write_cancelanmo(command, io, type);
			}
		} catch (Exception e) {

		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void Write_ble_Strong(int command, int type, int io, int strong) {
		try {
			if (right_ble != null) {
				right_ble.Write_Strong(command, type, io, strong);
			}
		} catch (Exception e) {

		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void Write_ble_bbw(int command, int oneBar, int oneType, int oneTime, int oneStrong, int twoBar,
			int twoType, int twoTime, int twoStrong, int threeBar, int threeType, int threeTime, int threeStrong,
			int fourBar, int fourType, int fourTime, int fourStrong) {
		try {
			if (right_ble != null) {
				right_ble.Write_ble_bbw(command, oneBar, oneType, oneTime, oneStrong, twoBar, twoType, twoTime,
						twoStrong, threeBar, threeType, threeTime, threeStrong, fourBar, fourType, fourTime,
						fourStrong);
			}
		} catch (Exception e) {

		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The address is stored even when it is null, but a connection is created only for a non-null
	 * address. The connection uses Maincontext and Mainactivity, which stay null until
	 * setApplication has run.
	 */
	public void start_right(String right_mDeviceAddress) {
		this.right_mDeviceAddress = right_mDeviceAddress;
		if (right_mDeviceAddress != null) {

			right_ble = new R_Setble(Maincontext, Mainactivity, right_mDeviceAddress, "right");

		}
	}

	/**
	 * With no connection, the call on null throws, and the exception is caught and printed,
	 * leaving right_ble null.
	 */
	public void delble() {
		try {
			right_ble.del();
			right_ble = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	// 监测电量：每分钟向右手环发送电量指令19
	Runnable run_electric = new Runnable() {

		@Override
		public void run() {
			// The loop ends only when is_app becomes false. An interrupted sleep is printed and
			// the loop goes on.
			while (is_app) {

				Write_ble(19, 0);
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	};

}
