/*
 * Declares the reads and writes on the template table that the implementing class carries out.
 * Writes act on one row at a time. Reads return either the whole table or one matching row, or
 * null when none matches.
 */
package com.obbelix.safepass.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DisplayTemplateDao {
    // 添加模板到数据库
    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insertNewTemplate(DisplayTemplateForDB template);

    /**
     * Rows are matched by primary key only.
     */
    @Delete
    void deleteTemplate(DisplayTemplateForDB template);

    // 更新模板
    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateTemplate(DisplayTemplateForDB template);

    /**
     * Highest id comes first.
     */
    @Query("SELECT * FROM DisplayTemplateForDB ORDER BY id DESC")
    List<DisplayTemplateForDB> getAllTemplate();

    // 通过模板名得到模板
    @Query("SELECT * FROM DisplayTemplateForDB WHERE name == :templateName")
    DisplayTemplateForDB getTemplateByName(String templateName);

    @Query("SELECT * FROM DisplayTemplateForDB WHERE id == :id")
    DisplayTemplateForDB getTemplateByID(int id);
}
