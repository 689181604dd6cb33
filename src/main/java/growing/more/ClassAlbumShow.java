/*
 * Only sets the activity_classalbumshow layout as its content; it loads no data and handles no
 * input.
 */
package growing.more;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norrovio.R;

public class ClassAlbumShow extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classalbumshow);
    }


}
