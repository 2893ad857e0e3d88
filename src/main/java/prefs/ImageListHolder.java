package prefs;

import java.util.ArrayList;

import model.UploadItem;

/** The receipt items of an unfinished upload, as Prefs keeps them. */
public class ImageListHolder {
    private final ArrayList<UploadItem> items;

    public ImageListHolder(ArrayList<UploadItem> items) {
        this.items = items;
    }

    public ArrayList<UploadItem> getItems() {
        return items;
    }
}
