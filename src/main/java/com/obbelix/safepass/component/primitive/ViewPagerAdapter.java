/*
 * Supplies ViewPager pages from a list of playlist entries, each page an image that Glide loads
 * from the entry's uri. getCount reports Integer.MAX_VALUE and instantiateItem wraps the position
 * with modulo, so the same entries repeat as the user pages on. instantiateItem returns the page
 * view itself, which is what isViewFromObject compares and destroyItem removes.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.obbelix.safepass.R;
import com.obbelix.safepass.template.DisplayTemplate;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    ArrayList<DisplayTemplate.PlayList> arrayList = new ArrayList<DisplayTemplate.PlayList>();

    public ViewPagerAdapter(Context context, ArrayList<DisplayTemplate.PlayList> as) {
        mContext = context;
        arrayList = as;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the unbounded pager position onto the list, so position 7 on a 3-item list shows
        // item 1. An empty list gets a blank page instead.
        if (arrayList.isEmpty()) {
            View empty = new View(mContext);
            container.addView(empty);
            return empty;
        }
        // An empty list returns early above, so the modulo never divides by zero.
        int cal_position = position % arrayList.size();
        Context context = mContext;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the view is added to the container explicitly below.
        View view = inflater.inflate(R.layout.pagerview_layout, null);

        ImageView imageView = view.findViewById(R.id.preview_imageView);

        // Values 0, 1 and 2 pick a scale type; any other value keeps the one set in the layout.
        int scale_type = arrayList.get(cal_position).scale_type;
        if(scale_type==0) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if(scale_type==1) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if(scale_type==2) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        container.addView(view);

        Glide.with(mContext)
                .load(arrayList.get(cal_position).uri)
                .into(imageView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    // effectively endless paging; positions wrap around the list
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
