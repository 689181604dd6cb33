package growing.work_collection;

import growing.more.WorksActivity;

/**
 * The "作品集" (works collection) entry of the home grid: the child's works screen.
 */
public class WorkCollectionActivity extends WorksActivity {
}
