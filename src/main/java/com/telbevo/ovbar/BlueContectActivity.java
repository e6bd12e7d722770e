/*
 * Lets the user find BLE devices through BluetoothManagerUtil and connect to one. Scan results
 * arrive in blueCallBack, which adds each new address once to lists, the data behind
 * DeviceListAdapter. A search started from iv_search runs a worker thread that counts
 * searchSeconds down, posting message 3 to han each second and message 1 once it has stopped the
 * scan. Tapping a row sends message 2, on which han stops scanning, calls app.start_right and
 * saves the address under "device_address" in SPUtils. The static tvhandler lets other code
 * refresh the connection label.
 */
package com.telbevo.ovbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevo.ovbar.adapter.DeviceListAdapter;
import com.telbevo.ovbar.application.OvBarApplication;
import com.telbevo.ovbar.ble.BluetoothManagerUtil;
import com.telbevo.ovbar.util.SPUtils;
import com.telbevo.ovbar.util.T;

import java.util.ArrayList;
import java.util.HashMap;

public class BlueContectActivity extends Activity implements BluetoothManagerUtil.BlueCallBack {

    ListView list_device;
    ImageView iv_search;
    int searchSeconds = 0;
    TextView tv_search, tv_contect;
    BluetoothManagerUtil bluetoothManagerUtil;
    DeviceListAdapter deviceListAdapter;
    String address;
    private ArrayList<HashMap<String, String>> lists;

    private HashMap<String, String> hashMap;
    Context context;
    Thread Timethread;
    OvBarApplication app;
    /**
     * Static and public so code outside this activity can post message 0 to refresh tv_contect; it
     * holds the handler of the most recently created instance.
     */
    public static Handler tvhandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_contect);
        context = BlueContectActivity.this;
        app = (OvBarApplication) getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // A Thread can be started only once, so han builds a new one on message 1 to let the next
        // search start again.
        Timethread = new Thread(run);
        if (bluetoothManagerUtil == null) {
            bluetoothManagerUtil = new BluetoothManagerUtil(context, this, han);
        }

        // Scanning starts right away when isFlag() is true; otherwise only a toast is shown.
        if (bluetoothManagerUtil.isFlag()) {
            bluetoothManagerUtil.scanLeDevice(true);
        } else {
            T.showShort(context,
                    context.getResources().getString(R.string.manage_device_cant_conn_blue));
        }

        init();

        initHandle();

    }

    private void initHandle() {
        tvhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // The label is app.isContect, followed by the saved address when one is
                        // stored.
                        if (SPUtils.get(context, "device_address", "").equals("")) {
                            tv_contect.setText(app.isContect);
                        } else {
                            tv_contect.setText(app.isContect
                                    + SPUtils.get(context, "device_address", ""));
                        }

                        break;
                }

            }
        };
    }

    public void init() {
        lists = new ArrayList<HashMap<String, String>>();

        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_contect = (TextView) findViewById(R.id.tv_contect);

        // Shows the saved "tv_contect" text, or the default string, then a space and the saved
        // address, which is empty when none is stored.
        tv_contect.setText(SPUtils.get(context, "tv_contect",
                context.getResources().getString(R.string.tv_contect))
                + " " + SPUtils.get(context, "device_address", ""));

        list_device = (ListView) findViewById(R.id.list_device);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        deviceListAdapter = new DeviceListAdapter(lists, context);

        // Replaces the instance built in onCreate; later scanLeDevice calls from BlueBtn, han and
        // the countdown go to this new one.
        bluetoothManagerUtil = new BluetoothManagerUtil(context, this, han);

        list_device.setAdapter(deviceListAdapter);

        list_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                address = lists.get(position).get("device_address");

                // The connect itself runs on the main thread through han message 2; this thread
                // only sends the message.
                new Thread(new Runnable() {
                    public void run() {

                        han.sendEmptyMessage(2);

                    }
                }).start();

            }
        });

    }

    /**
     * Counts searchSeconds down once per second, sending 3 on each tick, then stops scanning and
     * sends 1.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            // Ten seconds from setAnimation give ten ticks of message 3, about one second apart,
            // before the scan stops.
            while (searchSeconds > 0) {
                han.sendEmptyMessage(3);
                searchSeconds--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            bluetoothManagerUtil.scanLeDevice(false);
            han.sendEmptyMessage(1);
        }
    };

    public void BlueBtn(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // With a saved device, a new search first forgets it: the preference entry is
                // removed, app.right_ble is released through del() and cleared, a disconnect
                // broadcast is sent and the label is reset.
                if (!SPUtils.get(context, "device_address", "").equals("")) {
                    SPUtils.remove(context, "device_address");
                    if (app.right_ble != null) {
                        app.right_ble.del();
                        app.right_ble = null;
                    }

                    BlueContectActivity.this
                            .getApplicationContext()
                            .sendBroadcast(
                                    new Intent(
                                            "com.layne.right.ACTION_GATT_DISCONNECTED_A"));

                    tv_contect.setText(getResources().getString(R.string.tv_contect));

                }

                // Stopping and then starting the scan restarts it, and lists is cleared so results
                // of the new scan refill it from empty.
                setAnimation();
                deviceListAdapter.notifyDataSetChanged();
                lists.clear();
                bluetoothManagerUtil.scanLeDevice(false);
                bluetoothManagerUtil.scanLeDevice(true);
                break;

            case R.id.iv_blue_back:
                finish();
                break;
        }
    }

    public void setAnimation() {
        searchSeconds = 10;

        try {
            // If a search is still running, start() throws and the exception is swallowed. Setting
            // searchSeconds above then just extends that countdown.
            Timethread.start();
        } catch (Exception e) {

        }

        // Spins iv_search about its centre, one turn per 500 ms, until message 1 clears it.
        RotateAnimation rotate1 = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate1.setRepeatCount(Animation.INFINITE);
        rotate1.setInterpolator(new LinearInterpolator());
        rotate1.setDuration(500);
        iv_search.startAnimation(rotate1);
    }

    Handler han = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 carries a Boolean in obj; false replaces the hashMap field with an
                    // empty map.
                    boolean isResult = (Boolean) msg.obj;
                    if (!isResult) {
                        hashMap = new HashMap<String, String>();
                    }

                    break;
                case 1:
                    iv_search.clearAnimation();
                    tv_search.setText("搜索完成");
                    Timethread = new Thread(run);

                    break;
                case 2:
                    // Scanning stops before app.start_right connects; the saved address lets init
                    // show it and BlueBtn forget it later.
                    bluetoothManagerUtil.scanLeDevice(false);

                    Log.e("tag", "---bluetooth--han----switch----address    " + address);

                    app.start_right(address);

                    SPUtils.put(context, "device_address", address);

                    deviceListAdapter.notifyDataSetChanged();

                    break;
                case 3:
                    tv_search.setText("正在搜索...");
                    break;
            }

        };
    };

    @Override
    public void blueCallBack(final HashMap<String, String> hashMap) {
        if (hashMap != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // An address already in lists ends the runnable early, so each device
                        // appears once however many scan results report it.
                        for (HashMap<String, String> value : lists) {
                            if (value.get("device_address").equals(hashMap.get("device_address"))) {
                                return;
                            }
                        }

                        lists.add(hashMap);

                        deviceListAdapter.notifyDataSetChanged(lists);

                    } catch (Exception e) {

                        // Any exception while checking or adding is only printed; if it was thrown
                        // before lists.add, the new map is not added.
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
