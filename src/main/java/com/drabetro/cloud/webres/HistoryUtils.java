package com.drabetro.cloud.webres;

import android.content.Context;

import com.drabetro.cloud.entities.HistoryEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * The local watch history, oldest first. PlayActivity stores the whole list under
 * "pptv_history_data" through AppUtil.saveDataToLocate and hands it here as soon as it changes,
 * so a read gets the newest list even before that write is done.
 */
public class HistoryUtils {

    public static final String HISTORY_KEY = "pptv_history_data";

    private static File historyFile;
    private static ArrayList<HistoryEntity> historyList;

    public static synchronized ArrayList<HistoryEntity> getHistoryList(Context context) {
        File file = new File(context.getFilesDir(), HISTORY_KEY);
        if (historyList == null || !file.equals(historyFile)) {
            historyFile = file;
            historyList = read(file);
        }
        return new ArrayList<>(historyList);
    }

    public static synchronized void setHistoryList(ArrayList<HistoryEntity> list) {
        historyList = new ArrayList<>(list);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<HistoryEntity> read(File file) {
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<HistoryEntity>) in.readObject();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
