package com.pellevia.photoalbum.pelleviaUser.retrofitHelper

/**
 * What ApiRequestHelper and JsonApiRequestHelper tell the screen or worker that sent a request:
 * the parsed model, the parsed error of a 400, or that no answer came (offline, or a status the
 * helper reports this way). requestCode is the one the request was sent with.
 */
interface ApiResponseListener {

    fun onSuccess(requestCode: Int, response: Any)

    fun onFailure(requestCode: Int, response: Any)

    fun onNetworkFailure(requestCode: Int)
}
