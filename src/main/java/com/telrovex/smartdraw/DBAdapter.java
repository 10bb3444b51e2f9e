/*
 * Wraps one SQLite database of seven tables in insert, update, delete and read methods for draws,
 * players, team draws, the players placed in each draw, saved player lists with their entries, and
 * teams. The inner DBHelper holds the table and column names and creates the schema. Each data
 * method asks it for the database, builds ContentValues or SQL text from those names, and copies
 * cursor rows into DrawsList, PlayersList, PlayersListList, PlayersListDetailsList or
 * TeamsListList objects. Draws get their ids from SQLite, while CreateTeamDraw, PlayersList and
 * Teams rows take ids passed in by the caller; getTeamDrawMaxID and getPlayerListMaxID compute
 * such ids as the current maximum plus one. DrawPlayersLink and PlayersListDetails rows are tied
 * to their parents only by repeating the DrawID or PlayersListID, with no foreign keys, so
 * deleting a parent row leaves them in place.
 */
package com.telrovex.smartdraw;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter 
{
	/**
	 * Owns the open-helper; the database file is opened, or created, only when a method calls
	 * getWritableDatabase, not when the adapter is constructed.
	 */
	DBHelper dbHelper;
	
	public DBAdapter(Context context)
    {
		dbHelper = new DBHelper(context);
    }

	// Insert Into Draws
	public void insertDraw(String _DrawName,Integer _DrawType,String _DrawDate,String _LastResult)
	{
		// DrawID is left out, so the AUTOINCREMENT key assigns it. A null argument is stored as
		// SQL NULL, and a failed insert is not reported to the caller because the return value of
		// insert is not kept.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.DrawName, _DrawName);
        cv.put(DBHelper.DrawType,_DrawType);
        cv.put(DBHelper.DrawDate,_DrawDate);
        cv.put(DBHelper.LastResult,_LastResult);
        db.insert(DBHelper.DrawsTableName, null, cv);
    }
	
	//Update Into Draws
	public void updateDraw(Integer _DrawID,String _DrawName,Integer _DrawType,String _DrawDate,String _LastResult)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.DrawName, _DrawName);
        cv.put(DBHelper.DrawType,_DrawType);
        cv.put(DBHelper.DrawDate,_DrawDate);
        cv.put(DBHelper.LastResult,_LastResult);
        // The id is spliced into the WHERE text, so a null _DrawID becomes the word null, and
        // DrawID = null matches no row. DrawID is the primary key, so at most one row changes.
        db.update(DBHelper.DrawsTableName,cv, " DrawID = "+_DrawID,null);
	}
	
	//Delete from Draws
	public long DeleteDraw(Integer DrawID)
	{
      	SQLiteDatabase db = dbHelper.getWritableDatabase();
 		 // Returns the number of deleted rows, 0 or 1 because DrawID is unique. Only the Draws row
 		 // goes; CreateTeamDraw and DrawPlayersLink rows with this DrawID stay until
 		 // DeleteTeamDraw and DeleteDrawPlayersLink are called.
 		 return db.delete(DBHelper.DrawsTableName, " DrawID = "+DrawID,null);
    }
	
	
	public List<DrawsList> getDraws() 
	{
		 List<DrawsList> list = new ArrayList<DrawsList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     // Columns are read back by name through getColumnIndex, so their order in the SELECT does
	     // not matter, but each name read below must appear in it. There is no ORDER BY, so rows
	     // come in whatever order SQLite returns.
	     Cursor cursor = db.rawQuery("Select DrawID, DrawName ,DrawType ,DrawDate ,LastResult From Draws", null);
	     // The count check plus the isAfterLast loop visit each row exactly once; on an empty
	     // table the list comes back empty.
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   DrawsList dp = new DrawsList();
	   		   dp.DrawID = cursor.getInt(cursor.getColumnIndex(DBHelper.DrawID));
	   		   dp.DrawName = cursor.getString(cursor.getColumnIndex(DBHelper.DrawName));
	   		   dp.DrawType = cursor.getInt(cursor.getColumnIndex(DBHelper.DrawType));
	   		   dp.DrawDate = cursor.getString(cursor.getColumnIndex(DBHelper.DrawDate));
	   		   dp.LastResult = cursor.getString(cursor.getColumnIndex(DBHelper.LastResult));
	   		   list.add(dp);
	   		   cursor.moveToNext();
	   	   }
	    }
	    cursor.close();
	    return list;
	}
	
	
	public List<DrawsList> getDrawByID(int drawID) 
	{
		 List<DrawsList> list = new ArrayList<DrawsList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     // Returns a list, not one object: empty when no draw has this id, otherwise one element
	     // because DrawID is the primary key.
	     Cursor cursor = db.rawQuery("Select DrawID, DrawName , DrawType , DrawDate , LastResult  From Draws Where DrawID = "+drawID, null);
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   DrawsList dp = new DrawsList();
	   		   dp.DrawID = cursor.getInt(cursor.getColumnIndex(DBHelper.DrawID));
	   		   dp.DrawName = cursor.getString(cursor.getColumnIndex(DBHelper.DrawName));
	   		   dp.DrawType = cursor.getInt(cursor.getColumnIndex(DBHelper.DrawType));
	   		   dp.DrawDate = cursor.getString(cursor.getColumnIndex(DBHelper.DrawDate));
	   		   dp.LastResult = cursor.getString(cursor.getColumnIndex(DBHelper.LastResult));
	   		   list.add(dp);
	   		   cursor.moveToNext();
	   	   }
	    }
	    cursor.close();
	    return list;
	}
	
	
	public int getMaxDrawID() 
	{
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     // Returns the largest DrawID itself, not the next one; e.g. rows 1, 2 and 5 give 5. A MAX
	     // query without GROUP BY yields exactly one row, so the loop runs once. AUTOINCREMENT ids
	     // only grow, so right after a successful insertDraw this is the id of the new draw.
	     Cursor cursor = db.rawQuery("Select MAX(DrawID) DrawID From Draws", null);
	     int maxID=0;
	     
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   maxID = cursor.getInt(cursor.getColumnIndex(DBHelper.DrawID));
	   		   cursor.moveToNext();
	   	   }
	    }
	    return maxID;
	}
	
	
	/**
	 * Players has no key, so inserting a name that already exists adds a second row instead of
	 * replacing the first.
	 */
	public void insertPlayer(String _PlayerName,Integer _PlayerRate)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.PlayerName, _PlayerName);
        cv.put(DBHelper.DefaultRate,_PlayerRate);
        db.insert(DBHelper.PlayersTableName, null, cv);
    }
	
	public void updatePlayer(String _PlayerName,Integer _PlayerRate)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.PlayerName, _PlayerName);
        cv.put(DBHelper.DefaultRate,_PlayerRate);
        // PlayerName is set to the same value it is matched on, so in effect only DefaultRate
        // changes, on every row that carries that name. The name is passed as a bound argument,
        // not spliced into the SQL.
        db.update(DBHelper.PlayersTableName,cv, " PlayerName = ? ",new String[]{_PlayerName});
	}
	
	//Delete from Players
	public long DeletePlayer(String _PlayerName)
	{
      	SQLiteDatabase db = dbHelper.getWritableDatabase();
 		 // Removes every row with exactly this name and returns how many were removed.
 		 return db.delete(DBHelper.PlayersTableName, " PlayerName = ? ",new String[]{_PlayerName});
    }
	
		
	public List<PlayersList> getPlayerByName(String playerName) 
	{
	     List<PlayersList> list = new ArrayList<PlayersList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     // Matching is exact on the bound name; if the name is stored twice, both rows come back.
	     Cursor cursor = db.rawQuery("Select PlayerName , DefaultRate  From Players Where PlayerName = ?", new String[]{playerName} );
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   PlayersList pl = new PlayersList();
	   		   pl.PlayerName = cursor.getString(cursor.getColumnIndex(DBHelper.PlayerName));
	   		   pl.PlayerRate = cursor.getInt(cursor.getColumnIndex(DBHelper.DefaultRate));
	   		   list.add(pl);
	   		   cursor.moveToNext();
	   	   }
	    }
	    return list;
	}
	
	
	public List<PlayersList> getPlayers() 
	{
	     List<PlayersList> list = new ArrayList<PlayersList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.rawQuery("Select PlayerName , DefaultRate  From Players", null );
	     
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   PlayersList pl = new PlayersList();
	   		   pl.PlayerName = cursor.getString(cursor.getColumnIndex(DBHelper.PlayerName));
	   		   pl.PlayerRate = cursor.getInt(cursor.getColumnIndex(DBHelper.DefaultRate));
	   		   list.add(pl);
	   		   cursor.moveToNext();
	   	   }
	    }
	    cursor.close();
	    return list;
	}
	
	
	//Insert Into CreateTeamDraw
	public void insertTeamDraw(Integer _DrawID,Integer _NoOfPlayers,Integer _PlayersPerTeam,Integer _NoOfTeams,Integer _SameRate)
	{
		// This table has no automatic id, unlike Draws, so the caller supplies _DrawID, for
		// example from getTeamDrawMaxID. Nothing in the schema stops two rows from sharing one
		// DrawID.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.DrawID, _DrawID);
        cv.put(DBHelper.NoOfPlayers,_NoOfPlayers);
        cv.put(DBHelper.PlayersPerTeam,_PlayersPerTeam);
        cv.put(DBHelper.NoOfTeams,_NoOfTeams);
        cv.put(DBHelper.SameRate,_SameRate);
        db.insert(DBHelper.CreateTeamDrawTableName, null, cv);
    }
	
	//Update Into CreateTeamDraw
	public void updateTeamDraw(Integer _DrawID,Integer _NoOfPlayers,Integer _PlayersPerTeam,Integer _NoOfTeams,Integer _SameRate)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DBHelper.NoOfPlayers,_NoOfPlayers);
        cv.put(DBHelper.PlayersPerTeam,_PlayersPerTeam);
        cv.put(DBHelper.NoOfTeams,_NoOfTeams);
        cv.put(DBHelper.SameRate,_SameRate);
        // DrawID is left out of the values so each matched row keeps its id; every row with this
        // DrawID gets the new settings.
        db.update(DBHelper.CreateTeamDrawTableName,cv, " DrawID = "+_DrawID,null);
	}

	//Delete from CreateTeamDraw
	public long DeleteTeamDraw(Integer DrawID)
	{
      	SQLiteDatabase db = dbHelper.getWritableDatabase();
 		 	// CreateTeamDraw has no unique key, so this can delete several rows and returns their
 		 	// count. The draw's player rows are removed only by DeleteDrawPlayersLink.
 		 	return db.delete(DBHelper.CreateTeamDrawTableName, " DrawID = "+DrawID,null);
    }
	
	
	
	public List<PlayersList> getTeamDrawByID(Integer drawID) 
	{
		 List<PlayersList> list = new ArrayList<PlayersList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     // The draw's players are in DrawPlayersLink, whose PlayerRate is read as DefaultRate.
	     Cursor cursor = db.rawQuery("Select PlayerName , PlayerRate DefaultRate From DrawPlayersLink Where DrawID = ?",
	    		 new String[]{String.valueOf(drawID)});
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   PlayersList pl = new PlayersList();
	   		   pl.PlayerName = cursor.getString(cursor.getColumnIndex(DBHelper.PlayerName));
	   		   pl.PlayerRate = cursor.getInt(cursor.getColumnIndex(DBHelper.DefaultRate));
	   		   list.add(pl);
	   		   cursor.moveToNext();
	   	   }
	    }
	    return list;
	}
	
	
	// Returns the next free DrawID of CreateTeamDraw (1 when the table is empty)
	public int getTeamDrawMaxID() 
	{
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.rawQuery("Select MAX(DrawID) DrawID  From CreateTeamDraw", null);
	     int maxID=1;
	     
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   // With DrawIDs 3 and 7 stored, MAX gives 7 and the method returns 8. The single
	   		   // aggregate row means the increment happens once.
	   		   maxID = cursor.getInt(cursor.getColumnIndex(DBHelper.DrawID));
	   		   maxID = maxID + 1;
	   		   cursor.moveToNext();
	   	   }
	    }
	    return maxID;
	}
	
	
	//Insert Into DrawPlayersLink
		public void insertDrawPlayersLink(Integer _DrawID,String _PlayerName,Integer _PlayerRate,String _TeamName)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
	        ContentValues cv = new ContentValues();
	        // One row per player in a draw. TeamName is the only link between a player and a team,
	        // so players are grouped into teams later by matching this text.
	        cv.put(DBHelper.DrawID, _DrawID);
	        cv.put(DBHelper.PlayerName,_PlayerName);
	        cv.put(DBHelper.PlayerRate,_PlayerRate);
	        cv.put(DBHelper.TeamName,_TeamName);
	        db.insert(DBHelper.DrawPlayersLinkTableName, null, cv);
	    }
		
		//Update Into DrawPlayersLink
		public void updateDrawPlayersLink(Integer _DrawID,String _PlayerName,Integer _PlayerRate,String _TeamName)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
	        ContentValues cv = new ContentValues();
	        
	        cv.put(DBHelper.PlayerName,_PlayerName);
	        cv.put(DBHelper.PlayerRate,_PlayerRate);
	        cv.put(DBHelper.TeamName,_TeamName);
	        // The player is found by name within the draw, as updatePlayer finds one by name.
	        db.update(DBHelper.DrawPlayersLinkTableName,cv, " DrawID = "+_DrawID+" AND PlayerName = ? ",new String[]{_PlayerName});
		}
		
		//Delete from DrawPlayersLink
		public long DeleteDrawPlayersLink(Integer DrawID)
		{
	      	SQLiteDatabase db = dbHelper.getWritableDatabase();
	 		 	// Clears every player row of the draw and returns how many were removed.
	 		 	return db.delete(DBHelper.DrawPlayersLinkTableName, " DrawID = "+DrawID,null);
	    }

	public List<PlayersList> getDrawPlayersLinkByID(Integer drawID) 
	{
		 List<PlayersList> list = new ArrayList<PlayersList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     // Sorting TeamName as text keeps each team's players together, but it puts Team 10 before
	     // Team 2; getDrawPlayersLinkByID2 sorts by length first to avoid that. DrawID is selected
	     // but not copied into the result.
	     Cursor cursor = db.rawQuery("Select " +
	     		"DrawID , PlayerName , PlayerRate , TeamName "+
	     		" From DrawPlayersLink"+
	     		" Where DrawID = "+drawID + " Order By TeamName" , null);
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   PlayersList pl = new PlayersList();
	   		   pl.PlayerName = cursor.getString(cursor.getColumnIndex(DBHelper.PlayerName));
	   		   pl.PlayerRate = cursor.getInt(cursor.getColumnIndex(DBHelper.PlayerRate));
	   		   pl.TeamName = cursor.getString(cursor.getColumnIndex(DBHelper.TeamName));
	   		   list.add(pl);
	   		   cursor.moveToNext();
	   	   }
	    }
	    return list;
	}

	// Lists each team as a header row (Type 0) followed by its players (Type 1); the Type goes into PlayerRate
	public List<PlayersList> getDrawPlayersLinkByID2(Integer drawID) 
	{
		 List<PlayersList> list = new ArrayList<PlayersList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     
	     // The first SELECT gives one Type 1 row per player. The second gives one Type 0 row per
	     // distinct team and puts the team name in the PlayerName column as well. UNION ALL takes
	     // its column names from the first SELECT, which is why x.PlayerName and x.Type resolve.
	     // Sorting by length, then name, then Type places each header before its players and Team
	     // 2 before Team 10; e.g. Team 2 with Ann and Team 10 with Bob give Team 2/0, Ann/1, Team
	     // 10/0, Bob/1.
	     String query =  " select x.DrawID , x.PlayerName ,x.TeamName , x.Type  From ("
	    	 +" Select DrawID , PlayerName ,TeamName ,1 as Type From DrawPlayersLink Where DrawID = "+drawID + " "
	    	 +" Union ALL "
	    	 +" Select Distinct DrawID , TeamName  ,TeamName ,0 as Type  From DrawPlayersLink Where DrawID = "+drawID + " "
	    	 +" ) x "
	    	 +" Order By length(x.TeamName),x.TeamName, x.Type  ";
	    	
	     Cursor cursor = db.rawQuery(query , null);
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   
	   		   PlayersList pl = new PlayersList();
	   		   pl.TeamName = cursor.getString(cursor.getColumnIndex("TeamName"));
	   		   pl.PlayerName = cursor.getString(cursor.getColumnIndex("PlayerName"));
	   		   pl.PlayerRate = cursor.getInt(cursor.getColumnIndex("Type"));
	   		   list.add(pl);
	   		   cursor.moveToNext();
	   	   }
	    }
	    return list;
	}
	
	
	//Insert Into PlayersList
	public void insertPlayerList(Integer _PlayersListID,String _PlayersListName)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // PlayersListID has no automatic value, so the caller passes it, for example from
        // getPlayerListMaxID, and uses the same id for each insertPlayerListDetails row of that
        // list.
        cv.put(DBHelper.PlayersListID, _PlayersListID);
        cv.put(DBHelper.PlayersListName,_PlayersListName);
        db.insert(DBHelper.PlayersListTableName, null, cv);
    }
	
	
	//Update Into PlayersList
	public void updatePlayerList(Integer _PlayersListID,String _PlayersListName)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DBHelper.PlayersListName,_PlayersListName);
        // Only the name changes; the id stays, since PlayersListDetails rows refer to the list by
        // it.
        db.update(DBHelper.PlayersListTableName,cv, " PlayersListID = "+_PlayersListID,null);
	}
	
	
	//Delete from PlayersList
	public long DeletePlayerList(Integer _PlayersListID)
	{
      	SQLiteDatabase db = dbHelper.getWritableDatabase();
 		 	// Removes the list header only; its entries remain until DeletePlayerListDetails is
 		 	// called with the same id.
 		 	return db.delete(DBHelper.PlayersListTableName, " PlayersListID = "+_PlayersListID,null);
    }

	
	public List<PlayersListList> getPlayerListByID(Integer _PlayersListID) 
	{
		 List<PlayersListList> list = new ArrayList<PlayersListList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     // The id is spliced into the SQL text. PlayerCount is not filled here, so it keeps
	     // whatever default PlayersListList gives it.
	     Cursor cursor = db.rawQuery("Select " +
	     		"PlayersListID ," +
	     		" PlayersListName " +
	     		" From PlayersList"+
	     		" Where PlayersListID = "+_PlayersListID, null);
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   PlayersListList pl = new PlayersListList();
	   		   pl.PlayersListID = cursor.getInt(cursor.getColumnIndex(DBHelper.PlayersListID));
	   		   pl.PlayersListName = cursor.getString(cursor.getColumnIndex(DBHelper.PlayersListName));
	   		   list.add(pl);
	   		   cursor.moveToNext();
	   	   }
	    }
	    return list;
	}

	public List<PlayersListList> getPlayerList() 
	{
		 List<PlayersListList> list = new ArrayList<PlayersListList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     // The inner join drops any list that has no PlayersListDetails rows, so such a list never
	     // appears here even though getPlayerListByID finds it. Count(PlayerName) counts the
	     // list's entries whose name is not NULL; e.g. a list with three named players gives
	     // PlayerCount 3.
	     Cursor cursor = db.rawQuery("Select " +
	     		"PL.PlayersListID ," +
	     		" PlayersListName ," +
	     		" Count(PlayerName) PlayerCount" +
	     		" From PlayersList PL " + 
	     		" Inner Join PlayersListDetails PLD " +
	     		" On PL.PlayersListID =  PLD.PlayersListID " +  
	     		" Group By PL.PlayersListID, PlayersListName" , null);
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   PlayersListList pl = new PlayersListList();
	   		   pl.PlayersListID = cursor.getInt(cursor.getColumnIndex(DBHelper.PlayersListID));
	   		   pl.PlayersListName = cursor.getString(cursor.getColumnIndex(DBHelper.PlayersListName));
	   		   pl.PlayerCount = cursor.getInt(cursor.getColumnIndex("PlayerCount"));
	   		   list.add(pl);
	   		   cursor.moveToNext();
	   	   }
	    }
	    return list;
	}

	// Returns the next free PlayersListID (1 when the table is empty)
	public int getPlayerListMaxID() 
	{
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.rawQuery("Select MAX(PlayersListID) PlayersListID  From PlayersList", null);
	     int maxID=1;
	     
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   // e.g. ids 1, 2 and 4 give 5; gaps left by deletions are not reused.
	   		   maxID = cursor.getInt(cursor.getColumnIndex(DBHelper.PlayersListID));
	   		   maxID++;
	   		   cursor.moveToNext();
	   	   }
	    }
	    return maxID;

	}


	public int getPlayerListExists(String _PlayersListName) 
	{
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.rawQuery("Select PlayersListID "+
	     					" From PlayersList"+ 
	     					" Where PlayersListName = ? ", new String[] {_PlayersListName});
	     // Reports only presence: 1 if at least one list has exactly this name, however many do,
	     // else 0. The selected id is not returned.
	     int existsID=0;
	     
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   existsID=1;
	   		   cursor.moveToNext();
	   	   }
	    }
	    return existsID;

	}

	
	//Insert Into PlayersListDetails
	public void insertPlayerListDetails(Integer _PlayersListID,String _PlayerName,Integer _PlayerRate)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.PlayersListID, _PlayersListID);
        cv.put(DBHelper.PlayerName,_PlayerName);
        cv.put(DBHelper.PlayerRate,_PlayerRate);
        // PlayersListDetails has no key, so adding the same name twice to one list makes two rows,
        // and getPlayerList counts both.
        db.insert(DBHelper.PlayersListDetailsTableName, null, cv);
    }
	
	//Update Into PlayersListDetails
	public void updatePlayerListDetails(Integer _PlayersListID,String _PlayerName,Integer _PlayerRate)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        
        cv.put(DBHelper.PlayerName,_PlayerName);
        cv.put(DBHelper.PlayerRate,_PlayerRate);
        // The player is found by name within the list, as updatePlayer finds one by name.
        db.update(DBHelper.PlayersListDetailsTableName,cv, " PlayersListID = "+_PlayersListID+" AND PlayerName = ? ",new String[]{_PlayerName});
	}
	
	
	//Delete from PlayersListDetails
		public long DeletePlayerListDetails(Integer _PlayersListID)
		{
	      	SQLiteDatabase db = dbHelper.getWritableDatabase();
	 		 	// Removes every entry of the list and returns how many were removed; the
	 		 	// PlayersList header stays.
	 		 	return db.delete(DBHelper.PlayersListDetailsTableName, " PlayersListID = "+_PlayersListID,null);
	    }

	
	
	public List<PlayersListDetailsList> getPlayerListDetailsByID(Integer _PlayersListID) 
	{
		 List<PlayersListDetailsList> list = new ArrayList<PlayersListDetailsList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.rawQuery("Select " +
	     		"PlayersListID ," +
	     		" PlayerName ," +
	     		" PlayerRate"+ 
	     		" From PlayersListDetails"+
	     		" Where PlayersListID = " + _PlayersListID, null);
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   PlayersListDetailsList pl = new PlayersListDetailsList();
	   		   pl.PlayersListID = cursor.getInt(cursor.getColumnIndex(DBHelper.PlayersListID));
	   		   pl.PlayerName = cursor.getString(cursor.getColumnIndex(DBHelper.PlayerName));
	   		   pl.PlayerRate = cursor.getInt(cursor.getColumnIndex(DBHelper.PlayerRate));
	   		   list.add(pl);
	   		   cursor.moveToNext();
	   	   }
	    }
	    return list;
	}
	
	
	public List<PlayersListDetailsList> getPlayerListDetails() 
	{
		 List<PlayersListDetailsList> list = new ArrayList<PlayersListDetailsList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     // Returns the entries of all lists together; each element's PlayersListID tells which
	     // list it belongs to.
	     Cursor cursor = db.rawQuery("Select PlayersListID , PlayerName , PlayerRate  From PlayersListDetails", null);
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   PlayersListDetailsList pl = new PlayersListDetailsList();
	   		   pl.PlayersListID = cursor.getInt(cursor.getColumnIndex(DBHelper.PlayersListID));
	   		   pl.PlayerName = cursor.getString(cursor.getColumnIndex(DBHelper.PlayerName));
	   		   pl.PlayerRate = cursor.getInt(cursor.getColumnIndex(DBHelper.PlayerRate));
	   		   list.add(pl);
	   		   cursor.moveToNext();
	   	   }
	    }
	    return list;
	}

	
	//Insert Into Teams
	public void insertTeamsList(Integer _TeamID,String _TeamName,Integer _TeamIcon,Integer _TeamColor)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // TeamID is supplied by the caller and is not unique; getTeamsList returns the rows
        // ordered by it.
        cv.put(DBHelper.TeamID, _TeamID);
        cv.put(DBHelper.TeamName,_TeamName);
        cv.put(DBHelper.TeamIcon,_TeamIcon);
        cv.put(DBHelper.TeamColor,_TeamColor);
        db.insert(DBHelper.TeamsTableName, null, cv);
    }
	
	
	//Delete from Teams
	public long DeleteTeamsList()
	{
      	SQLiteDatabase db = dbHelper.getWritableDatabase();
 		 	// With an empty where clause, delete adds no WHERE, so every team row is removed.
 		 	return db.delete(DBHelper.TeamsTableName, "",null);
    }

	
	public List<TeamsListList> getTeamsList() 
	{
		 List<TeamsListList> list = new ArrayList<TeamsListList>();
	     SQLiteDatabase db = dbHelper.getWritableDatabase();
	     Cursor cursor = db.rawQuery("Select " +
	     		"TeamID , " +
	     		"TeamName , " +
	     		"TeamIcon , " +
	     		"TeamColor "+
	     		" From Teams order by " +
	     		"TeamID ",null);
	     if (cursor.getCount() > 0) 
	     {
	       cursor.moveToFirst();
	   	   while (cursor.isAfterLast() == false) 
	   	   {
	   		   TeamsListList pl = new TeamsListList();
	   		   pl.TeamID = cursor.getInt(cursor.getColumnIndex(DBHelper.TeamID));
	   		   pl.TeamName = cursor.getString(cursor.getColumnIndex(DBHelper.TeamName));
	   		   pl.TeamIcon = cursor.getInt(cursor.getColumnIndex(DBHelper.TeamIcon));
	   		   pl.TeamColor = cursor.getInt(cursor.getColumnIndex(DBHelper.TeamColor));
	   		   list.add(pl);
	   		   cursor.moveToNext();
	   	   }
	    }
	    return list;
	}

	
	/**
	 * Inner, non-static class; DBAdapter's methods can still read its private constants because
	 * both sit in one top-level class.
	 */
	class DBHelper extends SQLiteOpenHelper
	{
		//create strings
		private static final String PlayersListTableName = "PlayersList";
		private static final String PlayersListDetailsTableName = "PlayersListDetails";
		private static final String DrawsTableName = "Draws";
		private static final String PlayersTableName = "Players";
		private static final String DrawPlayersLinkTableName = "DrawPlayersLink";
		private static final String CreateTeamDrawTableName = "CreateTeamDraw";
		private static final String TeamsTableName = "Teams";
				
		/**
		 * Several tables share these column names: DrawID appears in Draws, DrawPlayersLink and
		 * CreateTeamDraw, and PlayerName and PlayerRate appear in DrawPlayersLink and
		 * PlayersListDetails, so one constant serves each of them.
		 */
		private static final String DrawID = "DrawID";
		private static final String PlayersListID = "PlayersListID";
		private static final String DrawName = "DrawName";
		private static final String PlayersListName = "PlayersListName";
		private static final String DrawType = "DrawType";
		private static final String DrawDate = "DrawDate";
		private static final String LastResult = "LastResult";
		private static final String PlayerName = "PlayerName";
		private static final String DefaultRate = "DefaultRate";
		private static final String PlayerRate = "PlayerRate";
		private static final String TeamName = "TeamName";
		private static final String NoOfPlayers = "NoOfPlayers";
		private static final String PlayersPerTeam = "PlayersPerTeam";
		private static final String NoOfTeams = "NoOfTeams";
		private static final String SameRate = "SameRate";
		private static final String TeamID = "TeamID";
		private static final String TeamIcon = "TeamIcon";
		private static final String TeamColor = "TeamColor";
		
		/**
		 * Raising DBVers makes SQLiteOpenHelper call onUpgrade the next time an existing database
		 * is opened; a fresh install at this version runs only onCreate.
		 */
		private static final String DBName = "SmartDrawDB";
		private static final int DBVers = 2;
		
		//Create Table Strings
		private static final String StrCreateDrawsTable = "CREATE TABLE " + DrawsTableName + "(DrawID INTEGER PRIMARY KEY AUTOINCREMENT, DrawName " +
														" Nvarchar(200), " +
														" DrawType " +
														" Integer , " +
														" DrawDate " +
														" DateTime , " +
														" LastResult " +
														" Nvarchar(200) ); ";
		
		//Drop Table Strings
		private static final String StrDropDrawsTable = "DROP TABLE  IF  EXISTS " + DrawsTableName;
		
		/**
		 * Players has no primary key, so names may repeat. SQLite does not enforce the 200 in
		 * Nvarchar(200), so longer names are stored whole.
		 */
		private static final String StrCreatePlayersTable = "CREATE TABLE " + PlayersTableName +"( PlayerName Nvarchar(200), " +
				"DefaultRate  Integer " +
				" );";
		
		private static final String StrDropPlayersTable = "DROP TABLE  IF  EXISTS " + PlayersTableName;

		/**
		 * No key or foreign key; rows join to Draws and CreateTeamDraw only through equal DrawID
		 * values.
		 */
		private static final String StrCreateDrawPlayersLinkTable = "CREATE TABLE " + DrawPlayersLinkTableName +"( DrawID INTEGER , PlayerName " +
				"Nvarchar(200), PlayerRate Integer , TeamName Nvarchar(200) );";

		private static final String StrDropDrawPlayersLinkTable = "DROP TABLE  IF  EXISTS " + DrawPlayersLinkTableName;

		/**
		 * DrawID here is a plain INTEGER filled by the caller, not AUTOINCREMENT as in Draws.
		 */
		private static final String StrCreateCreateTeamDrawTable = "CREATE TABLE " + CreateTeamDrawTableName +"( DrawID INTEGER , NoOfPlayers " +
				"Integer , PlayersPerTeam Integer , NoOfTeams Integer , " +
				"SameRate Integer );";

		private static final String StrDropCreateTeamDrawTable = "DROP TABLE  IF  EXISTS " + CreateTeamDrawTableName;

		/**
		 * PlayersListID is a plain INTEGER with no uniqueness rule, filled by the caller.
		 */
		private static final String StrCreatePlayersListTable = "CREATE TABLE " + PlayersListTableName +"( " + PlayersListID + "  INTEGER ," +
				" PlayersListName Nvarchar(200) );";
		
		private static final String StrDropPlayersListTable = "DROP TABLE  IF  EXISTS " + PlayersListTableName;

		private static final String StrCreatePlayersListDetailsTable = "CREATE TABLE " + PlayersListDetailsTableName +"( " + PlayersListID + "  " +
				"INTEGER , PlayerName Nvarchar(200), PlayerRate INTEGER " +
				");";

		
		private static final String StrDropPlayersListDetailsTable = "DROP TABLE  IF  EXISTS " + PlayersListDetailsTableName;

		
		/**
		 * TeamIcon and TeamColor are plain integers; their meaning is left to the code that reads
		 * them.
		 */
		private static final String StrCreateTeamsTable = "CREATE TABLE " + TeamsTableName + 
													"(" +
														TeamID + " INTEGER , " +
														TeamName + "  Nvarchar(200),  " +
														TeamIcon + "  Integer,  " +
														TeamColor + "  Integer " +
													"); ";
		private static final String StrDropTeamsTable = "DROP TABLE  IF  EXISTS " + TeamsTableName;


		
		
		public DBHelper(Context context)
		{
	         // DBName names the database file the helper opens, and DBVers decides whether
	         // onCreate or onUpgrade runs.
	         super(context, DBName, null, DBVers);
	            
	    }

	    @Override
	    public void onCreate(SQLiteDatabase db) 
	    {
	    	// Runs only when the database file does not yet exist and creates all seven tables,
	    	// Teams included, so a fresh install never goes through onUpgrade.
	    	db.execSQL(StrCreateDrawsTable);
	    	db.execSQL(StrCreatePlayersTable);
	    	db.execSQL(StrCreateDrawPlayersLinkTable);
	    	db.execSQL(StrCreateCreateTeamDrawTable);
	    	db.execSQL(StrCreatePlayersListTable);
	    	db.execSQL(StrCreatePlayersListDetailsTable);
	    	db.execSQL(StrCreateTeamsTable);
	    }

	    /**
	     * Called when an existing database has a lower version than DBVers. The other tables and
	     * their rows are left as they are.
	     */
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	    {
	    	// Version 2 only adds the Teams table
	    	db.execSQL(StrCreateTeamsTable);
	    }
	}
	
}
