/*
 * Declares the Room DAO for CloudSliceRule: an ignore-on-conflict insert, clearing the table,
 * fetching the row with the highest ROWID, and looking a rule up by rule_id.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface CloudSliceRuleDao {
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  long insert(CloudSliceRule rule);

  @Query("DELETE FROM CloudSliceRule")
  void deleteTable();

  @Query("SELECT * FROM CloudSliceRule  ORDER BY ROWID DESC LIMIT 1")
  CloudSliceRule queryLatestRule();

  @Query("SELECT * FROM CloudSliceRule WHERE rule_id = (:ruleId)")
  CloudSliceRule getRuleById(String ruleId);
}
