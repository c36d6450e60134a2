/*
 * Keeps the positioning model's access points in one SQLite table, which SQLiteOpenHelper opens on
 * first use. The inner ModelApDao reads and writes through the helper's writableDatabase and
 * readableDatabase. Rows have no key or unique constraint, so inserting the same AP twice stores
 * it twice.
 */
package es.zaltaren.sdk.internal

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SQLite table of the model's access points.
 */
class ModelApsRepository(context: Context) : SQLiteOpenHelper(context, "zaltaren_model_aps.db", null, 1) {

    /**
     * Created with the helper; the database is not opened until the first DAO call.
     */
    val dao = ModelApDao()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE (identifier TEXT NOT NULL, floor_identifier TEXT NOT NULL)")
    }

    /**
     * Any change of version drops the table and its data and recreates it empty, so the APs must
     * be downloaded again.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /**
     * Inner, so it uses this helper's database.
     */
    inner class ModelApDao {
        fun deleteAll() {
            // A null where clause deletes every row.
            writableDatabase.delete(TABLE, null, null)
        }

        fun insertAll(aps: List<ModelAp>) {
            val db = writableDatabase
            // One transaction for the whole batch, which is much faster than a commit per row; a
            // throw before setTransactionSuccessful rolls the whole batch back.
            db.beginTransaction()
            try {
                for (ap in aps) {
                    db.insert(TABLE, null, ContentValues().apply {
                        put("identifier", ap.identifier)
                        put("floor_identifier", ap.floorIdentifier)
                    })
                }
                db.setTransactionSuccessful()
            } finally {
                // Runs on every path, and commits only if the transaction was marked successful.
                db.endTransaction()
            }
        }

        fun getAll(): List<ModelAp> =
            readableDatabase.query(TABLE, arrayOf("identifier", "floor_identifier"), null, null, null, null, null).use {
                val aps = ArrayList<ModelAp>()
                while (it.moveToNext()) aps.add(ModelAp(it.getString(0), it.getString(1)))
                aps
            }
    }

    private companion object {
        const val TABLE = "model_aps"
    }
}
