package com.weltano.LearnGermanFreeforBeginners;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database db_LearnGermanKing: worlds (Mundos), their topics (Topics) and the star exams of
 * worlds 1 to 11 (Last_World). World 12 is the final world, with no topics of its own.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** Two topics in world 1, then one in each of worlds 2 to 11. */
    static final String[] TOPICS = {"animales", "saludos", "colores", "numeros", "familia", "comida",
            "casa", "ropa", "cuerpo", "tiempo", "ciudad", "viajes"};

    /** Colour resource of each world, world 1 first. */
    private static final String[] COLORS = {"rojo", "naranja", "amarillo", "verde", "turquesa",
            "azul", "morado", "rosa", "marron", "oliva", "celeste", "dorado"};

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Mundos (id_mundo INTEGER PRIMARY KEY, color TEXT, corona_percent INTEGER, completada INTEGER)");
        db.execSQL("CREATE TABLE Topics (nombre_resources TEXT PRIMARY KEY, mundo INTEGER, num_estrellas INTEGER, puntuacion INTEGER)");
        db.execSQL("CREATE TABLE Last_World (id_corona_star INTEGER PRIMARY KEY, completada INTEGER)");
        for (int i = 0; i < COLORS.length; i++) {
            db.execSQL("INSERT INTO Mundos VALUES (?, ?, 0, 0)", new Object[]{i + 1, COLORS[i]});
        }
        for (int i = 0; i < TOPICS.length; i++) {
            // Topics 0 and 1 are world 1's, topic i is world i's from then on.
            db.execSQL("INSERT INTO Topics VALUES (?, ?, 0, 13)", new Object[]{TOPICS[i], Math.max(1, i)});
        }
        for (int i = 1; i <= 11; i++) {
            db.execSQL("INSERT INTO Last_World VALUES (?, 0)", new Object[]{i});
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
