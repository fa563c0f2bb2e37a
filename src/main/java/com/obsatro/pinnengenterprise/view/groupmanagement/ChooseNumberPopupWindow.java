/*
 * Shows a bottom popup, three quarters of the screen high, where the user picks a group capacity
 * from five preset tiles or types one into an input field. setMinNumber derives the preset values
 * from a minimum and resets the input. Tile clicks, typing and the defaults all store the bare
 * number in chooseNumber, which the confirm button checks against minNumber before passing it to
 * the listener. setChooseIndex and clearFocusable keep tile highlighting, keyboard visibility and
 * input focusability in step, and the input's focus listener strips or adds the 电站 suffix as focus
 * arrives or leaves.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 类的用途：  选择收费套餐
 */
public class ChooseNumberPopupWindow implements View.OnClickListener
{


    private Context mContext;
    /**
     * Lower bound that a confirmed capacity must exceed; it also selects the input hint and is 0
     * until setMinNumber is called with another value.
     */
    private int minNumber = 0;
    private PopupWindow popupWindow;

    private TextView textSure;
    private TextView textTips;

    private FrameLayout frameLayout1, frameLayout2, frameLayout3, frameLayout4, frameLayout5;
    /**
     * The three lists hold the five tiles' frames, check images and labels in the same order, so
     * index i means the same tile in each; setChooseIndex and setMinNumber rely on this.
     */
    private List<FrameLayout> frameLayoutList = new ArrayList<>();

    private ImageView rightImg1, rightImg2, rightImg3, rightImg4, rightImg5;
    private List<ImageView> imageViewList = new ArrayList<>();

    private TextView textNum1, textNum2, textNum3, textNum4, textNum5;
    private List<TextView> textViewList = new ArrayList<>();

    private EditText inputNum;
    /**
     * Every writer stores the number without the 电站 suffix, because confirm parses it with
     * Integer.valueOf.
     */
    private String chooseNumber; //选择的套餐数量
    /**
     * Set only through showPopupwindow, so it must have been given a non-null listener before the
     * confirm button is pressed.
     */
    private OnChooseFinishListener onChooseFinishListener;

    private InputMethodManager mInputMethodManager;

    public ChooseNumberPopupWindow(Context context)
    {
        mContext = context;
        init();
    }

    /**
     * Does nothing while already showing; a null choose listener keeps the earlier one, but the
     * dismiss listener is replaced even by null.
     */
    public void showPopupwindow(View parent, OnChooseFinishListener onChooseFinishListener, PopupWindow.OnDismissListener onDismissListener)
    {
        if (popupWindow.isShowing())
            return;

        if (null != onChooseFinishListener)
            this.onChooseFinishListener = onChooseFinishListener;

        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }

