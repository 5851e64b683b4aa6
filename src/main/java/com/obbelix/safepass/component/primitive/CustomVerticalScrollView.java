/*
 * Lays out a vertically scrolling grid, three items per row, of either template cards (an inflated
 * layout with a checkbox over the template's image, its name, its formatted creation date and an
 * optional apply button) or plain clickable images. Each card adds one entry to six parallel
 * lists, so index i names the same card in the checkboxes, buttons, both listener lists, the size
 * layouts and the templates. showRemoveIcon relies on that alignment to switch every card between
 * a selection mode and its normal click handlers. Item sizes come from the measured width: items
 * added before the first onMeasure are sized there, and later ones are sized when added.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.template.DisplayTemplate;

import java.util.ArrayList;

public class CustomVerticalScrollView extends ScrollView {
    /**
     * The only direct child of this ScrollView; each row is a horizontal layout stacked inside it.
     */
    private LinearLayout mVerticalLinearLayout;
    /**
     * The row that receives the next item; it is replaced by a fresh row once it holds three
     * children.
     */
    private LinearLayout mLinearLayout;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    /**
     * Stays false until the first onMeasure; until then the add methods leave item sizes to the
     * inflated layout.
     */
    private boolean isMeasured = false;
    /**
     * Holds only the plain image items, so adding images never shifts the indices of the card
     * lists below.
     */
    private ArrayList<ImageView> images;
    /**
     * Index-aligned with buttons, both listener lists, layouts and displayTemplates; both card
     * overloads append to all six together.
     */
    private ArrayList<CheckBox> checkboxs;
    private ArrayList<Button> buttons;
    private ArrayList<OnClickListener> mCheckboxListeners;
    private ArrayList<DisplayTemplate> displayTemplates;
    private ArrayList<OnClickListener> mButtonListeners;


    private ArrayList<LinearLayout> layouts;

    /**
     * True while cards are in selection mode, where checking a box marks its template as selected.
     */
    private boolean misShowRemoveIcon = false;

    public boolean getRemoveIconStatus() {
        return misShowRemoveIcon;
    }

    /**
     * One flag for all images: the most recent image add call decides how onMeasure sizes every
     * image.
     */
    private boolean mMargin = false;
    /**
     * Divides the width so three items fit in a row with some spare; at 1080 px each item is 354
     * px wide, 1062 px in total.
     */
    private float w_divider = 3.05f;
    private float h_divider = 1.5f;

    public CustomVerticalScrollView(Context context){
        super(context);
        this.mContext = context;
        this.images = new ArrayList<>();
        this.checkboxs = new ArrayList<>();
        this.buttons = new ArrayList<>();
        this.mCheckboxListeners = new ArrayList<>();
        this.displayTemplates = new ArrayList<>();
        this.mButtonListeners = new ArrayList<>();
        this.layouts = new ArrayList<>();
        initLinearLayout();

    }
    /**
     * When selection mode has installed its checked-change listener, each box that actually
     * changes state also clears its template's selected flag.
     */
    public void UncheckAll() {
        for (CheckBox checkBox: this.checkboxs) {
            checkBox.setChecked(false);
        }
    }
    public void CheckAll() {
        for (CheckBox checkBox : this.checkboxs) {
            checkBox.setChecked(true);
        }
    }
    /**
     * True enters selection mode: boxes show the custom tick drawable, their click listeners are
     * dropped and a checked-change listener mirrors the state into the template at the same index,
     * while buttons turn gray and lose their listeners. False hides the tick and restores each
     * stored listener by index.
     */
    public void showRemoveIcon(boolean isBool) {
        this.misShowRemoveIcon = isBool;
        if (isBool) {
            for (int i = 0; i < checkboxs.size(); i++) {
                checkboxs.get(i).setButtonDrawable(mContext.getDrawable(R.drawable.custom_checkbox));
                checkboxs.get(i).setOnClickListener(null);
                checkboxs.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The listener finds the toggled box's index by comparing it against the
                        // list, then updates the template at that same index.
                        for(int i =0; i<checkboxs.size(); i++) {
                            if(checkboxs.get(i).equals(compoundButton)) {
                                if(b) {
                                    displayTemplates.get(i).setSelected(true);

                                }
                                else {
                                    displayTemplates.get(i).setSelected(false);
                                }
                            }
                        }
                    }
                });
                checkboxs.get(i).invalidate();
            }
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).setOnClickListener(null);
                buttons.get(i).setBackgroundColor(mContext.getColor(R.color.icon_gray));
            }
        }
        else {
            for (int i = 0; i < checkboxs.size(); i++) {
                checkboxs.get(i).setButtonDrawable(null);
                // Restoring by index works only because checkboxs and mCheckboxListeners were
                // appended in the same order.
                checkboxs.get(i).setOnClickListener(mCheckboxListeners.get(i));
                checkboxs.get(i).invalidate();
            }
            for (int i = 0; i < buttons.size(); i++) {
                // Items added by the three-argument overload stored null here, so their hidden
                // buttons get no listener back.
                buttons.get(i).setOnClickListener(mButtonListeners.get(i));
                buttons.get(i).setBackgroundColor(mContext.getColor(R.color.main));
            }
        }
    }

    /**
     * All views are removed before initLinearLayout because a ScrollView accepts only one direct
     * child; adding a second container would throw.
     */
    public void clear() {
        removeAllViews();
        initLinearLayout();
        images.clear();
        checkboxs.clear();
        buttons.clear();
        mCheckboxListeners.clear();
        mButtonListeners.clear();
        displayTemplates.clear();
        layouts.clear();
    }

    private void initLinearLayout() {
        mVerticalLinearLayout = new LinearLayout(mContext);
        mVerticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mVerticalLinearLayout.setGravity(Gravity.CENTER);
        this.addView(mVerticalLinearLayout);

        mLinearLayout = makeLinearLayout();
    }

    /**
     * Appends a new full-width horizontal row to the vertical container and returns it, so callers
     * make it the current row.
     */
    private LinearLayout makeLinearLayout() {
        LinearLayout tempLinearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tempLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        tempLinearLayout.setLayoutParams(params);
        mVerticalLinearLayout.addView(tempLinearLayout);
        return tempLinearLayout;
    }

    public void addCustomView(Drawable drawable, OnClickListener checkbox_listener, OnClickListener apply_listener, DisplayTemplate displayTemplate, boolean hide_applyBtn) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        // The row is passed as parent with attachToRoot false so the root gets LinearLayout
        // params, but the view is only added after the row-full check below.
        View v = inflater.inflate(R.layout.layoutinflater_templatelist, mLinearLayout,false);

        TextView title = v.findViewById(R.id.s1_text1);
        title.setText(displayTemplate.getTemplate_name());
        String created_at = displayTemplate.formattedCreatedDate();
        TextView sub = v.findViewById(R.id.s1_text2);
        sub.setText(created_at);

        CheckBox checkBox = v.findViewById(R.id.s1_checkbox);

        // The template image is drawn as the checkbox background and the tick is removed until
        // selection mode sets one.
        checkBox.setBackground(drawable);
        checkBox.setButtonDrawable(null);
        checkBox.setGravity(Gravity.TOP);


        ImageView imageView = v.findViewById(R.id.ivTemplateListItem);
        imageView.setImageDrawable(drawable);
        imageView.setClipToOutline(true);
        if(hide_applyBtn) {
            Button apply_button = v.findViewById(R.id.s1_button);
            apply_button.setVisibility(View.GONE);
        } else {
            Button apply_button = v.findViewById(R.id.s1_button);
            apply_button.setOnClickListener(apply_listener);
        }

        // Example with a measured width of 1080: w = (int)(1080 / 3.05) = 354 and h = 354 * 1920 /
        // 540 = 1258 after integer division.
        if (isMeasured) {
            // item height keeps a 540:1920 portrait ratio
            int w = (int)(mWidth / w_divider);
            int h = (w * 1920 / 540);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            View view = v.findViewById(R.id.linearlayout_template_list_checkbox);
            view.setLayoutParams(params);
        }

        // The appends below keep all six lists the same length and in the same order.
        checkBox.setOnClickListener(checkbox_listener);
        checkboxs.add(checkBox);

        Button button = v.findViewById(R.id.s1_button);
        buttons.add(button);
        mCheckboxListeners.add(checkbox_listener);
        mButtonListeners.add(apply_listener);
        layouts.add((LinearLayout) v.findViewById(R.id.linearlayout_template_list_checkbox));
        displayTemplates.add(displayTemplate);
        // three items per row
        if (mLinearLayout.getChildCount() == 3) mLinearLayout = makeLinearLayout();
        mLinearLayout.addView(v);
        return;
    }

    /**
     * Adds a card whose apply button is always hidden and returns its checkbox as a View for the
     * caller to use.
     */
    public View addCustomView(Drawable drawable, OnClickListener checkbox_listener, DisplayTemplate displayTemplate) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layoutinflater_templatelist, mLinearLayout,false);

        TextView title = v.findViewById(R.id.s1_text1);
        title.setText(displayTemplate.getTemplate_name());
        String created_at = displayTemplate.formattedCreatedDate() ;
        TextView sub = v.findViewById(R.id.s1_text2);
        sub.setText(created_at);

        CheckBox checkBox = v.findViewById(R.id.s1_checkbox);
        checkBox.setBackground(drawable);
        checkBox.setButtonDrawable(null);
        checkBox.setGravity(Gravity.TOP);

        Button apply_button = v.findViewById(R.id.s1_button);
        apply_button.setVisibility(View.GONE);

        if (isMeasured) {
            int w = (int)(mWidth / w_divider);
            int h = (w * 1920 / 540);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            View view = v.findViewById(R.id.linearlayout_template_list_checkbox);
            view.setLayoutParams(params);
        }

        checkBox.setOnClickListener(checkbox_listener);
        checkboxs.add(checkBox);
        Button button = v.findViewById(R.id.s1_button);
        buttons.add(button);
        mCheckboxListeners.add(checkbox_listener);
        // A null placeholder keeps mButtonListeners aligned with buttons even though this card has
        // no apply action.
        mButtonListeners.add(null);
        layouts.add((LinearLayout) v.findViewById(R.id.linearlayout_template_list_checkbox));
        displayTemplates.add(displayTemplate);
        if (mLinearLayout.getChildCount() == 3) mLinearLayout = makeLinearLayout();
        mLinearLayout.addView(v);
        return checkBox;
    }


    /**
     * Adds an image sized at the 540:1920 ratio; it clears mMargin, so onMeasure will size every
     * image this way.
     */
    public void addCustomView(int drawableId, OnClickListener listener) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(drawableId);
        mMargin = false;

        if (isMeasured) {
            int w = (int)(mWidth / w_divider);
            int h = (w * 1920 / 540);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            imageView.setLayoutParams(params);
        }

        imageView.setOnClickListener(listener);
        images.add(imageView);

        if (mLinearLayout.getChildCount() == 3) mLinearLayout = makeLinearLayout();
        mLinearLayout.addView(imageView);
    }

    /**
     * Adds an image with only its width fixed, height wrapping its content and 5 px margins on
     * each side.
     */
    public void addCustomViewWithMargin(int drawableResourceId, OnClickListener listener) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(drawableResourceId);
        mMargin = true;

        if (isMeasured) {
            int w = (int)(mWidth / w_divider);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(params);
        }

        imageView.setOnClickListener(listener);
        images.add(imageView);

        if (mLinearLayout.getChildCount() == 3) mLinearLayout = makeLinearLayout();
        mLinearLayout.addView(imageView);
    }


    /**
     * Records the size, marks the view measured, then resets the params of every image and card
     * layout so items added before measuring are sized too.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        mWidth = w;
        mHeight = h;
        isMeasured = true;

        if (images.size() > 0) {
            for (ImageView i : images) {
                LinearLayout.LayoutParams params;
                if (mMargin) {
                    // Ten is taken off to cover the 5 px left and right margins: at 1080 px, 354
                    // becomes 344.
                    params = new LinearLayout.LayoutParams((int) (mWidth / w_divider) - 10, LayoutParams.WRAP_CONTENT);
                } else {
                    int width = (int) (mWidth / w_divider);
                    int height = (width * 1920 / 540);
                    params = new LinearLayout.LayoutParams(width, height);
                }


                if(mMargin)
                params.setMargins(5, 5, 5, 5);
                params.gravity = Gravity.CENTER;
                i.setLayoutParams(params);
            }
        }
        if(layouts.size()>0) {
            for(LinearLayout linearLayout : layouts) {
                int width = (int) (mWidth / w_divider);
                // Cards are 20 px shorter in proportion than at add time: 354 wide gives (334 *
                // 1920) / 540 = 1187 high.
                int height = ((width - 20) * 1920 / 540);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER;
                linearLayout.setLayoutParams(params);
            }

        }

    }
}
