package app.listener

import android.view.View
import java.util.ArrayList

/**
 * What the album viewers do when a page of the thumbnail strip is tapped or deleted.
 */
interface ActionListener2 {

    /** The page at [position] of [imageList] was tapped: the viewer turns to it. */
    fun singleImageClickListener(position: Int, imageList: ArrayList<String>)

    /** The page at [position] was deleted from the strip through [it]. */
    fun deleteImageListener(position: Int, it: View)
}
