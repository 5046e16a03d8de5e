/*
 * Wraps an EditText, inflated from a layout, together with a right-hand button area that holds a
 * clear button and a password-visibility toggle. The constructor reads the styled attributes into
 * fields, and initViews then inflates the layout, applies those fields to the EditText and wires
 * up the listeners. A TextWatcher shows or hides the buttons as the text becomes non-empty or
 * empty. updatePadding reserves right padding equal to the button area's measured width, so the
 * text does not run under the buttons. setEnabled repeats the visibility rules, and
 * isPasswordInputType decides whether the toggle may appear.
 */
package com.elravo.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elravo.phone.R;

public class EditTextLayout extends FrameLayout {
    
    public EditText editText;
    private ImageView clearButton;
    private ImageView passwordSwitch;
    private View rightBtnContainer;
    /**
     * Records whether the last text change left non-empty text, so padding is recomputed only when
     * the field goes from empty to non-empty, not on every keystroke.
     */
    private boolean hasContent;
    
    // ========================        XML属性        =============================
    
    private String hint; //hint
    
    private float textSize; //字体大小
    private int textColor;
    private int hintTextColor;
    
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    
    /**
     * -1 means no etl_inputType was given, so the input type from the inflated layout is kept.
     */
    private int inputType;//输入框的输入类型
    private int typefaceStyle;//字形
    /**
     * -1 means no limit; 0 is still applied and produces a filter that accepts no characters.
     */
    private int maxLength;//最大输入长度
    /**
     * Applied only when greater than zero; -1 and 0 both leave the layout's line settings alone.
     */
    private int maxLines;//最大行数
    private int gravity;//输入框的定位
    private int imeOptions;
    
    private boolean showIcon; //是否显示右侧的按钮区域
    private int clearIconRes;//清空文字按钮图标
    private int switchIconRes;//显示密码按钮图标
    private int leftMargin;
    private int rightMargin;
    
    private int compoundDrawableRes;//左侧图标
    private int compoundDrawablePadding;//左侧图标和编辑框的间距
    
    public EditTextLayout(Context context){
        this(context, null);
    }
    
    public EditTextLayout(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }
    
    
    @SuppressLint("ResourceType")
    public EditTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // defStyleAttr goes to super but not to obtainStyledAttributes, so theme default styles do
        // not affect these values.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditTextLayout);
        hint = ta.getString(R.styleable.EditTextLayout_etl_hint);
        textColor = ta.getColor(R.styleable.EditTextLayout_etl_textColor, 0xff666666);
        hintTextColor = ta.getColor(R.styleable.EditTextLayout_etl_hintTextColor, 0xff999999);
        // The default of 30 is in pixels, because initViews applies textSize with COMPLEX_UNIT_PX.
        textSize = ta.getDimension(R.styleable.EditTextLayout_etl_textSize, 30);
        inputType = ta.getInt(R.styleable.EditTextLayout_etl_inputType, -1);
        typefaceStyle = ta.getInt(R.styleable.EditTextLayout_etl_typefaceStyle, Typeface.NORMAL);
        maxLength = ta.getInt(R.styleable.EditTextLayout_etl_maxLength, -1);
        maxLines = ta.getInt(R.styleable.EditTextLayout_etl_maxLines, -1);
        gravity = ta.getInt(R.styleable.EditTextLayout_etl_gravity_, Gravity.CENTER_VERTICAL);
        imeOptions = ta.getInt(R.styleable.EditTextLayout_etl_imeOptions, EditorInfo.IME_ACTION_NONE);
        showIcon = ta.getBoolean(R.styleable.EditTextLayout_etl_showIcon, true);
        clearIconRes = ta.getResourceId(R.styleable.EditTextLayout_etl_clearIcon, 0);
        switchIconRes = ta.getResourceId(R.styleable.EditTextLayout_etl_switchIcon, 0);
        // Adding 0.5F before the int cast rounds to the nearest pixel: 14.6 becomes 15 and 14.4
        // becomes 14.
        leftMargin = (int) (ta.getDimension(R.styleable.EditTextLayout_etl_marginLeft, 0) + 0.5F);
        rightMargin = (int) (ta.getDimension(R.styleable.EditTextLayout_etl_marginRight, 0) + 0.5F);
        compoundDrawableRes = ta.getResourceId(R.styleable.EditTextLayout_etl_compoundDrawable, 0);
        compoundDrawablePadding = (int) (ta.getDimension(R.styleable.EditTextLayout_etl_compoundDrawablePadding, 0) + 0.5F);
        
