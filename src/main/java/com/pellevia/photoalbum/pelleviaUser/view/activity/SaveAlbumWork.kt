package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.preDesignedAlbum
import kotlin.jvm.internal.Ref

internal suspend fun PreDesignedAlbumActivity.saveAlbumWork(result: preDesignedAlbum, albumSize: Ref.IntRef) {
    // Stores albumSize.element as it is now, so later changes to the ref are not saved. Nothing is
    // inserted when pelleviaDao is null.
    pelleviaDao?.insertAlbum(
        result.id,
        result.data.name,
        result.data.last_updated_at,
        albumSize.element
    )
}
