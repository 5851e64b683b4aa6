/*
 * Shows a list of media names, each row with an optional delete icon, and reports taps to the
 * Handler it was built with. The caller's list, handler and type come in through the constructor,
 * and showRemoveIcon toggles the delete icons on every row by rebinding. Tapping delete removes
 * the matching item from the shared list and sends its id and folder id. Tapping a row sends its
 * id, model id and name. The message code depends on whether the type is 2 or 3.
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
import com.obbelix.safepass.http.CustomHttpManager;

import java.util.ArrayList;

public class CustomMediaListAdaptor extends RecyclerView.Adapter<CustomMediaListAdaptor.ViewHolder> {
    /**
     * The constructor stores the caller's list reference, so removals made by the delete icon also
     * change the caller's list.
     */
    private ArrayList<CustomHttpManager.Media> mData = null;
    private boolean misShowRemoveIcon;
    private Message mMessage;
    private Handler mHandler;
    /**
     * Type 2 gives codes 5102 for delete and 5103 for a row tap, and type 3 gives 5105 and 5106;
     * any other value leaves what as obtainMessage set it.
     */
    private int mType;

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txt_title;
        ImageView image_delete;

        ViewHolder(View itemView){
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_media_list_recycler_title);
            image_delete = itemView.findViewById(R.id.image_media_delete);
            // Hidden until the first bind, where onBindViewHolder sets the real visibility from
            // the flag.
            image_delete.setVisibility(View.GONE);

            image_delete.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    Message message = mHandler.obtainMessage();
                    if(mType == 2){
                        message.what = 5102;
                    }
                    else if(mType == 3){
                        message.what = 5105;
                    }
                    int media_id = -1;
                    int folder_id = -1;
                    // The row's item is found by comparing the shown title with each name, not by
                    // adapter position, and only the first match is removed; if nothing matches,
                    // both ids stay -1 and the message is still sent.
                    for(int i = 0; i < mData.size(); i++){
                        if(mData.get(i).getName().equals(txt_title.getText())){
                            media_id = mData.get(i).getId();
                            // The folder is held as a string and parsed here, so a non-numeric
                            // value throws NumberFormatException before anything is removed or
                            // sent.
                            folder_id = Integer.parseInt(mData.get(i).getThisFolder());
                            mData.remove(i);
                            break;
                        }
                    }
                    // Redraws every row after the removal, so positions shift up to fill the gap.
                    notifyDataSetChanged();
                    message.arg1 = media_id;
                    message.arg2 = folder_id;
                    mHandler.sendMessage(message);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while the holder is being removed or
                    // a data change is still pending layout, and the click is ignored then.
                    if(position != RecyclerView.NO_POSITION){
                        Message message = mHandler.obtainMessage();
                        if(mType == 2){
                            message.what = 5103;
                        }
                        else if(mType == 3){
                            message.what = 5106;
                        }

                        message.arg1 = mData.get(position).getId();
                        message.arg2 = mData.get(position).getModelId();
                        message.obj = mData.get(position).getName();
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    public CustomMediaListAdaptor(Handler handler, ArrayList<CustomHttpManager.Media> item, int type){
        mData = item;
        mHandler = handler;
        mType = type;
    }

    @Override
    public CustomMediaListAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;
        itemView = inflater.inflate(R.layout.page5_1_1_custom_media_list_recyclerview, parent, false);

        CustomMediaListAdaptor.ViewHolder vh = new CustomMediaListAdaptor.ViewHolder(itemView);

        return vh;
    }

    @Override
    public void onBindViewHolder(CustomMediaListAdaptor.ViewHolder holder, int position){
        String text = mData.get(position).getName();
        holder.txt_title.setText(text);

        // Visibility is set in both branches because recycled holders keep whatever state their
        // previous row left.
        if(misShowRemoveIcon){
            holder.image_delete.setVisibility(View.VISIBLE);
        }
        else{
            holder.image_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount(){
        return mData.size();
    }

    public boolean getRemoveIconStatus(){
        return misShowRemoveIcon;
    }

    /**
     * Rebinding all rows is needed because the flag is only read in onBindViewHolder.
     */
    public void showRemoveIcon(boolean onoff){
        misShowRemoveIcon = onoff;
        notifyDataSetChanged();
    }

}
