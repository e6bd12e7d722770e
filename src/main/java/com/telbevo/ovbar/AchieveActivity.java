/*
 * Shows today's step totals and the best day on record, all read from step_timeDB. init starts a
 * Timer that messages handb after 500 ms and then every minute. handb reruns today's query on the
 * main thread and derives calories, distance, average speed and two ratio figures. onStart starts
 * a ticker that rewrites tvContectTime each second from OvBarApplication.ContectTimeStart, and
 * handb parses that text back into hours for the speed. onStart also scans every stored day for
 * the highest total and its year and month, and onDestroy stops both the ticker and the Timer.
 */
package com.telbevo.ovbar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbevo.ovbar.application.OvBarApplication;
import com.telbevo.ovbar.sql.step_timeDB;
import com.telbevo.ovbar.util.DateUtil;
import com.telbevo.ovbar.util.MathUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AchieveActivity extends Activity {

    TextView atv_bushu, atv_lucheng, atv_xiaohao, atv_pingjun, tvContectTime;

    TextView tv_year, tv_month;

    OvBarApplication app;

    private Runnable acTicker;
    private Handler acStepTimeHandler;

    Timer dbTimer;

    String sudu;
    step_timeDB step_timedB;
    TextView tv_luchengnumber, tv_xiaohaonumber;
    TextView tvHight, tvHightbushu, tvHightCal;

    String[] DateTime;
    Context context;
    private String date;

    /**
     * One row per stored day from queryAll, holding that day's twelve step counts in indices 0 to
     * 11; index 12 is never filled.
     */
    int[][] dayShuju;

    /**
     * Created on the main thread with the no-argument constructor, so messages posted from the
     * Timer thread are handled on the main thread, where the TextViews can be updated.
     */
    Handler handb = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int ball = 0;

            Cursor c = step_timedB.queryByDate(context, date);
            int[] shuju = new int[12];

            // Columns 1 to 12 of each row are copied into shuju; with several rows for the date,
            // each row overwrites the previous one, so only the last row is summed.
            while (c.moveToNext()) {
                for (int i = 1; i < 13; i++) {
                    shuju[i - 1] = c.getInt(i);
                }
            }
            for (int j = 0; j < shuju.length; j++) {
                ball = ball + shuju[j];
            }

            c.close();

            atv_bushu.setText(ball + "");
            // Calories are steps times 0.11 and distance is steps times app.Buchang times
            // 0.000001, both before getTwoCount formats them; for 1000 steps and a Buchang of 70
            // that gives 110 and 0.07.
            atv_xiaohao.setText(MathUtils.getTwoCount(ball * 0.11));
            atv_lucheng.setText(MathUtils.getTwoCount((double) ball
                    * Integer.valueOf(app.Buchang) * 0.000001));

            // Connection time "hh:mm:ss" converted to hours
            String time = tvContectTime.getText().toString();
            // For "01:30:00" this gives 1 + 30/60 + 0/3600 = 1.5 hours; the text must have three
            // colon-separated numbers or split or valueOf throws.
            double t = Double.valueOf(time.split(":")[0]) + Double.valueOf(time.split(":")[1])
                    / 60.0 + Double.valueOf(time.split(":")[2]) / 3600.0;
            // A zero duration, as at "00:00:00", sets the speed to "0" instead of dividing by
            // zero; otherwise 0.07 over 1.5 hours is about 0.047 before getTwoCount formats it.
            if (atv_lucheng.getText().toString() != null && t != 0) {
                sudu = MathUtils
                        .getTwoCount(Double.valueOf(atv_lucheng.getText().toString()) / t);
            } else {
                sudu = "0";
            }
            atv_pingjun.setText(sudu);

            // These parse the already formatted texts back, so they use the displayed values: 110
            // / 150 is about 0.73 and 0.07 * 1000 / 400 is 0.175, each then passed to
            // getZeroCount.
            tv_xiaohaonumber.setText(MathUtils.getZeroCount(Double.valueOf(atv_xiaohao.getText()
                    .toString()) / 150));

            tv_luchengnumber.setText(MathUtils.getZeroCount(Double.valueOf(atv_lucheng.getText()
                    .toString()) * 1000 / 400));

        }
    };

    /**
     * Click handler taking the tapped view; only iv_achieve_right does anything, closing the
     * screen.
     */
    public void AchieveBtn(View v) {
        switch (v.getId()) {
            case R.id.iv_achieve_right:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_achieve);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        app = (OvBarApplication) getApplication();
        context = AchieveActivity.this;
        step_timedB = new step_timeDB(context);

        init();

    }

    public void init() {
        // The date is fixed once here, so every later handb refresh keeps querying that same day.
        date = DateUtil.getCurrentDateyyyymmdd();
        tvContectTime = (TextView) findViewById(R.id.tvContectTime);
        atv_bushu = (TextView) findViewById(R.id.atv_bushu);
        Log.e("tag", "------init----");
        atv_lucheng = (TextView) findViewById(R.id.atv_lucheng);
        atv_xiaohao = (TextView) findViewById(R.id.atv_xiaohao);
        atv_pingjun = (TextView) findViewById(R.id.atv_pingjun);

        tvHight = (TextView) findViewById(R.id.tvHight);

        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_month = (TextView) findViewById(R.id.tv_month);

        tv_xiaohaonumber = (TextView) findViewById(R.id.tv_xiaohaonumber);
        tv_luchengnumber = (TextView) findViewById(R.id.tv_luchengnumber);

        tvHightbushu = (TextView) findViewById(R.id.tvHightbushu);
        tvHightCal = (TextView) findViewById(R.id.tvHightCal);

        dbTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts an empty message and
        // leaves all UI work to handb.
        dbTimer.schedule(new TimerTask() {
            public void run() {
                handb.sendEmptyMessage(0);
            }
        }, 500, 1000 * 60);

    }

    protected void onStart() {
        super.onStart();
        acStepTimeHandler = new Handler();
        acTicker = new Runnable() {
            public void run() {

                String ContectTime = showTimeCount(System.currentTimeMillis()
                        - OvBarApplication.ContectTimeStart);

                Log.e("tag", "------achieveactivity-----" + "tvContectTime---" + tvContectTime
                        + "-----ContectTime---" + ContectTime + "---atv_bushu-" + atv_bushu);

                tvContectTime.setText(ContectTime);
                long now = SystemClock.uptimeMillis();
                // Aligns the next tick to the next whole second of uptime: at now = 12345 it runs
                // at 13000.
                long next = now + (1000 - now % 1000);
                acStepTimeHandler.postAtTime(acTicker, next);
            }
        };
        // The first run fills tvContectTime at once, so the text is already set when handb first
        // parses it 500 ms after init.
        acTicker.run();

        // Column 0 of each row is kept as the date string and columns 1 to 12 as step counts,
        // which are then summed per day into dayball.
        Cursor cd = step_timedB.queryAll(context);
        dayShuju = new int[cd.getCount()][13];
        DateTime = new String[cd.getCount()];
        int k = 0;
        while (cd.moveToNext()) {
            for (int i = 1; i < 13; i++) {

                dayShuju[k][i - 1] = cd.getInt(i);

            }
            DateTime[k] = cd.getString(0);
            k++;
        }
        int[] dayball = new int[cd.getCount()];
        for (int s1 = 0; s1 < dayball.length; s1++) {
            for (int s2 = 0; s2 < 12; s2++) {
                dayball[s1] = dayball[s1] + dayShuju[s1][s2];
            }
        }
        // Highest daily step count
        int d1 = dayball.length > 0 ? dayball[0] : 0;
        // With no rows d1 stays 0; with ties the strict comparison keeps the first maximum.
        for (int s1 = 0; s1 < dayball.length; s1++) {
            if (d1 < dayball[s1]) {
                d1 = dayball[s1];
            }
        }

        tvHightbushu.setText(d1 + "");

        tvHightCal.setText(MathUtils.getTwoCount(d1 * 0.11));

        String year = "";
        String month = "";
        // Year and month come from the first row whose total equals d1, split on "-"; a date
        // without two parts throws into the catch and leaves the missing part empty.
        for (int s1 = 0; s1 < dayball.length; s1++) {

            if (d1 == dayball[s1]) {
                Log.e("abc", "achieve=== datetime  " + DateTime[s1] + " --i-" + s1);
                try {
                    year = DateTime[s1].split("-")[0];
                    month = DateTime[s1].split("-")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
        tv_year.setText(year);
        tv_month.setText(month + "月");
        tvHight.setText(year + "年" + month + "月");
        cd.close();

        // Without a right_ble connection the ticker is cancelled after its first run, so the clock
        // text stays at the value just shown.
        if (app.right_ble == null) {
            acStepTimeHandler.removeCallbacks(acTicker);
        }

    }

    /**
     * Formats milliseconds as hh:mm:ss: 3,723,000 ms gives hours 1, minutes 2, seconds 3, so
     * "01:02:03". From 360,000,000 ms (100 hours) on it returns "00:00:00", which keeps the hours
     * at two digits.
     */
    public String showTimeCount(long time) {
        String timeText = "00:00:00";
        if (time >= 360000000) {
            return timeText;
        }
        String hourText = "", minuteText = "", secondText = "";
        long hours = time / 3600000;

        hourText = "0" + hours;
        hourText = hourText.substring(hourText.length() - 2, hourText.length());
        long minutes = (time - hours * 3600000) / (60000);
        minuteText = "0" + minutes;
        minuteText = minuteText.substring(minuteText.length() - 2, minuteText.length());
        long seconds = (time - hours * 3600000 - minutes * 60000) / 1000;
        secondText = "0" + seconds;
        secondText = secondText.substring(secondText.length() - 2, secondText.length());
        timeText = hourText + ":" + minuteText + ":" + secondText;
        return timeText;
    }

    /**
     * Stops the ticker's pending run and cancels the Timer so no more refresh messages reach
     * handb.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (acTicker != null) {
            acStepTimeHandler.removeCallbacks(acTicker);
        }
        if (dbTimer != null) {
            dbTimer.cancel();
            dbTimer = null;
        }
    }

}
