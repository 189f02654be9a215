/*
 * Shows one album's images in a secure fragment. It reads its settings from arguments and pages
 * local database rows into a PredesignedSelectAdapter through PreDesignedAlbumsViewModel. With a
 * status argument of 0 the list is linear and rows can be swiped to change their stored status;
 * any other status gives a three-column grid. Connectivity drives a url refresh: setPages splits
 * the images into pages of ten, getTemporaryUrlFromApi posts one page, and onSuccess stores the
 * results, may queue downloads and requests the next page. The shared page and hashMap fields
 * carry that cursor between calls, so setPages must run before getTemporaryUrlFromApi.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.ViewIds
import app.database.DbHelper
import app.download.DownloadManager
import app.download.ImageDownloadCallback
import app.download.ImageDownloadListener
import app.download.ImageDownloadTask
import app.core.album.user.listener.ImageRefreshListener
import app.album.predesigned.adapter.PredesignedSelectAdapter
import app.core.album.user.paging.viewmodel.PreDesignedAlbumsViewModel

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewSingleAlbumActivityModel
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImage2
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumPhoto
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectionLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.recycler.RecyclerClickSupport
import com.pellevia.photoalbum.pelleviaUser.utils.shapes.ShowcaseBuilder
import com.pellevia.photoalbum.pelleviaUser.view.activity.EditPredesignedAlbums
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.PDImageInZoomViewDialogFragment

import `in`.pellevia.app.skphotography.R

import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Implements the image refresh, API response and download listener interfaces so that the adapter,
 * the request helper and the download callback can call back into it. The class is open, so a
 * subclass can override listStatus, setSwipe and displayTuto.
 */
