// Stand-in for Banner 1.4.x (com.youth.banner): makes and fills the view of each banner page.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    /** Shows [path], one item of the list given to Banner.setImages, in [imageView]. */
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
