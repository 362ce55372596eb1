/*
 * Stand-in for sanvio.libs.adapter.BasicAdapter, a library no registry here serves: an adapter
 * holding the bitmap cache that its rows hand to SanvioImageView.LoadImage.
 */
package sanvio.libs.adapter;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class BasicAdapter extends BaseAdapter {

    protected Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
}