open class SelectedAlbumFragment : Fragment(), ImageRefreshListener,
    ApiResponseListener, ImageDownloadListener {

    /**
     * Set in onAttach and dereferenced with !! throughout, so every method that uses it needs the
     * fragment to be attached.
     */
    var mContext: Context? = null
    /**
     * Root view inflated in onCreateView; the recycler view and the no-images text are looked up
     * from it by id.
     */
    var view1: View? = null
    var albumId: Int? = null
    var actions = false
    var imageView1: ImageView? = null
    var pdImagesAdapter: PredesignedSelectAdapter? = null
    var albumName: String? = null
    /**
     * Copy of the stored tutorial flag: 0 means the tutorial has not run yet, and onCreateView
     * writes 1 after showing it.
     */
    var showCaseView = 0
    /**
     * Chooses the layout in onCreateView: 0 gives a swipeable linear list, any other value gives a
     * three-column grid.
     */
    var status: Int? = null
    var viewModel: PreDesignedAlbumsViewModel? = null
    var secondActions = false
    var currentViewHolder: RecyclerView.ViewHolder? = null
    var dbHelper: DbHelper? = null
    var viewSingleAlbumActivityModelList:
            ArrayList<ViewSingleAlbumActivityModel>? = null
    var pelleviaDao: PelleviaDao? = null
    var mEditPredesignedAlbumActivity: EditPredesignedAlbums?
            = null
    private var scaleGestureDetector: ScaleGestureDetector? = null
    var isNetworkAvailable: Boolean? = null
    var isAbleToDownload: Boolean? = null
    var isPartiallyDownload:  Boolean? = null
    /**
     * Images loaded by setPages and then split into the pages held in hashMap.
     */
    var imageIdList: ArrayList<AlbumImage2>? = null
    /**
     * One-based number of the page that getTemporaryUrlFromApi sends next; setPages resets it to 1
     * and onSuccess advances it.
     */
    var page = 1
    /**
     * Maps a page number to up to ten images; filled by setPages and read by
     * getTemporaryUrlFromApi.
     */
    var hashMap: HashMap<Int, ArrayList<AlbumImage2>>? =
        null

    /**
     * The change callback is empty, so the only write of this count to the activity's counter text
     * happens in onCreateView.
     */
    var totalImages by Delegates.observable(1) { _, _, _ ->
    }

    /** The status of the images this list shows: 1 selected (WaitedAlbumFragment 0, RejectedAlbumFragment 2). */
    open val listStatus = 1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The flag is set on the activity's window, not on the fragment, so screenshots stay
        // blocked for the whole activity, even after this fragment is gone.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        view1 = inflater.inflate(R.layout.fragment_selected_album, container, false)
        // Bundle.getInt and getBoolean return 0 or false for a missing key, so an absent status
        // reads as 0 and takes the swipeable branch; the !! calls throw if the fragment has no
        // arguments.
        albumId = arguments!!.getInt("albumId")
        albumName = arguments!!.getString("albumName")
        status = arguments!!.getInt("status")
        isAbleToDownload = arguments!!.getBoolean("isAbleToDownload")
        isPartiallyDownload = arguments!!.getBoolean("isPartiallyDownload")
        showCaseView = PreferenceHelper.
            getInt(
                mContext!!,
                "intro_showcaseview_in_select_album_fragment"
            )

        // The tutorial runs only on the first visit with status 0, and the flag is stored as 1
        // right away, so later visits skip it unless the help icon is tapped.
        if (showCaseView == 0) {
            if (status != null && status == 0) {
                displayTuto()
                PreferenceHelper.putInt(
                    mContext!!, "intro_showcaseview_in_select_album_fragment",
                    1
                )
            }
        }

        dbHelper = DbHelper(mContext!!)
        pelleviaDao =
            PelleviaDB.getInstance(mContext!!).pelleviaDao()
        // The cast throws if the host is any other activity, so this fragment must be hosted by
        // EditPredesignedAlbums.
        mEditPredesignedAlbumActivity =
            activity as EditPredesignedAlbums
        //fetch total no of images
        totalImages = runBlocking { loadTotalImages(this@SelectedAlbumFragment) }.size
        mEditPredesignedAlbumActivity?.countTextView?.text = totalImages.toString()
        isNetworkAvailable = NetworkUtils.isNetworkAvailable(mContext!!)
        val displayMetrics = mContext!!.resources.displayMetrics
        // Screen height in dp (pixels divided by density), which is passed to the adapter.
        val dpHeight = displayMetrics.heightPixels / displayMetrics.density
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        val sizeFactor =
            Math.round(dpWidth * displayMetrics.density)
        // The adapter is built only when loadImagesForDownload returns rows. Otherwise
        // pdImagesAdapter stays null, the recycler gets no adapter, and the ?.submitList calls
        // below do nothing.
        if (runBlocking { loadImagesForDownload(this@SelectedAlbumFragment) }.isNotEmpty()) {
            pdImagesAdapter = PredesignedSelectAdapter(
                mContext!!, this,
                isAbleToDownload!!,isPartiallyDownload!!,
                isNetworkAvailable!!, status!!, dpHeight
            )
        } else {
            showNoImagesView()
        }
        viewModel = ViewModelProviders.of(this).get(PreDesignedAlbumsViewModel::class.java)
        val data: LiveData<PagedList<AlbumImage2>>
        val observer: Observer<PagedList<AlbumImage2>>
        // Both branches attach the same adapter and observe the same query; they differ only in
        // layout manager, item animator and whether swipe handlers are attached.
        if (status != null && status!! == 0) {
            val readMoreRecyclerView =
                view1!!.findViewById<RecyclerView>(ViewIds.fragment_selected_album_recyclerView)
            readMoreRecyclerView.layoutManager = LinearLayoutManager(mContext)
            readMoreRecyclerView.itemAnimator = DefaultItemAnimator()
            readMoreRecyclerView?.adapter = pdImagesAdapter
            setSwipe()
            // Both branches page from the same album query with the list's status.
            data = viewModel!!.getAlbumImages(pelleviaDao!!, albumId!!, listStatus)
            observer = Observer { pagedList ->
                pdImagesAdapter?.submitList(pagedList)
            }
        } else {
            val readMoreRecyclerView =
                view1!!.findViewById<RecyclerView>(ViewIds.fragment_selected_album_recyclerView)
            readMoreRecyclerView.layoutManager = GridLayoutManager(mContext, 3)
            readMoreRecyclerView?.adapter = pdImagesAdapter
            data = viewModel!!.getAlbumImages(pelleviaDao!!, albumId!!, listStatus)
            observer = Observer { pagedList -> pdImagesAdapter?.submitList(pagedList) }
        }
        // Tying the observer to viewLifecycleOwner stops updates when this view is destroyed, so
        // each onCreateView registers a fresh observer for its own view.
        data.observe(viewLifecycleOwner, observer)
        RecyclerClickSupport
            .from(view1!!.findViewById(ViewIds.fragment_selected_album_recyclerView))
            .addItemClickListener(object : RecyclerClickSupport.ItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    AppLogger.log(
                        "ITEM CLICK", "Item single clicked "
                                + position
                    )
                }

                override fun onItemDoubleClicked(recyclerView: RecyclerView, position: Int, v: View) {
                    // The child is cast to PredesignedSelectAdapter.ItemViewHolder, whose bound
                    // item and loaded flag are handed to the zoom dialog.
                    val viewHolder =
                        view1!!.findViewById<RecyclerView>(ViewIds.fragment_selected_album_recyclerView)
                            .
                            getChildViewHolder(v) as PredesignedSelectAdapter.ItemViewHolder
                    val preDesignedAlbumImages = viewHolder.item
                    showZoomDialog(preDesignedAlbumImages!!, viewHolder.isImageLoaded)
                }
            })
        // The help icon belongs to the activity; its listener is set again on each onCreateView
        // and replays the tutorial whatever the stored flag says.
        mEditPredesignedAlbumActivity?.helpImageView!!.setOnClickListener(object
            : View.OnClickListener {
            override fun onClick(view: View) {
                displayTuto()
            }

        })
        // Registers the connectivity observer that rebuilds the pages and starts the request chain
        // whenever a connected state arrives.
        listenNetworkState()
        return view1
    }

    /**
     * Attaches two ItemTouchHelpers to the same recycler view, one per direction. Each returns
     * false from onMove, so dragging never reorders rows. Each swipe writes a new status, records
     * an AlbumPhoto row, calls showNoImagesView and lowers totalImages by one.
     */
    protected open fun setSwipe() {
        val simpleItemTouchCallback: ItemTouchHelper.SimpleCallback =
            object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean = false

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // A swipe left rejects the photo (status 2), as the waiting list's left swipe does.
                    val selectedImage = (viewHolder as PredesignedSelectAdapter.ViewHolder).albumImage
                    // runBlocking holds the calling thread while the IO dispatcher writes both the
                    // status and the AlbumPhoto row, so showNoImagesView below reads the database
                    // after both writes.
                    runBlocking { withContext(Dispatchers.IO) { pelleviaDao?.updateImageStatus(selectedImage!!.id, 2); pelleviaDao?.insertAlbumPhotos(AlbumPhoto(selectedImage.id, selectedImage.albumId, 2)) } }
                    showNoImagesView()
                    totalImages = totalImages - 1
                }
            }
        val itemTouchHelper = ItemTouchHelper(simpleItemTouchCallback)
        itemTouchHelper.attachToRecyclerView(
            view1!!.findViewById<View>(ViewIds.fragment_selected_album_recyclerView) as RecyclerView
        )
        val simpleItemTouchCallback2: ItemTouchHelper.SimpleCallback
        simpleItemTouchCallback2 =
            object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean = false

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // A swipe right moves the photo to the waiting list (status 0), as the rejected list's does.
                    val albumImage = (viewHolder as PredesignedSelectAdapter.AlbumViewHolder).albumImage()
                    // Same pattern on Dispatchers.Default, keyed by imageId rather than id; both
                    // writes finish before the empty-state check runs.
                    runBlocking { withContext(Dispatchers.Default) { pelleviaDao?.updateStatus(albumImage!!.imageId, 0); pelleviaDao?.insertAll(AlbumPhoto(albumImage!!.imageId, albumImage.albumId, 0)) } }
                    showNoImagesView()
                    totalImages--
                }
            }
        val itemTouchHelper2 = ItemTouchHelper(simpleItemTouchCallback2)
        itemTouchHelper2.attachToRecyclerView(
            view1!!.findViewById<View>(ViewIds.fragment_selected_album_recyclerView) as RecyclerView
        )
    }

    /**
     * Nothing happens while the image is not loaded, so a double click on a row that is still
     * loading is ignored.
     */
    fun showZoomDialog(preDesignedAlbumImages: AlbumImage2, isImageLoaded: Boolean) {
        if (isImageLoaded) {
            val pdImageInZoomViewDialogFragment = PDImageInZoomViewDialogFragment()
            pdImageInZoomViewDialogFragment.setImageInBitmap(preDesignedAlbumImages,
                isImageLoaded)
            pdImageInZoomViewDialogFragment.show(fragmentManager!!, "image")
        }
    }

   /**
    * Chains showcase steps over the activity. It sets the tutorial layout with the two swipe hint
    * strings, targets R.id.swipable with 1000 ms delays, and passes R.id.display to setDisplay and
    * R.id.drawer_layout to setOverlay. A step on R.id.swipable1 is made non-cancelable, and the
    * chain ends on the information text view before show().
    */
   open fun displayTuto() {
        val builder = ShowcaseBuilder.create(activity!!)
        val targetView = R.id.swipable
        val subView = R.id.display
        val overlay = R.id.drawer_layout
        builder.setContent(
            R.layout.tuto_showcase_tuto_sample, getString(R.string.swipe_left_to_reject),
            getString(R.string.swipe_right_wait_image)
        )
        builder.setCancelable(true)
        val options = builder.setTarget(targetView).toOptions()
        options.setDelay(1000)
        options.setCancelable(true)

        val options2 = options.done()
        options2.setDisplay(subView)

        val options3 = options2.setTarget(targetView)
            .reset()
        options3.setOverlay(overlay, null)

        val options4 = options3.setTarget(targetView)
            .finishOptions()
        options4.setDelay(1000)
        options4.setCancelable(true)

        val options5 = options4.done()
        val options6 = options5.setTarget(R.id.swipable1)
            .endOptions()
        options6.setCancelable(false)

        val options7 = options6.done()
        options7.setTarget(R.id.tuto_showcase_tuto_sample_showInformationView_textView).reset().show()

    }

    /**
     * Each read rebuilds viewSingleAlbumActivityModelList from getPendingPredesignedImages using a
     * new DbHelper. Every cursor row becomes one model holding albumName, p_image, the extension
     * looked up by p_image_id, and that id. The whole cursor is also dumped to the log.
     */
    val modelList: ArrayList<ViewSingleAlbumActivityModel>?
            get() {
                val dbHelper = DbHelper(mContext!!)
                viewSingleAlbumActivityModelList = ArrayList()
                val cursor =
                    dbHelper.getPendingPredesignedImages(
                        albumId!!
                    )
                val dump = DatabaseUtils.dumpCursorToString(cursor)
                AppLogger.log("SelectedAlbumFragment:",dump)
                // moveToFirst returns false on an empty cursor, which skips the loop and returns
                // an empty list; the cursor is closed in both cases.
                if (cursor!!.moveToFirst()) {
                    do {
                        viewSingleAlbumActivityModelList?.add(
                            ViewSingleAlbumActivityModel(
                                albumName!!,
                                cursor.getString(cursor.getColumnIndex("p_image")),
                                dbHelper.getPredesignedImageExtension(
                                    cursor.getInt(cursor.getColumnIndex("p_image_id"))
                                ),
                                cursor.getInt(cursor.getColumnIndex("p_image_id"))
                            )
                        )
                    } while (cursor.moveToNext())
                }
                cursor.close()
                return viewSingleAlbumActivityModelList
            }

    /**
     * Restarts the refresh from page 1 with a freshly built page map.
     */
    override fun refreshImageUrl() {
        setPages()
        getTemporaryUrlFromApi()
    }

    // Splits the album images into pages of up to 10 images, keyed by page number
    fun setPages() {
        imageIdList = runBlocking { loadImageIds(this@SelectedAlbumFragment) } as
                ArrayList<AlbumImage2>
        hashMap = HashMap()
        page = 1
        var count = 0
        // The inner loop copies up to ten images and stops early when the index passes the end.
        // For example, 23 images give pages of 10, 10 and 3, and count ends at 23, which ends the
        // loop. Exactly 20 images give two full pages and no empty third. An empty list still
        // stores page 1 as an empty list.
        while (true) {
            val imagesList = ArrayList<AlbumImage2>()
            var i =1
            while ( i<= 10) {
                try {
                    imagesList.add(imageIdList!![count])
                } catch (indexOutOfBounds: IndexOutOfBoundsException) {
                    break
                }
                count++
                i++
            }
            // Stores the page under the current number, then advances it; the reset below makes
            // the next request start from page 1.
            hashMap!![page++] = imagesList
            if (imageIdList!!.size <= count) {
                break
            }
        }
        page = 1
        // Only logs each page's image ids.
        for (entry in hashMap!!.entries) {
            val key = entry.key
            for (albumImages in entry.value) {
                AppLogger.log("WaitedAlbumFragment: ", "map: " + key + " : " + albumImages.id)
            }
        }
    }

    // Requests refreshed image urls for the images of the current page
    fun getTemporaryUrlFromApi() {
        val imagesArray = JsonArray()
        val requestData = JsonObject()
        // hashMap!! throws if setPages has not run. When page is past the last key, or that page
        // is empty, nothing is sent; this is how the chain that onSuccess drives comes to an end.
        if (hashMap!!.containsKey(page)) {
            val imagesList = hashMap!![page]
            if (!imagesList!!.isEmpty()) {
                for (albumImages in imagesList) {
                    val imagesObject =
                        JsonObject()
                    // Each entry is {"id": image id, "type": 5}; the array goes under image_ids
                    // and is posted to albums/image with reason 1 and this fragment as listener.
                    imagesObject.addProperty("id", albumImages.id)
                    imagesObject.addProperty("type", 5)
                    imagesArray.add(imagesObject)
                }
                requestData.add("image_ids", imagesArray)
                val jsonApiRequestHelper = JsonApiRequestHelper(mContext!!)
                jsonApiRequestHelper.request(
                    "albums/image", requestData, RefreshImageUrl::class.java,
                    this, 1, false
                )
            }
        }
    }

    fun listenNetworkState() {
        ConnectionLiveData(activity!!.applicationContext).observe(
            viewLifecycleOwner,
            object : Observer<ConnectionModel> {
                override fun onChanged(connection: ConnectionModel) {
                    // The adapter's loading flag follows every connectivity change, including
                    // disconnects.
                    pdImagesAdapter?.setLoading(connection.isConnected)
                    if (connection.isConnected) {
                        // Shows "Back to online" only after a disconnected event has been seen.
                        if (isShowSnackbar){
                            isShowSnackbar = false
                            AppLogger.showMessage(mContext!!,"Back to online")
                        }
                        // Each connected event rebuilds the pages and sends page 1 again.
                        setPages()
                        getTemporaryUrlFromApi()
                    } else {
                        isShowSnackbar = true
                    }
                }
            })
    }

    /**
     * Set when a disconnected state is seen, so that the next connected state shows the message
     * once.
     */
    var isShowSnackbar = false
    /**
     * For each returned image, status "success" stores it through updateImageStatus and, when
     * downloads are allowed, looks up the stored image and queues a download of its image path
     * plus extension. Any other status goes to markImageFailed. Then page advances and the next
     * page is requested, so requests run one at a time until getTemporaryUrlFromApi finds no page.
     */
    override fun onSuccess(reason: Int, response: Any) {
        val refreshImageUrl = response as RefreshImageUrl
        AppLogger.log("DownloadImagesActivity :", "inside onSuccess 1")
        for (remoteImage in refreshImageUrl.data.images) {
            AppLogger.log(
                "USER_ALBUMS :",
                " " + remoteImage.id + " " + remoteImage.type + " " + remoteImage.status + " " +
                        remoteImage.detail.original_url
            )
            if (remoteImage.status == "success") {
                runBlocking { updateImageStatus(remoteImage, this@SelectedAlbumFragment) }
                if (isAbleToDownload!!) {
                    val albumImage = runBlocking { loadDownloadImage(remoteImage,this@SelectedAlbumFragment) } as AlbumImage2?
                    val callback =
                        ImageDownloadCallback(this@SelectedAlbumFragment)
                    val imagePath = albumImage?.image.toString() +
                            albumImage?.extension.toString()
                    val download =
                        ImageDownloadTask(imagePath, 5, mContext!!, callback)
                    DownloadManager.getInstance()?.enqueue(download)
                }
            } else
                runBlocking { markImageFailed(remoteImage, this@SelectedAlbumFragment) }
        }
        page++
        getTemporaryUrlFromApi()
    }

    /**
     * Failures do nothing, so a failed page ends the request chain until the next connected event
     * or refreshImageUrl call.
     */
    override fun onFailure(reason: Int, response: Any) {

    }

    override fun onNetworkFailure(responseCode: Int) {

    }

    override fun imageClickListener(photoUrl: String) {
    }

    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {

    }

    /**
     * Only logs; no data source is invalidated here.
     */
    override fun invalidateDataSource() {
        AppLogger.log("WaitedAlbumFragment: ", "invalidateDataSource()")
    }

    /**
     * Only moves toward the empty state: when the check returns no images, it shows the no-images
     * text and hides the list. A non-empty result leaves both views as they are.
     */
    override fun showNoImagesView() {
        val images = runBlocking { loadAlbumImagesForCheck(this@SelectedAlbumFragment) } as List<*>
        if (images.isEmpty()) {
            view1!!.findViewById<TextView>(ViewIds.fragment_selected_album_no_images_textview).visibility =
                View.VISIBLE
            view1!!.findViewById<RecyclerView>(ViewIds.fragment_selected_album_recyclerView).visibility =
                View.GONE
        }
    }
}
