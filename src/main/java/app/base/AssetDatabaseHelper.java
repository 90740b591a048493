package app.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a database that ships as an app asset by copying it into the app's databases directory
 * once. Version is fixed at 1 and onCreate and onUpgrade do nothing, so the schema comes wholly
 * from the asset file.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    private String databaseName;
    private Context context;
    private String databasePath;

    public AssetDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);

        this.databaseName = databaseName;
        this.context = context;

        // it ensures that the app's own databases directory, as the context gives it, will be used
        this.databasePath = context.getDatabasePath(databaseName).getParent() + "/";
    }

    /**
     * Any file at the path counts as present, whatever its contents.
     */
    public boolean databaseExists() {
        try {
            String myPath = databasePath + databaseName;
            File databaseFile = new File(myPath);
            return databaseFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes the asset byte for byte over whatever file is at the path, in 4096-byte chunks.
     */
    public void copyDatabaseFromAssets() throws IOException {

        // Path to the just created empty db
        String dbFilePath = databasePath + databaseName;

        // Open your local db as the input stream and the empty db as the output stream; both are
        // closed when the copy ends, also when it fails
        try (InputStream myInput = context.getAssets().open(databaseName);
                OutputStream myOutput = new FileOutputStream(dbFilePath)) {

            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[4096];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        }


        // Releases any handle this helper holds, so the next open reads the copied file.
        close();
    }

    public void ensureDatabase()
    {
        // getReadableDatabase creates the databases directory and an empty file. Closing it before
        // the copy keeps an open handle off the file being replaced.
        if( ! databaseExists())
        {
            // Create the empty database file before copying over it
            getReadableDatabase();
            close();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // Turns the IOException into an Error, which catch (Exception) blocks do not
                // catch.
                throw new Error("Error copying database");
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
