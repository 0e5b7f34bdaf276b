// Stand-in for the Matisse library's ImageEngine (com.zhihu): how a picker would load a thumbnail.
// The stand-in picker is the system's, so nothing here calls it; the app's engine implements it.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
