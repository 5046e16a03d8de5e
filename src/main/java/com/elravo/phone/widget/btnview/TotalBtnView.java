/*
 * Hosts five button layouts inflated from one layout and shows the one matching a key count of 1,
 * 2, 3, 7 or 9. Ten key names start as a shared default string. Names set by index are pushed only
 * to the three-key view or to the multi-button view of the 9 layout, and only when that count is
 * current; changing the count alone does not push them. Click and long-click listeners on the
 * child views are wrapped so each reports a key number for the whole layout instead of the child's
 * own index.
 */
package com.elravo.phone.widget.btnview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.elravo.phone.view.listener.OnBtnClickListener;
import com.elravo.phone.view.listener.OnBtnLongClickListener;

import com.elravo.api.entity.DeviceCustomKeyBean;
import com.elravo.phone.R;

import java.util.List;

public class TotalBtnView extends ConstraintLayout {
    /**
     * Public fields, each the label of one key, indexed 1 to 10 as in setKeyName.
     */
    public String defaultKeyName;
    public String key1Name;
    public String key2Name;
    public String key3Name;
    public String key4Name;
    public String key5Name;
    public String key6Name;
    public String key7Name;
    public String key8Name;
    public String key9Name;
    public String key10Name;
    /**
     * Starts at 2; a value other than 1, 2, 3, 7 or 9 leaves every layout hidden.
     */
    private int keyCount; // 按钮数量 --- 1/2/3/7/9

    private OneButtonView oneKeyButton;  // 一个按钮

    private OneTwoThreeFourSixEightNineButtonView twoKeyButton;  // 两个按钮

    private OneTwoThreeFourSixEightNineButtonView threeKeyButton;  // 三个按钮

    /**
     * A Group sets the visibility of all the views it references, so hiding it hides every button
     * of that layout together.
     */
    private Group sevenKeyGroup;
    private OneButtonView sevenKeyOneButton;  // 七个按钮内 -- 第1个按钮
    private OneButtonView sevenKeyTwoButton;  // 七个按钮内 -- 第2个按钮
    private FiveButtonView sevenKeyFiveButton;  // 七个按钮内 -- 第5个按钮

    private Group tenKeyGroup;
    private OneButtonView tenKeyOneButton;  // 十个按钮内 -- 第1个按钮
    /**
     * Holds the keys of the 9 layout after tenKeyOneButton, so the ids it reports are shifted by
     * one.
     */
    private OneTwoThreeFourSixEightNineButtonView tenKeyNineButton;  // 九个按钮

    private OnBtnClickListener clickListener;  // 按钮点击监听
    private OnBtnLongClickListener longClickListener;  // 按钮长按监听

    public TotalBtnView(@NonNull Context context) {
        this(context, null);
    }

