/*
 * Opens the FarmAnimalsDB database and fills its Animals table on first creation with 24 rows.
 * Each row pairs a resource name with a display name. The insert runs as one transaction through a
 * single reused prepared statement. An upgrade drops the table and reruns onCreate, so the seed
 * data is rewritten.
 */
package com.belverel.farmanimalsounds;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class SqlLiteHelper extends SQLiteOpenHelper {
	// Database Version
	private static final int DATABASE_VERSION = 2;
	// Database Name
	private static final String DATABASE_NAME = "FarmAnimalsDB";

	public SqlLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQL statement to create Animals table
		String CREATE_ANIMALS = "CREATE TABLE Animals (" 
				+ "  [dataName]       VARCHAR( 100 )  PRIMARY KEY," + "  [name]           VARCHAR( 100 )"
				+ " )";

		// create Animals table
		db.execSQL(CREATE_ANIMALS);
		bulkInsertAnimals(db);
	}

	public void bulkInsertAnimals(SQLiteDatabase db) {
		// Values are bound by position, dataName first and then name, following the table's column
		// order.
		String sql = "INSERT INTO [Animals]  VALUES (?,?);";

		SQLiteStatement statement = db.compileStatement(sql);
		// Every insert commits together when setTransactionSuccessful precedes endTransaction.
		db.beginTransaction();
		insertAnimal(statement, "barn_cat", "Barn Cat");
		insertAnimal(statement, "bull", "Bull");
		insertAnimal(statement, "calf", "Calf");
		insertAnimal(statement, "chick", "Chick");
		insertAnimal(statement, "chicken", "Chicken");
		insertAnimal(statement, "cow", "Cow");
		insertAnimal(statement, "deer", "Deer");
		insertAnimal(statement, "donkey", "Donkey");
		insertAnimal(statement, "duck", "Duck");
		insertAnimal(statement, "duckling", "Duckling");
		insertAnimal(statement, "fawn", "Fawn");
		insertAnimal(statement, "frog", "Frog");
		insertAnimal(statement, "goat", "Goat");
		insertAnimal(statement, "goose", "Goose");
		insertAnimal(statement, "horse", "Horse");
		insertAnimal(statement, "kid", "Kid");
		insertAnimal(statement, "lamb", "Lamb");
		insertAnimal(statement, "pig", "Pig");
		insertAnimal(statement, "piglet", "Piglet");
		insertAnimal(statement, "pony", "Pony");
		insertAnimal(statement, "rooster", "Rooster");
		insertAnimal(statement, "sheep", "Sheep");
		insertAnimal(statement, "sheepdog", "Sheepdog");
		insertAnimal(statement, "turkey", "Turkey");
		db.setTransactionSuccessful();
		db.endTransaction();
		statement.close();
	}
	
	public void insertAnimal(SQLiteStatement statement, String animalDataName, String animalName) {
		// Clears the previous row's values before the reused statement is bound again.
		statement.clearBindings();
		statement.bindString(1, animalDataName);
		statement.bindString(2, animalName);
		statement.execute();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drop old tables
		db.execSQL("DROP TABLE IF EXISTS Animals");

		// Create tables again
		onCreate(db);

	}

}
