package growing.common;

import java.util.Comparator;

import growing.common.image.PhoneImageModel;

/**
 * Orders the phone's photos and videos newest first by shooting time (yyyy-MM-dd HH:mm:ss sorts
 * as text); items without a time go last.
 */
public class SortClass implements Comparator<PhoneImageModel> {

    @Override
    public int compare(PhoneImageModel a, PhoneImageModel b) {
        String dateA = a.getShootDate() == null ? "" : a.getShootDate();
        String dateB = b.getShootDate() == null ? "" : b.getShootDate();
        return dateB.compareTo(dateA);
    }
}
