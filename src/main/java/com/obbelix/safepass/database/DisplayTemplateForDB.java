/*
 * Holds one display template as a table row whose columns take the field names. The DAO reads and
 * writes every field, and only id is set outside the constructor.
 */
package com.obbelix.safepass.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DisplayTemplateForDB {
    /**
     * The constructor leaves this at 0, so an insert binds it as NULL and the database picks the
     * next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String create_at;
    public String name;
    public int layout_type;
    public String content_0;
    public String content_1;
    public String content_2;
    public String text_box;
    public String offer;
    public int face_recognition;

    public DisplayTemplateForDB(String create_at, String name, int layout_type, String content_0,
                                String content_1, String content_2, String text_box, String offer,
                                int face_recognition)
    {
        this.create_at = create_at;
        this.name = name;
        this.layout_type = layout_type;
        this.content_0 = content_0;
        this.content_1 = content_1;
        this.content_2 = content_2;
        this.text_box = text_box;
        this.offer = offer;
        this.face_recognition = face_recognition;
    }
}
