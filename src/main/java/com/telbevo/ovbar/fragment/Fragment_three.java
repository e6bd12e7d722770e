/*
 * Shows the user's age, height and weight and the step, calorie and distance goals, and lets each
 * one be edited in a dialog. All six values are read from SPUtils preferences, with defaults when
 * a key is absent. Row clicks reach onClick, which opens the matching dialog or starts
 * AchieveActivity. Each dialog is built the first time it opens and then kept in a field for
 * reuse. Confirming a dialog writes the new value to the row's TextView and saves that text under
 * the same preference key; the three goal dialogs also push the value to static fields of
 * Fragment_two, which must already exist.
 */
package com.telbevo.ovbar.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevo.ovbar.AchieveActivity;
import com.telbevo.ovbar.R;
import com.telbevo.ovbar.numberpi.NumberPicker;
import com.telbevo.ovbar.util.SPUtils;

public class Fragment_three extends Fragment implements View.OnClickListener {

    /**
     * Application context taken from the host activity and used for every SPUtils read and write.
     * The dialogs use getActivity() instead, since they need an activity window.
     */
    Context context;

    /**
     * Row labels. Their text is what the user sees and is also the starting value for each picker,
     * so the picker rows must hold decimal integers.
     */
    TextView tv_age, tv_height, tv_weight, tv_tarbuNum;

    TextView tv_luchNum, tv_xiaohaoNum;

