/*
 * Base for the app's small text-file stores: subclasses name a file, and saves and reads run in
 * AsyncTasks on a background thread inside a jamaicaradiosfree folder under the directory the
 * caller passes. Reads report back through ReadFromStorageListener on the main thread. The result
 * is null for a missing file, an empty string for a read error, or the file's lines joined with no
 * separator. Saves report nothing back to the caller. Subclasses keep one listener field and
 * implement ReadFromStorageListener themselves.
 */
package com.seldefen.jamaicaradiosfree.services.filestorage;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.gson.Gson;
import com.seldefen.jamaicaradiosfree.entities.RadioStation;
import com.seldefen.jamaicaradiosfree.entities.StorageFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public abstract class FileStorage extends Service {

    /**
     * Subfolder shared by save and read; both must build the same path, or reads miss the saved
     * files.
     */
    private static final String appDirectory = "jamaicaradiosfree";


    protected void saveToStorage(File dir, StorageFile storageFile) {
        new saveToStorageAsyncTask(dir, storageFile).execute();
    }

    protected void readFromStorage(File dir, StorageFile storageFile, ReadFromStorageListener listener) {
        new readFromStorageAsyncTask(dir, storageFile, listener).execute();
    }

    /**
     * Produces Gson JSON of the list; a null list gives the text "null".
     */
    protected String convertListToJsonString(List<RadioStation> input) {
        return new Gson().toJson(input);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static class saveToStorageAsyncTask extends AsyncTask<Void, Void, Void> {

        private final File fileDir;
        private final String fileName;
        private final String fileContent;

        saveToStorageAsyncTask(File dir, StorageFile storageFile) {
            this.fileDir = dir;
            this.fileName = storageFile.getName();
            this.fileContent = storageFile.getContent();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //create app dir
            File save = new File(fileDir, appDirectory);
            // mkdir creates only this one level, so if fileDir itself is missing the save stops
            // here and writes nothing.
            if (!save.exists()) {
                boolean result = save.mkdir();
                if (!result) {
                    return null;
                }
            }

            FileWriter writer = null;
            try {
                File f = new File(save, fileName);
                // FileWriter truncates any existing file, so each save replaces the whole content.
                writer = new FileWriter(f);

                writer.append(fileContent);
                writer.flush();
                writer.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        // Closing an already closed Writer has no effect, so this second close
                        // after the one in the try does nothing in the normal path.
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            this.cancel(true);
        }
    }


    public interface ReadFromStorageListener {
        void onFileReturnedAsString(String input);
    }

    private static class readFromStorageAsyncTask extends AsyncTask<Void, Void, String> {

        private final File fileDir;
        private final String fileName;
        private final ReadFromStorageListener listener;

        readFromStorageAsyncTask(File dir, StorageFile storageFile, ReadFromStorageListener listener) {
            this.fileDir = dir;
            this.fileName = storageFile.getName();
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {

            FileInputStream fis = null;
            BufferedReader reader = null;
            String jsonString;

            try {
                // Builds the same path the save builds with File(fileDir, appDirectory).
                String fileName = fileDir + "/" + appDirectory + "/" + this.fileName;
                File file = new File(fileName);
                if (file.exists()) {
                    fis = new FileInputStream(file);
                } else {
                    // Null, not an empty string, marks a file that was never saved; the empty
                    // string below marks a read error.
                    return null;
                }

                reader = new BufferedReader(new InputStreamReader(fis));
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so a two-line file "a\nb" comes back as "ab".
                    // JSON parsing is unaffected because line breaks are only whitespace there.
                    stringBuilder.append(line);
                }
                jsonString = stringBuilder.toString();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }

                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return jsonString;
        }


        @Override
        protected void onPostExecute(String input) {
            // Runs on the main thread, so listeners may touch the UI; the listener must be
            // non-null.
            listener.onFileReturnedAsString(input);
            this.cancel(true);
        }
    }
}
