/*
 * A RecyclerView that sets itself up in each of its three constructors with a vertical linear
 * layout and a divider between items, so screens using it need no setup of their own.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView{

    public CustomRecyclerView(Context context){
        super(context);
        initSetting(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attributeSet){
        super(context, attributeSet);
        initSetting(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
        initSetting(context);
    }


    /**
     * LinearLayoutManager built from a context lays items out vertically, and orientation 1 passed
     * to DividerItemDecoration is VERTICAL, which draws a line under each item.
     */
    private void initSetting(Context context){
        // 레이아웃 매니저 초기화
        LayoutManager layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);

        // 구분선 추가
        DividerItemDecoration dividerItemDeco = new DividerItemDecoration(context, 1);
        addItemDecoration(dividerItemDeco);
    }

}