    private void init()
    {
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_choose_number, null);
        // Three quarters of the screen height, e.g. a 1920 px display gives 1440 px.
        int height = (int) ((getScreenHeight() * 1.0f) * 3 / 4);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_animation_card);

        textSure = (TextView) view.findViewById(R.id.text_sure);
        textTips = (TextView) view.findViewById(R.id.text_tips);
        textSure.setOnClickListener(this);
        frameLayout1 = view.findViewById(R.id.frame_num1);
        frameLayout2 = view.findViewById(R.id.frame_num2);
        frameLayout3 = view.findViewById(R.id.frame_num3);
        frameLayout4 = view.findViewById(R.id.frame_num4);
        frameLayout5 = view.findViewById(R.id.frame_num5);

        frameLayoutList.add(frameLayout1);
        frameLayoutList.add(frameLayout2);
        frameLayoutList.add(frameLayout3);
        frameLayoutList.add(frameLayout4);
        frameLayoutList.add(frameLayout5);

        frameLayout1.setOnClickListener(this);
        frameLayout2.setOnClickListener(this);
        frameLayout3.setOnClickListener(this);
        frameLayout4.setOnClickListener(this);
        frameLayout5.setOnClickListener(this);

        rightImg1 = view.findViewById(R.id.right_img1);
        rightImg2 = view.findViewById(R.id.right_img2);
        rightImg3 = view.findViewById(R.id.right_img3);
        rightImg4 = view.findViewById(R.id.right_img4);
        rightImg5 = view.findViewById(R.id.right_img5);

        imageViewList.add(rightImg1);
        imageViewList.add(rightImg2);
        imageViewList.add(rightImg3);
        imageViewList.add(rightImg4);
        imageViewList.add(rightImg5);

        textNum1 = view.findViewById(R.id.text_num1);
        textNum2 = view.findViewById(R.id.text_num2);
        textNum3 = view.findViewById(R.id.text_num3);
        textNum4 = view.findViewById(R.id.text_num4);
        textNum5 = view.findViewById(R.id.text_num5);

        textViewList.add(textNum1);
        textViewList.add(textNum2);
        textViewList.add(textNum3);
        textViewList.add(textNum4);
        textViewList.add(textNum5);

        inputNum = view.findViewById(R.id.input_num);
        inputNum.setOnClickListener(this);
        // Starts unfocusable so no keyboard appears when the popup opens; the input_num click case
        // makes it focusable on demand.
        inputNum.setFocusable(false);
        inputNum.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                String text = inputNum.getText().toString();
                if (hasFocus)
                {
                    // On gaining focus, text longer than two characters is treated as ending in
                    // the two-character 电站 suffix, which is stripped so the user edits the bare
                    // number, e.g. "300电站" becomes "300" with the cursor at 3.
                    if (text.length() > 2)
                    {
                        inputNum.setText(text.substring(0, text.length() - 2));
                        inputNum.setSelection(text.length() - 2);
                    } else
                    {
                        inputNum.setHint("");
                    }
                } else
                {
                    // On losing focus, a number above minNumber is shown with the suffix; anything
                    // else is cleared and the hint matching minNumber is restored.
                    if (!TextUtils.isEmpty(text) && Integer.valueOf(text) > minNumber)
                    {
                        inputNum.setText(Integer.valueOf(text) + "电站");
                    } else
                    {
                        inputNum.setText("");
                        if (minNumber == 0)
                            inputNum.setHint("其他数额");
                        else
                            inputNum.setHint("大于" + minNumber + "的数额");
                    }
                }

            }
        });

        // Rejects an insertion when the field holds only ".", when a 0 is typed into an empty
        // field, or when the field already has four characters, so typed values stay at most four
        // characters with no leading zero.
        inputNum.setFilters(new InputFilter[]{new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                if (dest.toString().equals(".")) //禁止首字符为“.”
                    return "";
                else if (source.equals("0") && TextUtils.isEmpty(dest)) //禁止首字符为0
                    return "";
                else if (dest.length() > 3) //最多输入四位数
                    return "";
                else
                    return null;
            }
        }});

        inputNum.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Suffixed text comes from the losing-focus branch rather than typing, so it
                // resets the prompt and leaves chooseNumber alone; bare text is the live typed
                // value and becomes the selection.
                if (TextUtils.isEmpty(editable) || editable.toString().contains("电站"))
                {
                    textTips.setText("请选择容量");
                } else
                {
                    chooseNumber = editable.toString();

                    textTips.setText(String.format(Locale.CHINA, "已选择“品能云托管升级群组容量%1$s电站”", chooseNumber));
                }

            }
        });

        // Must run after all views are bound, since it writes inputNum and the tile labels; it
        // fills the tiles for the default minimum of 0.
        setMinNumber(minNumber);

    }

    /**
     * 设置最小值
     *
     * @param minNumber 最小数量
     */
    public void setMinNumber(int minNumber)
    {
        this.minNumber = minNumber;
        // Clearing the text fires afterTextChanged, which resets the tip to the prompt.
        inputNum.setText("");
        if (this.minNumber == 0)
            inputNum.setHint("其他数额");
        else
            inputNum.setHint("大于" + minNumber + "的数额");

        // Tile i shows the base tier times i+1, e.g. a minimum of 150 gives base 200 and tiles
        // 200, 400, 600, 800, 1000, while 0 gives 100 to 500.
        for (int i = 0; i < textViewList.size(); i++)
        {
            TextView textView = textViewList.get(i);
            textView.setText(String.valueOf(getMinNumber(this.minNumber) * (i + 1)) + "电站");
        }

        // The base tier becomes the default selection, though this call highlights no tile.
        chooseNumber = String.valueOf(getMinNumber(this.minNumber));

    }

    private int getScreenHeight()
    {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getHeight();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.text_sure:
                // Accepts only a value strictly above minNumber; the listener runs before dismiss.
                if (Integer.valueOf(chooseNumber) > minNumber)
                {
                    onChooseFinishListener.onChooseFinish(chooseNumber);
                    dismiss();
                } else
                {
                    ToastUtil.showMessage("请输入大于" + minNumber + "的数额");
                }
                break;
            case R.id.frame_num1:
                // setChooseIndex goes first because dropping the input's focus runs its
                // losing-focus branch, whose text change resets the tip; the tile's tip must be
                // written after that. The label up to 电站 gives the number, e.g. "400电站" gives
                // "400".
                setChooseIndex(0);
                chooseNumber = textNum1.getText().toString();
                chooseNumber = chooseNumber.substring(0, chooseNumber.indexOf("电站"));
                textTips.setText(String.format(Locale.CHINA, "已选择“品能云托管升级群组容量%1$s电站”", chooseNumber));
                break;
            case R.id.frame_num2:
                setChooseIndex(1);
                chooseNumber = textNum2.getText().toString();
                chooseNumber = chooseNumber.substring(0, chooseNumber.indexOf("电站"));
                textTips.setText(String.format(Locale.CHINA, "已选择“品能云托管升级群组容量%1$s电站”", chooseNumber));
                break;
            case R.id.frame_num3:
                setChooseIndex(2);
                chooseNumber = textNum3.getText().toString();
                chooseNumber = chooseNumber.substring(0, chooseNumber.indexOf("电站"));
                textTips.setText(String.format(Locale.CHINA, "已选择“品能云托管升级群组容量%1$s电站”", chooseNumber));
                break;
            case R.id.frame_num4:
                setChooseIndex(3);
                chooseNumber = textNum4.getText().toString();
                chooseNumber = chooseNumber.substring(0, chooseNumber.indexOf("电站"));
                textTips.setText(String.format(Locale.CHINA, "已选择“品能云托管升级群组容量%1$s电站”", chooseNumber));
                break;
            case R.id.frame_num5:
                setChooseIndex(4);
                chooseNumber = textNum5.getText().toString();
                chooseNumber = chooseNumber.substring(0, chooseNumber.indexOf("电站"));
                textTips.setText(String.format(Locale.CHINA, "已选择“品能云托管升级群组容量%1$s电站”", chooseNumber));
                break;
            case R.id.input_num:
                // Index 5 matches no tile, so every tile is un-highlighted without hiding the
                // keyboard; the input is then made focusable and the keyboard forced open.
                setChooseIndex(5);
                inputNum.setFocusable(true);
                inputNum.setFocusableInTouchMode(true);
                inputNum.requestFocus();
                inputNum.findFocus();
                mInputMethodManager.showSoftInput(inputNum, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.activity_create_group:
                inputNum.setFocusable(false);
                break;
        }
    }

    private void setChooseIndex(int chooseIndex)
    {
        // Indices 0 to 4 select a tile and also drop the input's focus and keyboard; 5 is the
        // typed-input case.
        if (chooseIndex < 5)
            clearFocusable();

        // The chosen tile gets the highlighted background and a white label, the others the plain
        // background and a black label.
        for (int i = 0; i < frameLayoutList.size(); i++)
        {
            if (i == chooseIndex)
            {
                frameLayoutList.get(i).setBackground(mContext.getResources().getDrawable(R.drawable.operation_create_station));
                textViewList.get(i).setTextColor(mContext.getResources().getColor(R.color.white));
            } else
            {
                frameLayoutList.get(i).setBackground(mContext.getResources().getDrawable(R.drawable.operation_back_home));
                textViewList.get(i).setTextColor(mContext.getResources().getColor(R.color.black));

            }
        }
    }

    //清除默认聚焦
    private void clearFocusable()
    {
        // Switching focusability off on a focused view clears its focus, which runs the focus
        // listener's losing-focus branch.
        inputNum.setFocusable(false);
        if (mInputMethodManager.isActive())
            mInputMethodManager.hideSoftInputFromWindow(inputNum.getWindowToken(), 0);
    }


    /**
     * 获取最接近的套餐数量
     *
     * @param number 输入的数量
     * @return 最接近的数量
     */
    private int getMinNumber(int number)
    {
        // Rounds strictly up to the next tier of 100, 200, 500 or 1000, so a value equal to a tier
        // moves on: 99 gives 100, 100 gives 200, 700 gives 1000, and 1000 or more comes back
        // unchanged.
        if (number < 100)
            return 100;
        else if (number < 200)
            return 200;
        else if (number < 500)
            return 500;
        else if (number < 1000)
            return 1000;
        else
            return number;
    }

    /**
     * Receives the accepted number, without suffix, as a string.
     */
    public interface OnChooseFinishListener
    {
        void onChooseFinish(String chooseNumber);
    }
}