        // The default paddings are 5dp horizontally and 12dp vertically, converted for the device;
        // at density 2.0 that is 10px and 24px.
        float paddingNormal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        float paddingTopNormal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        
        // These paddings are read by plain attribute index rather than by a styleable constant;
        // the lint suppression on the constructor allows passing plain ints here.
        paddingLeft = (int) (ta.getDimension(
                15, paddingNormal) + 0.5F);
        paddingRight = (int) (ta.getDimension(
                16, paddingNormal) + 0.5F);
        paddingTop = (int) (ta.getDimension(
                17, paddingTopNormal) + 0.5F);
        paddingBottom = (int) (ta.getDimension(
                14, paddingTopNormal) + 0.5F);
        // Recycling before initViews is fine because every value has already been copied into a
        // field, and initViews reads only those fields.
        ta.recycle();
        initViews(context);
    }
    
    private void initViews(Context context){
        // With attachToRoot true the returned root is this FrameLayout, so the findViewById calls
        // search the inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.edit_text_layout, this, true);
        editText = root.findViewById(R.id.edit_text);
        rightBtnContainer = root.findViewById(R.id.right_btn_container);

        rightBtnContainer.setVisibility(showIcon ? VISIBLE : GONE);
        editText.setCompoundDrawablePadding(compoundDrawablePadding);
        editText.setCompoundDrawablesWithIntrinsicBounds(compoundDrawableRes, 0, 0, 0);
        
        editText.setHint(hint);
        editText.setImeOptions(imeOptions);
        editText.setGravity(gravity);
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintTextColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // setFilters replaces any filters declared in the layout, leaving only the length limit.
        if (maxLength >= 0){
            InputFilter[] FilterArray = new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            };
            editText.setFilters(FilterArray);
        }
        if (maxLines > 0){
            editText.setMaxLines(maxLines);
            editText.setEllipsize(TextUtils.TruncateAt.END);
            editText.setSingleLine();
        }
        
        clearButton = root.findViewById(R.id.edit_password_clear);
        if (clearIconRes != 0){
            clearButton.setImageResource(clearIconRes);
        }
        passwordSwitch = root.findViewById(R.id.switch_password_type);
        if (switchIconRes != 0){
            passwordSwitch.setImageResource(switchIconRes);
        }

        // The cast requires the toggle's parent in the layout to be a LinearLayout, otherwise it
        // throws ClassCastException. The margins are changed in place on the existing params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) passwordSwitch.getLayoutParams();
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;

        if (inputType != -1){
            editText.setInputType(inputType);
        }
        // Keeps the current typeface and applies the configured style to it, for example
        // Typeface.BOLD.
        editText.setTypeface(editText.getTypeface(), typefaceStyle);
        
        editText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            
            }
            
            @Override
            public void afterTextChanged(Editable s){
                if (s.length() > 0){
                    clearButton.setVisibility(VISIBLE);
                    if (isPasswordInputType(inputType)){
                        passwordSwitch.setVisibility(VISIBLE);
                    }
                    // By this point the clear button is VISIBLE, so the padding measured here
                    // includes its width.
                    if (s.length() > 0 && !hasContent) {
                        updatePadding();
                        hasContent = true;
                    }

                    // The selected state lets selector drawables style the field differently when
                    // it has text.
                    editText.setSelected(true);
                }else{
                    clearButton.setVisibility(GONE);
                    passwordSwitch.setVisibility(GONE);
                    hasContent = false;
                    // The buttons are hidden first, so the measured width shrinks and the right
                    // padding drops back.
                    updatePadding();

                    editText.setSelected(false);
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                // Setting null empties the text, which makes afterTextChanged run with empty text
                // and hide both buttons.
                editText.setText(null);
                editText.requestFocus();
            }
        });
        passwordSwitch.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                // The toggle's selected state records whether the password is shown in plain text:
                // selected means plain text.
                if (v.isSelected()){
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    v.setSelected(false);
                }else{
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    v.setSelected(true);
                }
                // Moves the caret to the end of the text after the transformation method changes.
                editText.setSelection(editText.getText().toString().length());
                editText.requestFocus();
            }
        });
        // The toggle starts hidden for non-password types. The watcher never shows it for them,
        // and neither does setEnabled.
        if (!isPasswordInputType(inputType)){
            passwordSwitch.setVisibility(GONE);
        }

        // Sets the initial padding using the button visibility configured above.
        updatePadding();
    }

    private void updatePadding() {
        // UNSPECIFIED lets the container report its natural width even before the first layout
        // pass. For example, 10px of padding plus a measured width of 40px gives 50px of right
        // padding.
        rightBtnContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        editText.setPadding(paddingLeft, paddingTop,
                paddingRight + rightBtnContainer.getMeasuredWidth(), paddingBottom);
    }

    private boolean isPasswordInputType(int inputType){
        // Masking keeps only the class and variation bits and drops flags, so 129 combined with
        // TYPE_TEXT_FLAG_NO_SUGGESTIONS still counts as a text password.
        final int variation =
                inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation
                == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || variation
                == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }


    /** Makes the field a password field, as etl_inputType="129" (text password) does from XML. */
    public void enablePasswordMode(){
        // The inputType field is updated as well, so the watcher shows the toggle on the next
        // non-empty text change.
        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        editText.setInputType(inputType);
    }

    public EditText getEditText(){
        return editText;
    }
    
    public CharSequence getText(){
        return editText.getText();
    }
    
    public void setHint(String hint){
        this.hint = hint;
        editText.setHint(hint);
    }
    
    public void setHintTextColor(int textColor){
        editText.setHintTextColor(textColor);
    }
    
    public void setIconVisible(boolean isVisible){
        rightBtnContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }
    
    public void disableTextInteraction(){
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The inner EditText is enabled separately, because enabling the FrameLayout alone does
        // not reach its children.
        editText.setEnabled(enabled);
        if (enabled) {
            // The clear button comes back only when text is present, matching the watcher's rule.
            if (editText.getText().length() > 0){
                clearButton.setVisibility(VISIBLE);
            }
            if (isPasswordInputType(inputType)){
                passwordSwitch.setVisibility(VISIBLE);
            }
            updatePadding();
        } else {
            // When the field is disabled, both buttons are hidden and the padding shrinks to
            // match.
            clearButton.setVisibility(GONE);
            passwordSwitch.setVisibility(GONE);
            updatePadding();
        }
    }
    
    public void setText(String text){
        editText.setText(text);
    }

    public void setText(int resid){
        editText.setText(resid);
    }
    
    public void setTextColor(int color){
        editText.setTextColor(color);
    }
}