    public TotalBtnView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TotalBtnView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        defaultKeyName = getContext().getString(R.string.custom_name);
        key1Name = defaultKeyName;
        key2Name = defaultKeyName;
        key3Name = defaultKeyName;
        key4Name = defaultKeyName;
        key5Name = defaultKeyName;
        key6Name = defaultKeyName;
        key7Name = defaultKeyName;
        key8Name = defaultKeyName;
        key9Name = defaultKeyName;
        key10Name = defaultKeyName;
        keyCount = 2;
        // Attaches the inflated layout to this view before bindViews looks up the children by id.
        LayoutInflater.from(getContext()).inflate(R.layout.total_btn_view, this, true);
        bindViews();
    }

    private void bindViews() {
        oneKeyButton = findViewById(R.id.btn_view1);
        twoKeyButton = findViewById(R.id.btn_view2);
        threeKeyButton = findViewById(R.id.btn_view3);
        sevenKeyGroup = findViewById(R.id.btn_view7_ly);
        sevenKeyOneButton = findViewById(R.id.btn_view7_1);
        sevenKeyTwoButton = findViewById(R.id.btn_view7_2);
        sevenKeyFiveButton = findViewById(R.id.btn_view7_5);
        tenKeyGroup = findViewById(R.id.btn_view10_ly);
        tenKeyOneButton = findViewById(R.id.btn_view10_1);
        tenKeyNineButton = findViewById(R.id.btn_view10_9);

        // Applies the starting count of 2 now that the children exist; setKeyCount skips
        // visibility while they are still null.
        setKeyCount(keyCount);  // 设置按钮数量
    }

    private void updateButtonTexts() {
        // Only the 3 and 9 layouts receive names here; the 1, 2 and 7 layouts keep the text they
        // already show.
        switch (keyCount) {
            case 3: {
                threeKeyButton.setLabels(key1Name, key2Name, key3Name);  // 设置三个按钮文字
            }
            break;
            case 9: {
                // Key 1 of this layout is the separate tenKeyOneButton, so this view gets key2Name
                // through key10Name.
                tenKeyNineButton.setLabels(key2Name, key3Name, key4Name, key5Name, key6Name, key7Name, key8Name, key9Name, key10Name);  // 设置九个按钮文字
            }
            break;
            default:
                break;
        }
    }

    /**
     * An index outside "1" to "10" is ignored, and a repeated index keeps the last name. A null
     * list or a null index throws NullPointerException from the loop or the string switch. Labels
     * are pushed once, after all names are stored.
     */
    public void setKeyNames(List<DeviceCustomKeyBean> names) {
        for (DeviceCustomKeyBean keyInfo : names) {
            switch (keyInfo.getKeyIndex()) {
                case "1":
                    key1Name = keyInfo.getKeyName();
                    break;
                case "2":
                    key2Name = keyInfo.getKeyName();
                    break;
                case "3":
                    key3Name = keyInfo.getKeyName();
                    break;
                case "4":
                    key4Name = keyInfo.getKeyName();
                    break;
                case "5":
                    key5Name = keyInfo.getKeyName();
                    break;
                case "6":
                    key6Name = keyInfo.getKeyName();
                    break;
                case "7":
                    key7Name = keyInfo.getKeyName();
                    break;
                case "8":
                    key8Name = keyInfo.getKeyName();
                    break;
                case "9":
                    key9Name = keyInfo.getKeyName();
                    break;
                case "10":
                    key10Name = keyInfo.getKeyName();
                    break;
            }
        }
        updateButtonTexts();
    }

    /**
     * Uses the same mapping for one key, and a null keyID throws from the string switch. The new
     * label shows only if that key belongs to the 3 or 9 layout currently set.
     */
    public void setKeyName(String keyID, String name) {
        switch (keyID) {
            case "1":
                key1Name = name;
                break;
            case "2":
                key2Name = name;
                break;
            case "3":
                key3Name = name;
                break;
            case "4":
                key4Name = name;
                break;
            case "5":
                key5Name = name;
                break;
            case "6":
                key6Name = name;
                break;
            case "7":
                key7Name = name;
                break;
            case "8":
                key8Name = name;
                break;
            case "9":
                key9Name = name;
                break;
            case "10":
                key10Name = name;
                break;
        }
        updateButtonTexts();  // 设置选定按钮文字
    }

    public void setKeyCount(int keyCount) {
        this.keyCount = keyCount;
        // Skipped until bindViews has run. All layouts are hidden first, so one layout stays
        // visible, or none for an unsupported count.
        if (oneKeyButton != null) {
            oneKeyButton.setVisibility(GONE);  // 一个按钮
            twoKeyButton.setVisibility(GONE);  // 两个按钮
            threeKeyButton.setVisibility(GONE);  // 三个按钮
            sevenKeyGroup.setVisibility(GONE);  // 七个按钮
            tenKeyGroup.setVisibility(GONE);  // 九个按钮
            if (keyCount == 1) {
                oneKeyButton.setVisibility(VISIBLE);
            } else if (keyCount == 2) {
                twoKeyButton.setVisibility(VISIBLE);
            } else if (keyCount == 3) {
                threeKeyButton.setVisibility(VISIBLE);
            } else if (keyCount == 7) {
                sevenKeyGroup.setVisibility(VISIBLE);
            } else if (keyCount == 9) {
                tenKeyGroup.setVisibility(VISIBLE);
            }
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener clickListener) {
        // A null listener is ignored and the earlier wiring stays; otherwise the listeners on all
        // eight child buttons are replaced.
        if (clickListener == null) return;
        this.clickListener = clickListener;
        // Key 1 is tenKeyOneButton, so this view's ids are shifted up by one; an id of 3 is
        // reported as 4.
        tenKeyNineButton.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClick(int btnID) {
                // 换算为整体按键编号
                clickListener.onBtnClick(btnID + 1);
            }
        });
        // The 7 layout's first two keys are single buttons, so this view's ids are shifted up by
        // two; an id of 1 is reported as 3.
        sevenKeyFiveButton.setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onBtnClick(int btnID) {
                // 换算为整体按键编号
                clickListener.onBtnClick(btnID + 2);
            }
        });
        // These views report their ids with no offset.
        threeKeyButton.setOnBtnClickListener(clickListener);
        twoKeyButton.setOnBtnClickListener(clickListener);
        // Single buttons report fixed numbers: 1 for the first key of each layout and 2 for the
        // second button of the 7 layout.
        oneKeyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBtnClick(1);
            }
        });
        sevenKeyOneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBtnClick(1);
            }
        });
        sevenKeyTwoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBtnClick(2);
            }
        });
        tenKeyOneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onBtnClick(1);
            }
        });
    }

    public void setOnBtnLongClickListener(OnBtnLongClickListener longClickListener) {
        // Only the multi-button view of the 9 layout and the three-key view get a long-click
        // listener, and a null listener is ignored.
        if (longClickListener == null) return;
        this.longClickListener = longClickListener;
        tenKeyNineButton.setOnBtnLongClickListener(new OnBtnLongClickListener() {
            @Override
            public void onBtnLongClick(int btnID) {
                // 换算为整体按键编号
                longClickListener.onBtnLongClick(btnID + 1);
            }
        });
        threeKeyButton.setOnBtnLongClickListener(longClickListener);
    }
}
