/*
 * Shows a grid or list of logo indexes, drawing each one with CommonFunc.getTeamIcon and
 * highlighting the one at selectedItem through the item view's selected state. A tap moves the
 * highlight by refreshing the old and the new positions, then passes the new position to the
 * listener.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TeamsLogoAdapter extends RecyclerView.Adapter<TeamsLogoAdapter.MyViewHolder> {
    Context context;
    ArrayList<Integer> logosArrayList;
    /**
     * The highlighted position. It starts as the value passed in and is replaced on each tap.
     */
    int selectedItem ;
    CommonFunc cf;
    TeamsLogoAdapter.OnTeamsLogoListener onTeamsListener;
    public TeamsLogoAdapter(Context context, ArrayList<Integer> logosArrayList, int selectedItem, OnTeamsLogoListener onTeamsListener){
        this.context = context;
        this.logosArrayList = logosArrayList;
        this.cf = new CommonFunc(context);
        this.selectedItem = selectedItem;
        this.onTeamsListener = onTeamsListener;
    }
    @NonNull
    @Override
    public TeamsLogoAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.team_logo_item,parent,false);
        return new TeamsLogoAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamsLogoAdapter.MyViewHolder holder, int position) {
        holder.itemView.setSelected(selectedItem == position);
        holder.imgTeamLogo.setImageResource(cf.getTeamIcon(logosArrayList.get(position)));
        holder.imgTeamLogo.setOnClickListener(v -> {
            // Both the previous and the new position are refreshed so that the old item loses its
            // selected state and the new one gains it.
            notifyItemChanged(this.selectedItem);
            // getLayoutPosition is read at tap time, because the bound position may be out of date
            // once this holder has been reused.
            this.selectedItem = holder.getLayoutPosition();
            notifyItemChanged(this.selectedItem);
            onTeamsListener.onTeamsLogoClick(this.selectedItem);
        });
    }

    @Override
    public int getItemCount() {
        return logosArrayList.size();
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imgTeamLogo;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgTeamLogo = itemView.findViewById(R.id.imgTeamLogo);

        }
    }
    public interface OnTeamsLogoListener {
        void onTeamsLogoClick(int selectedPosition);
    }
}
