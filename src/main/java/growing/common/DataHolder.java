package growing.common;

import java.util.ArrayList;

import growing.model.MyPhotoModel;

/**
 * Hands a photo list from one screen to the next when it is too large for the intent extras:
 * the sender sets it, the screen it opens takes it.
 */
public class DataHolder {

    private static ArrayList<MyPhotoModel> data;

    public static void setData(ArrayList<MyPhotoModel> list) {
        data = list;
    }

    public static ArrayList<MyPhotoModel> getData() {
        return data;
    }
}
