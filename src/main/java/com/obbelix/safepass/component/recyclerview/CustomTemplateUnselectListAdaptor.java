/*
 * Lists play list entries by name, and each row has an add icon. Tapping add removes the entry
 * whose name matches the row from the shared list and posts it to the handler as
 * PAGE5_3_ADD_SELECTED_LIST. addItem appends an entry and redraws, so entries can be moved back
 * into this list.
 */
package com.obbelix.safepass.component.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.template.DisplayTemplate;

import java.util.ArrayList;

public class CustomTemplateUnselectListAdaptor extends RecyclerView.Adapter<CustomTemplateUnselectListAdaptor.ViewHolder> {
    /**
     * Holds the caller's list reference, so removals and additions here are seen by the caller
     * too.
     */
    private ArrayList<DisplayTemplate.PlayList> mData = null;
    private Message mMessage;
    private Handler mHandler;
    /**
     * Overwritten by every new holder, so it holds only the add icon of the most recently created
     * row; each listener still reads its own holder's title.
     */
    private ImageView mAdd;

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txt_title;

        ViewHolder(View itemView){
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_template_unselecte_recycler_title);

            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    getAdapterPosition();
                }
            });

            mAdd = itemView.findViewById(R.id.image_template_selected_list_add);
            mAdd.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    Message message = mHandler.obtainMessage(Event.PAGE5_3_ADD_SELECTED_LIST);
                    // The entry is found by comparing play_name with the row's shown title, and
                    // only the first match is removed and attached as obj.
                    for(int i = 0; i < mData.size(); i++){
                        if(mData.get(i).play_name.equals(txt_title.getText())){
                            message.obj = mData.get(i);
                            mData.remove(i);
                            break;
                        }
                    }

                    // When no entry matches, nothing is removed and the message is sent with obj
                    // left null.
                    notifyDataSetChanged();
                    mHandler.sendMessage(message);
                }
            });
        }
    }

    public CustomTemplateUnselectListAdaptor(Handler handler, ArrayList<DisplayTemplate.PlayList> item){
        mData = item;
        mHandler = handler;
    }

    @Override
    public CustomTemplateUnselectListAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView;
        itemView = inflater.inflate(R.layout.page5_3_4_custom_template_create_recyclerview, parent, false);

        CustomTemplateUnselectListAdaptor.ViewHolder vh = new CustomTemplateUnselectListAdaptor.ViewHolder(itemView);

        return vh;
    }

    @Override
    public void onBindViewHolder(CustomTemplateUnselectListAdaptor.ViewHolder holder, int position){
        String text = mData.get(position).play_name;
        holder.txt_title.setText(text);
    }

    @Override
    public int getItemCount(){
        return mData.size();
    }

    /**
     * The new entry goes to the end of the list, and every row is rebound because no
     * position-specific notify is used.
     */
    public void addItem(DisplayTemplate.PlayList item){
        mData.add(item);
        notifyDataSetChanged();
    }
}
