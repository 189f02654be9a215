package app.download

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The one queue of the album image downloads: the tasks run a few at a time on background
 * threads, in the order they were queued.
 */
class DownloadManager private constructor() {

    private val executor: ExecutorService = Executors.newFixedThreadPool(THREADS)

    fun enqueue(task: ImageDownloadTask) {
        executor.execute(task)
    }

    fun download(task: ImageDownloadTask) = enqueue(task)

    fun enqueueImageDownloadTask(task: ImageDownloadTask) = enqueue(task)

    companion object {
        private const val THREADS = 3
        private val instance = DownloadManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
