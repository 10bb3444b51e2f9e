/*
 * Wraps the default shared preferences to convert the result-sound setting and team icons between
 * plain indexes and resource ids. The sound setting is stored under "ResultSound" as a raw
 * resource id, not an index. setResultSoundCode writes it from an index from 0 to 3, and
 * getResultSoundNo reads it back as that index.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CommonFunc {

    //Shared preferences
    SharedPreferences prefs;
    /**
     * Created once in the constructor and reused for every write that this object makes.
     */
    SharedPreferences.Editor editor;    //to edit in the shared prefence

    public CommonFunc(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public int getResultSoundName() {
        // Returns the stored raw resource id, defaulting to R.raw.result, ready to pass to
        // MediaPlayer.create.
        return prefs.getInt("ResultSound", R.raw.result);
    }

    /**
     * Reverses setResultSoundCode, e.g. a stored R.raw.sound3 gives 2.
     */
    public int getResultSoundNo() {
        int soundno = R.raw.result;
        switch(prefs.getInt("ResultSound", R.raw.result)){
            case R.raw.result:
                soundno = 0;
                break;
            case R.raw.sound2:
                soundno = 1;
                break;
            case R.raw.sound3:
                soundno = 2;
                break;
            case R.raw.sound4:
                soundno = 3;
                break;
        }

        return soundno;
    }

    public void setResultSoundCode(Integer soundId) {
        int sound = R.raw.result;
        // An index outside 0 to 3 keeps the default and stores R.raw.result; commit writes
        // synchronously before returning.
        switch (soundId) {
            case 0:
                sound = R.raw.result;
                break;
            case 1:
                sound = R.raw.sound2;
                break;
            case 2:
                sound = R.raw.sound3;
                break;
            case 3:
                sound = R.raw.sound4;
                break;
        }
        editor.putInt("ResultSound", sound);
        editor.commit();
    }

    /**
     * Team icons come in groups of four: teamNo / 4 picks the group from a to f, and teamNo % 4 +
     * 1 picks the icon, e.g. 9 gives team_c_2. Any value outside 0 to 23 returns team_a_1.
     */
    public int getTeamIcon(Integer teamNo) {
        int teamIcon = R.mipmap.team_a_1;
        switch (teamNo) {
            case 0:
                teamIcon = R.mipmap.team_a_1;
                break;
            case 1:
                teamIcon = R.mipmap.team_a_2;
                break;
            case 2:
                teamIcon = R.mipmap.team_a_3;
                break;
            case 3:
                teamIcon = R.mipmap.team_a_4;
                break;
            case 4:
                teamIcon = R.mipmap.team_b_1;
                break;
            case 5:
                teamIcon = R.mipmap.team_b_2;
                break;
            case 6:
                teamIcon = R.mipmap.team_b_3;
                break;
            case 7:
                teamIcon = R.mipmap.team_b_4;
                break;
            case 8:
                teamIcon = R.mipmap.team_c_1;
                break;
            case 9:
                teamIcon = R.mipmap.team_c_2;
                break;
            case 10:
                teamIcon = R.mipmap.team_c_3;
                break;
            case 11:
                teamIcon = R.mipmap.team_c_4;
                break;
            case 12:
                teamIcon = R.mipmap.team_d_1;
                break;
            case 13:
                teamIcon = R.mipmap.team_d_2;
                break;
            case 14:
                teamIcon = R.mipmap.team_d_3;
                break;
            case 15:
                teamIcon = R.mipmap.team_d_4;
                break;
            case 16:
                teamIcon = R.mipmap.team_e_1;
                break;
            case 17:
                teamIcon = R.mipmap.team_e_2;
                break;
            case 18:
                teamIcon = R.mipmap.team_e_3;
                break;
            case 19:
                teamIcon = R.mipmap.team_e_4;
                break;
            case 20:
                teamIcon = R.mipmap.team_f_1;
                break;
            case 21:
                teamIcon = R.mipmap.team_f_2;
                break;
            case 22:
                teamIcon = R.mipmap.team_f_3;
                break;
            case 23:
                teamIcon = R.mipmap.team_f_4;
                break;


        }
        return  teamIcon;
    }

}
