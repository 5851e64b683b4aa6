package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.listener.OnItemClickListener;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.schedule.ContentSchedule;
import com.obbelix.safepass.schedule.ScheduleBlock;
import com.obbelix.safepass.template.DisplayTemplate;
import com.obbelix.safepass.util.FileIO;

import java.io.File;
import java.util.ArrayList;

/**
 * 컨텐츠 스케줄 목록의 RecyclerView에 사용될 Adapter (어댑터, 중개자 ViewHolder 설정)
 * 컨텐츠 스케줄 UI 레이아웃: layout/item_schedule.xml
 */
public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder> {
    /**
     * Binds ContentSchedule items. In delete mode each row shows a selection checkbox and its
     * Apply button is grayed and ignored.
     */
    private Context context;
    private ArrayList<ContentSchedule> scheduleList;
    OnItemClickListener onItemClickListener;
    OnItemClickListener onApplyClickListener;
    private boolean isDeleteMode = false;

    /**
     * RecyclerView의 Adapter 작동을 위한 생성자
     * @param context RecyclerView 작동 Context
     * @param scheduleList ContentSchedule 객체들의 ArrayList
     * @param onItemClickListener ScheduleViewHolder 클릭 시 콜백
     * @param onApplyClickListener ScheduleViewHolder의 Apply 버튼 클릭 시 콜백
     */
    public ScheduleListAdapter(Context context, ArrayList<ContentSchedule> scheduleList, OnItemClickListener onItemClickListener, OnItemClickListener onApplyClickListener) {
        this.scheduleList = scheduleList;
        this.onItemClickListener = onItemClickListener;
        this.onApplyClickListener = onApplyClickListener;
        this.context = context;
    }

    /**
     * '삭제 모드' 진입/탈출시 RecyclerView의 Adapter의 메소드를 호출하여 ViewHolder UI 갱신
     * @param isDeleteMode '삭제 모드'인지의 여부 Flag
     */
    public void setDeleteMode(boolean isDeleteMode) {
        // Rebinds every row so checkbox visibility and Apply button color follow the new flag.
        this.isDeleteMode = isDeleteMode;
        this.notifyDataSetChanged();
    }

    protected class ScheduleViewHolder extends RecyclerView.ViewHolder {
        public ScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bind(ContentSchedule schedule) {
            TextView tvScheduleName = itemView.findViewById(R.id.tvScheduleName);
            tvScheduleName.setText(schedule.name);

            TextView tvIsScheduleApplied = itemView.findViewById(R.id.tvIsScheduleApplied);
            tvIsScheduleApplied.setVisibility(schedule.isApplied ? View.VISIBLE : View.GONE);

            LinearLayout layoutAppliedAIDNames = itemView.findViewById(R.id.layoutAppliedAIDNames);
            // Rows are recycled, so chips from the previously bound schedule must be cleared first
            // or they would pile up.
            layoutAppliedAIDNames.removeAllViews();
            // aidNames is comma-separated, for example "A,B" gives two chips. The isEmpty check
            // matters because splitting "" yields one empty element, which would add a blank chip.
            if (!schedule.aidNames.isEmpty()) {
                String[] aidNameList = schedule.aidNames.split(",");
                for (int i = 0; i < aidNameList.length; ++i)
                    layoutAppliedAIDNames.addView(makeAIDNameTextView(itemView.getContext(), aidNameList[i]));
            }

            LinearLayout layoutScheduleContentList = itemView.findViewById(R.id.layoutScheduleContentList);
            // Cleared for the same recycling reason before block views are re-added.
            layoutScheduleContentList.removeAllViews();
            addContentBlockSubView(layoutScheduleContentList, schedule);

            CheckBox chkScheduleSelected = itemView.findViewById(R.id.chkScheduleSelected);
            chkScheduleSelected.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
            // On a recycled view, setChecked can fire the previous binding's listener. That
            // listener matches by the name text just set above, so it writes this schedule's own
            // value back.
            chkScheduleSelected.setChecked(schedule.isSelected);
            chkScheduleSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Matches by name, so every schedule sharing this name gets the same selected
                    // flag.
                    for (ContentSchedule s : scheduleList) {
                        if (s.name.equals(tvScheduleName.getText())) {
                            s.isSelected = b;
                            Log.d("Read_DB", "select schedule : " + s.name  + " //  value : " + b);
                        }
                    }
                }
            });

            // Schedule Apply 버튼 클릭 시 콜백
            Button btnScheduleApply = itemView.findViewById(R.id.btnScheduleApply);
            // Grayed in delete mode to match the click being ignored below.
            if (isDeleteMode)
                btnScheduleApply.setBackgroundColor(context.getColor(R.color.icon_gray));
            else
                btnScheduleApply.setBackgroundColor(context.getColor(R.color.main));
            btnScheduleApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so it follows moves. It is RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    int itemIndex = getAbsoluteAdapterPosition();
                    // 삭제 모드에서 클릭이 되지 않도록.
                    if(onApplyClickListener != null && !isDeleteMode) // 직접 apply 버튼 누름
                        onApplyClickListener.onItemClick(v, itemIndex);
                }
            });
        }
    }

    /**
     * view must be the row containing chkScheduleSelected. setChecked also fires that row's
     * checkbox listener, which stores the same value again.
     */
    public void toggleDeleteSelection(View view, int itemIndex) {
        ContentSchedule s = scheduleList.get(itemIndex);
        s.isSelected = !s.isSelected;

        CheckBox chkScheduleSelected = view.findViewById(R.id.chkScheduleSelected);
        chkScheduleSelected.setChecked(s.isSelected);
    }

    public int getSelectedItemCount() {
        int count = 0;
        for (ContentSchedule s : scheduleList) {
            if (s.isSelected)
                ++count;
        }
        return count;
    }

    @NonNull
    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // LayoutInflater의 inflate() 메소드를 통해 View의 객체를 생성 (item_schedule.xml)
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);

        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {
        // ArrayList에서 ContentSchedule 객체를 가져온다.
        ContentSchedule schedule = scheduleList.get(position);

        // 개별 카드 클릭 시 콜백
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so it is current only until the list
                // changes and rows rebind.
                onItemClickListener.onItemClick(v, position);
            }
        });
        // ViewHolder의 화면 구축을 ScheduleViewHolder의 bind() 메소드를 호출하며 입력
        holder.bind(schedule);
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    /**
     * 한 스케줄 내의 모든 블록들의 정보를 UI 뷰로 추가하는 메소드 (item_schedule.xml - layoutScheduleContentList > layout_schedule_block.xml)
     * @param parent ScheduleViewHolder의 LinearLayout 인스턴스
     * @param schedule 현재 ViewHolder가 표시할 ContentSchedule 인스턴스
     */
    private void addContentBlockSubView(LinearLayout parent, ContentSchedule schedule) {
        // The template list is fetched once per schedule, not once per block.
        GlobalDeviceDataSet data = GlobalDeviceDataSet.getInstance();
        ArrayList<DisplayTemplate> displayTemplates = data.getAllDisplayTemplate();

        for (ScheduleBlock block : schedule.scheduleBlocks) {
            // LinearLayout 인스턴스 생성
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without attaching so the parent's LayoutParams apply, then added explicitly
            // at the end of the loop.
            LinearLayout scheduleBlockLayout = (LinearLayout) inflater.inflate(R.layout.layout_schedule_block, parent, false);

            // 미리보기 이미지 뷰
            ImageView ivTemplatePreview = scheduleBlockLayout.findViewById(R.id.ivTemplatePreview);
            // Clips the thumbnail to the outline of its background shape.
            ivTemplatePreview.setClipToOutline(true);
            // The first template with a matching id wins. If none matches, the preview keeps its
            // inflated state.
            for (DisplayTemplate t : displayTemplates) {
                // 모든 템플릿 중 그에 맞는 템플릿을 찾을 때까지 순서대로 비교한다.
                if (t.template_id == block.templateId) {
                    // 썸네일 파일 이름
                    String thumbnailFileName = "schedule_thumbnail_" + t.template_name + ".bmp";
                    if (FileIO.existFile(parent.getContext(), thumbnailFileName)) {
                        // 썸네일 파일 존재할 경우
                        String filePath = new File(parent.getContext().getFilesDir(), thumbnailFileName).getPath();
                        // decodeFile returns null for an unreadable file, which leaves the preview
                        // empty.
                        Bitmap thumbnailBitmap = BitmapFactory.decodeFile(filePath);
                        ivTemplatePreview.setImageBitmap(thumbnailBitmap);
                    }
                    else {
                        // 썸네일 파일 존재하지 않을 경우
                        ivTemplatePreview.setImageDrawable(null);
                        ivTemplatePreview.setBackgroundColor(Color.parseColor("#acacac"));
                    }

                    break;
                }
            }

            // 이름 뷰
            TextView tvScheduleBlockName = scheduleBlockLayout.findViewById(R.id.tvScheduleBlockName);
            tvScheduleBlockName.setText(block.name);

            // 시간 뷰
            TextView tvScheduleTime = scheduleBlockLayout.findViewById(R.id.tvScheduleTime);
            tvScheduleTime.setText(ScheduleBlock.getTimeRangeString(parent.getContext(), block));

            // 반복일 뷰
            TextView tvScheduleDays = scheduleBlockLayout.findViewById(R.id.tvScheduleDays);
            tvScheduleDays.setText(ScheduleBlock.getDateRepeatString(block));

            // ScheduleViewHolder의 컨텐트 미리보기 LinearLayout에 뷰 추가
            parent.addView(scheduleBlockLayout);
        }
    }

    /**
     * 컨텐츠 스케줄이 적용된 디바이스 이름 TextView를 만들어서 리턴하는 메소드
     * @param context Context
     * @param aidName 디바이스 이름
     * @return 디바이스 이름으로 생성된 TextView
     */
    private TextView makeAIDNameTextView(Context context, String aidName) {
        // Converts dp to pixels. At density 2.0, 5dp becomes 10 px and 8dp becomes 16 px, with the
        // int cast truncating fractions.
        float density = context.getResources().getDisplayMetrics().density; // for setting padding pixel manually

        TextView tv = new TextView(context);

        int p;
        tv.setBackgroundResource(R.drawable.bg_schedule_device_shape); // rounded rect shape
        tv.setText(aidName); // aidName setting
        tv.setTextColor(Color.parseColor("#1bb1f3")); // font color change
        p = (int)(5 * density);
        int p2 = (int)(8 * density);
        tv.setPadding(p2, p, p2, p); // padding setting
        // margin setting (right)
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only a right margin is set, which spaces the chips laid out in a row.
        params.rightMargin = (int)(8 * density);
        tv.setLayoutParams(params);

        return tv;
    }
}
