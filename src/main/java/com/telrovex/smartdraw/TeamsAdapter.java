/*
 * Binds a list of team records to editable RecyclerView rows, each showing the team number, its
 * icon and its name. Name edits and icon taps are not applied here; they are reported through
 * OnTeamsListener, which the host implements. The adapter keeps the caller's list itself, so the
 * host's changes show after a notify call.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TeamsAdapter extends RecyclerView.Adapter<TeamsAdapter.MyViewHolder> {

    Context context;
    List<TeamsListList> teamsArrayList;
    OnTeamsListener onTeamsListener;

    CommonFunc cf;

    public TeamsAdapter(Context appContext, List<TeamsListList> teamsList, OnTeamsListener onTeamsListener) {
        context = appContext;
        teamsArrayList = teamsList;
        cf = new CommonFunc(appContext);
        this.onTeamsListener = onTeamsListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.teamslist_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final TeamsListList list = teamsArrayList.get(position);

        holder.txtSrNo.setText(String.valueOf(list.TeamID));
        holder.imgTeamIcon.setImageResource(cf.getTeamIcon(list.TeamIcon));
        // A recycled row keeps one watcher: the one from its earlier binding goes first.
        holder.etTeamName.removeTextChangedListener(holder.nameWatcher);
        holder.etTeamName.setText(list.TeamName);

        // setText above runs before this watcher is attached, so binding a row never reports a
        // name change.
        holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getLayoutPosition is read at the time of the edit, so the callback uses the
                // row's current index rather than the one it had when bound.
                onTeamsListener.onTeamNameChange(holder.getLayoutPosition(), holder.etTeamName.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.etTeamName.addTextChangedListener(holder.nameWatcher);

        holder.imgTeamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This passes the position and icon captured when the row was bound.
                onTeamsListener.onTeamsLogoClick(position, list.TeamIcon);
            }
        });

    }

    @Override
    public int getItemCount() {
        return teamsArrayList.size();
    }

    /**
     * Callbacks the host implements to apply team edits. The position is the row's current one.
     */
    public interface OnTeamsListener{
        void onTeamNameChange(int position, String teamName);
        void onTeamsLogoClick(int position, int teamIcon);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtSrNo;
        ImageView imgTeamIcon;
        EditText etTeamName;
        /**
         * The watcher currently attached to etTeamName, kept so that the next binding can remove
         * it.
         */
        TextWatcher nameWatcher;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtSrNo = (TextView) itemView.findViewById(R.id.txtSrNo);
            imgTeamIcon = (ImageView) itemView.findViewById(R.id.imgTeamIcon);
            etTeamName = (EditText) itemView.findViewById(R.id.etTeamName);
        }

    }

}