    /**
     * Each dialog field is null until that dialog first opens, then holds the built dialog for the
     * life of this fragment instance.
     */
    Dialog dialogAge;
    Dialog dialogHeight;
    Dialog dialogWeight;
    Dialog dialogTarTotalBushu;
    Dialog dialogXiaohao;
    Dialog dialogLucheng;
    /**
     * Kept as fields so the confirm listeners can read the chosen value.
     */
    NumberPicker npAge, npHeight, npWeight, npXiaohao, npLucheng;
    RelativeLayout rl_tarbushu, rl_xiaohao, rl_luchengNum;
    LinearLayout ly_achieve;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout parameters are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_three, null);
        // Must be set before init, which reads preferences through this context.
        context = getActivity().getApplicationContext();
        init(v);
        return v;
    }

    /**
     * 获取每个组件
     */
    public void init(View v) {

        tv_age = (TextView) v.findViewById(R.id.tv_age);
        tv_height = (TextView) v.findViewById(R.id.tv_height);
        tv_weight = (TextView) v.findViewById(R.id.tv_weight);

        tv_tarbuNum = (TextView) v.findViewById(R.id.tv_tarbuNum);
        tv_xiaohaoNum = (TextView) v.findViewById(R.id.tv_xiaohaoNum);
        tv_luchNum = (TextView) v.findViewById(R.id.tv_luchNum);


        rl_tarbushu = (RelativeLayout) v.findViewById(R.id.rl_tarbushu);
        rl_xiaohao = (RelativeLayout) v.findViewById(R.id.rl_xiaohao);
        rl_luchengNum = (RelativeLayout) v.findViewById(R.id.rl_luchengNum);
        ly_achieve = (LinearLayout) v.findViewById(R.id.ly_achieve);

        // The age, height and weight rows are looked up only to attach the listener; the goal rows
        // are also kept in fields.
        v.findViewById(R.id.ly_age).setOnClickListener(this);
        v.findViewById(R.id.ly_height).setOnClickListener(this);
        v.findViewById(R.id.ly_weight).setOnClickListener(this);

        rl_tarbushu.setOnClickListener(this);
        rl_xiaohao.setOnClickListener(this);
        rl_luchengNum.setOnClickListener(this);

        ly_achieve.setOnClickListener(this);

        // Values are stored as strings, and "" + turns whatever SPUtils returns into text. The
        // picker dialogs later parse these texts with Integer.valueOf, so a stored non-numeric
        // value makes that parse throw.
        tv_age.setText("" + SPUtils.get(context, "Age", "20"));
        tv_height.setText("" + SPUtils.get(context, "Height", "170"));
        tv_weight.setText("" + SPUtils.get(context, "Weight", "56"));
        tv_luchNum.setText("" + SPUtils.get(context, "TarLucheng", "5000"));
        tv_tarbuNum.setText("" + SPUtils.get(context, "TarBushu", "5000"));
        tv_xiaohaoNum.setText("" + SPUtils.get(context, "TarCal", "5000"));

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any id not listed falls to default and does nothing.
        switch (v.getId()) {

            case R.id.rl_tarbushu:
                TarBushuDialog();
                break;
            case R.id.rl_xiaohao:
                XiaohaoDialog();
                break;
            case R.id.rl_luchengNum:
                LuchengDialog();
                break;

            case R.id.ly_age:
                AgeDialog();
                break;
            case R.id.ly_height:
                HeightDialog();
                break;
            case R.id.ly_weight:
                WeightDialog();
                break;
            case R.id.ly_achieve:
                // Starts AchieveActivity with no extras.
                Intent achieve = new Intent(getActivity(), AchieveActivity.class);
                startActivity(achieve);
                break;
            default:
                break;
        }
    }

    /**
     * 个人信息中选择年龄
     */
    public void AgeDialog() {
        // Built once: later calls only show the stored dialog, so the range and starting value are
        // set on the first opening only. After a cancel, the picker keeps whatever was scrolled
        // to, even though the label did not change.
        if (dialogAge == null) {
            Log.e("tag", "------get--------" + getActivity());
            View layout = getActivity().getLayoutInflater().inflate(
                    R.layout.dialog_age, null);
            npAge = (NumberPicker) layout.findViewById(R.id.npAge);
            npAge.setLabel("岁");
            npAge.setMaxValue(120);
            npAge.setMinValue(5);
            npAge.setFocusable(true);
            npAge.setFocusableInTouchMode(true);
            // The range is set before the value, so the default "20" falls between 5 and 120. The
            // label must parse as an int, or Integer.valueOf throws NumberFormatException.
            npAge.setValue(Integer.valueOf("" + tv_age.getText()));
            layout.findViewById(R.id.btn_agecancle).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialogAge.dismiss();
                        }
                    });

            layout.findViewById(R.id.btn_agecon).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The label is updated first and its text is then saved, so the
                            // preference stores exactly what the label shows.
                            tv_age.setText(npAge.getValue() + "");
                            SPUtils.put(context, "Age", tv_age.getText().toString());
                            dialogAge.dismiss();
                        }
                    });

            // Created after the listeners are attached; the listeners reach the dialog through the
            // field, which is set before any button can be clicked.
            dialogAge = new Dialog(getActivity(), R.style.MyDialog);
            // requestWindowFeature has to come before setContentView, as the platform requires.
            dialogAge.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAge.setContentView(layout);

            Window window = dialogAge.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is the display width in pixels minus 60, which leaves a margin around the
            // centered dialog; for example, a 1080-pixel display gives 1020.
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
            window.setAttributes(lp);
        }
        dialogAge.show();
    }


    /**
     * 个人信息中选择身高
     */
    public void HeightDialog() {
        if (dialogHeight == null) {
            // Reuses the age layout and its ids, changing only the title, the label and the range
            // of 50 to 250.
            View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_age, null);
            ((TextView) layout.findViewById(R.id.tvTitle)).setText("身高");
            npHeight = (NumberPicker) layout.findViewById(R.id.npAge);
            npHeight.setLabel("cm");
            npHeight.setMaxValue(250);
            npHeight.setMinValue(50);
            npHeight.setFocusable(true);
            npHeight.setFocusableInTouchMode(true);
            // The starting value comes from the height label, which is "170" on first use.
            npHeight.setValue(Integer.valueOf("" + tv_height.getText()));
            layout.findViewById(R.id.btn_agecancle).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialogHeight.dismiss();
                        }
                    });

            layout.findViewById(R.id.btn_agecon).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            tv_height.setText(npHeight.getValue() + "");
                            SPUtils.put(context, "Height", tv_height.getText().toString());
                            dialogHeight.dismiss();
                        }
                    });

            dialogHeight = new Dialog(getActivity(), R.style.MyDialog);
            dialogHeight.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogHeight.setContentView(layout);

            Window window = dialogHeight.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
            window.setAttributes(lp);
        }
        dialogHeight.show();
    }

    /**
     * 个人信息，选择体重
     */
    public void WeightDialog() {
        if (dialogWeight == null) {
            View layout = getActivity().getLayoutInflater()
                    .inflate(R.layout.dialog_age, null);
            ((TextView) layout.findViewById(R.id.tvTitle)).setText("体重");
            // Same layout and flow as the height dialog, with a range of 20 to 200 and the default
            // "56" inside it.
            npWeight = (NumberPicker) layout.findViewById(R.id.npAge);
            npWeight.setLabel("kg");
            npWeight.setMaxValue(200);
            npWeight.setMinValue(20);
            npWeight.setFocusable(true);
            npWeight.setFocusableInTouchMode(true);
            npWeight.setValue(Integer.valueOf("" + tv_weight.getText()));
            layout.findViewById(R.id.btn_agecancle).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialogWeight.dismiss();
                        }
                    });

            layout.findViewById(R.id.btn_agecon).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            tv_weight.setText(npWeight.getValue() + "");
                            SPUtils.put(context, "Weight", tv_weight.getText().toString());
                            dialogWeight.dismiss();
                        }
                    });

            dialogWeight = new Dialog(getActivity(), R.style.MyDialog);
            dialogWeight.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWeight.setContentView(layout);

            Window window = dialogWeight.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
            window.setAttributes(lp);
        }
        dialogWeight.show();
    }


    /**
     * 目标步数
     */
    public void TarBushuDialog() {
        // Unlike the other dialogs, the step goal uses a free-text EditText, so no range is
        // enforced and nothing here parses the text.
        if (dialogTarTotalBushu == null) {
            View layout = getActivity().getLayoutInflater().inflate(
                    R.layout.dialog_tarbushu, null);
            final EditText edTarBushu = (EditText) layout.findViewById(R.id.edTarBushu);
            // Filled from the label only when the dialog is first built; later openings show
            // whatever was last typed.
            edTarBushu.setText(tv_tarbuNum.getText());
            layout.findViewById(R.id.btn_con).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // The EditText content is copied unparsed, so an empty or non-numeric
                            // entry is shown and saved as is.
                            tv_tarbuNum.setText(edTarBushu.getText());
                            // Reads static views of Fragment_two, so that fragment must already
                            // have created them. If the step tab is selected, its bar shows the
                            // new goal at once; otherwise only mtarStep is updated.
                            if (Fragment_two.TwolyBushu.isSelected()) {
                                Fragment_two.tvBar.setText("目标"
                                        + edTarBushu.getText());
                            } else {
                                Fragment_two.mtarStep = edTarBushu.getText().toString();
                            }
                            // Stored under TarBushu, the key init reads the next time this
                            // fragment creates its view.
                            SPUtils.put(context, "TarBushu", edTarBushu.getText().toString());
                            dialogTarTotalBushu.dismiss();
                        }
                    });
            layout.findViewById(R.id.btn_cancle).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            dialogTarTotalBushu.dismiss();
                        }
                    });

            dialogTarTotalBushu = new Dialog(getActivity(), R.style.MyDialog);
            dialogTarTotalBushu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogTarTotalBushu.setContentView(layout);

            Window window = dialogTarTotalBushu.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
            window.setAttributes(lp);
        }
        dialogTarTotalBushu.show();
    }


    /**
     * 目标卡路里消耗
     */
    public void XiaohaoDialog() {
        // Calorie goal picker: same layout, a range of 0 to 999999, and a starting value from the
        // label, which is "5000" by default.
        if (dialogXiaohao == null) {
            View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_age, null);
            ((TextView) layout.findViewById(R.id.tvTitle)).setText("目标消耗");
            npXiaohao = (NumberPicker) layout.findViewById(R.id.npAge);
            npXiaohao.setLabel("卡");
            npXiaohao.setMaxValue(999999);
            npXiaohao.setMinValue(0);
            npXiaohao.setFocusable(true);
            npXiaohao.setFocusableInTouchMode(true);
            // Logs the label text just before it is parsed, on the first build only.
            Log.e("abc ", "tvXiaohao.getText()  " + tv_xiaohaoNum.getText());
            npXiaohao.setValue(Integer.valueOf("" + tv_xiaohaoNum.getText()));
            layout.findViewById(R.id.btn_agecancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialogXiaohao.dismiss();
                }
            });

            layout.findViewById(R.id.btn_agecon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    tv_xiaohaoNum.setText(npXiaohao.getValue() + "");
                    // Same Fragment_two sync as the step goal, using the calorie tab and the
                    // picker's int value instead of typed text.
                    if (Fragment_two.TwolyCal.isSelected()) {
                        Fragment_two.tvBar.setText("目标"
                                + npXiaohao.getValue());
                    } else {
                        Fragment_two.mtarCal = npXiaohao.getValue() + "";
                    }
                    // Saved from the label, which already holds the picker value.
                    SPUtils.put(context, "TarCal", tv_xiaohaoNum.getText().toString());
                    dialogXiaohao.dismiss();
                }
            });

            dialogXiaohao = new Dialog(getActivity(), R.style.MyDialog);
            dialogXiaohao.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogXiaohao.setContentView(layout);

            Window window = dialogXiaohao.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
            window.setAttributes(lp);
        }
        dialogXiaohao.show();
    }

    /**
     * 目标路程
     */
    public void LuchengDialog() {
        if (dialogLucheng == null) {
            View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_age, null);
            ((TextView) layout.findViewById(R.id.tvTitle)).setText("目标路程");
            // Distance goal picker, built like the calorie one with its own title and label; the
            // default "5000" lies inside the 0 to 999999 range.
            npLucheng = (NumberPicker) layout.findViewById(R.id.npAge);
            npLucheng.setLabel("公里");
            npLucheng.setMaxValue(999999);
            npLucheng.setMinValue(0);
            npLucheng.setFocusable(true);
            npLucheng.setFocusableInTouchMode(true);
            npLucheng.setValue(Integer.valueOf("" + tv_luchNum.getText()));
            layout.findViewById(R.id.btn_agecancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialogLucheng.dismiss();
                }
            });

            layout.findViewById(R.id.btn_agecon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    tv_luchNum.setText(npLucheng.getValue() + "");
                    // The distance version of the goal sync: a selected distance tab shows the new
                    // goal at once; otherwise only mtarLucheng is set.
                    if (Fragment_two.TwolyLucheng.isSelected()) {
                        Fragment_two.tvBar.setText("目标"
                                + npLucheng.getValue());
                    } else {
                        Fragment_two.mtarLucheng = npLucheng.getValue() + "";
                    }
                    // Saved under TarLucheng, the key init reads for the distance label.
                    SPUtils.put(context, "TarLucheng", tv_luchNum.getText().toString());
                    dialogLucheng.dismiss();
                }
            });
            // Dialog creation, window feature, content and width follow the same order as in the
            // other dialogs.
            dialogLucheng = new Dialog(getActivity(), R.style.MyDialog);
            dialogLucheng.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogLucheng.setContentView(layout);

            Window window = dialogLucheng.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
            window.setAttributes(lp);
        }
        dialogLucheng.show();
    }


    @Override
    public void onPause() {
        // Only logs. Nothing is saved here, because each confirm listener writes its value to
        // preferences when it runs.
        Log.e("tag", "--------fragment-three--------onPause----------");
        super.onPause();
    }



}
