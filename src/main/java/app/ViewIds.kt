/*
 * Gives the screens one place to take their view ids from. Each field copies an int out of the
 * generated R.id class when the object is first used, and it stays fixed after that. An id only
 * finds a view inside the hierarchy it is looked up in, so the same field works for every layout
 * that declares that id.
 */
package app

import `in`.pellevia.app.skphotography.R

/**
 * Ids of the views the screens look up; each field is the R.id of the same name.
 */
object ViewIds {
    /**
     * Each right-hand name must exist as a view id in the app's resources, or this object does not
     * compile. Renaming an id in a layout therefore means changing the matching line here, and the
     * field name too if the two are to stay equal.
     */
    @JvmField val activity_common_settings_toolBar = R.id.activity_common_settings_toolBar
    /**
     * The small and the full logo ids are two separate numbers. A lookup with one of them never
     * returns the view declared with the other, even when both sit in the same layout.
     */
    @JvmField val activity_curl_small_studioLogo_imageView = R.id.activity_curl_small_studioLogo_imageView
    @JvmField val activity_curl_studioLogo_imageView = R.id.activity_curl_studioLogo_imageView
    @JvmField val activity_edit_pre_designed_album_toolbar = R.id.activity_edit_pre_designed_album_toolbar
    @JvmField val activity_edit_predesigned_album_help_imageView = R.id.activity_edit_predesigned_album_help_imageView
    @JvmField val activity_edit_predesigned_album_total_count_textview = R.id.activity_edit_predesigned_album_total_count_textview
    @JvmField val activity_edit_predesigned_title_textView = R.id.activity_edit_predesigned_title_textView
    @JvmField val activity_main_linear = R.id.activity_main_linear
    @JvmField val activity_new_event_start_date_textView = R.id.activity_new_event_start_date_textView
    @JvmField val activity_new_event_sub_category_types_spinner = R.id.activity_new_event_sub_category_types_spinner
    @JvmField val activity_new_event_title_tie = R.id.activity_new_event_title_tie
    @JvmField val activity_new_event_types_email_editText = R.id.activity_new_event_types_email_editText
    @JvmField val activity_new_event_types_name_editText = R.id.activity_new_event_types_name_editText
    @JvmField val activity_new_event_types_phone_number_editText = R.id.activity_new_event_types_phone_number_editText
    @JvmField val activity_new_event_types_spinner = R.id.activity_new_event_types_spinner
    @JvmField val activity_studio_gallery_albums_recyclerView = R.id.activity_studio_gallery_albums_recyclerView
    @JvmField val activity_studio_gallery_error_textView = R.id.activity_studio_gallery_error_textView
    /**
     * These five ids are looked up inside whatever view they are searched from. When a list shows
     * many copies of one row layout, the search must start from that row's own view to find that
     * row's copy.
     */
    @JvmField val adapter_duration_details_addresses_linearLayout = R.id.adapter_duration_details_addresses_linearLayout
    @JvmField val adapter_duration_details_addresses_mapIcon_constraintLayout = R.id.adapter_duration_details_addresses_mapIcon_constraintLayout
    @JvmField val adapter_duration_details_addresses_textView = R.id.adapter_duration_details_addresses_textView
    @JvmField val adapter_duration_details_durationDate_textView = R.id.adapter_duration_details_durationDate_textView
    @JvmField val adapter_duration_details_duration_name_textView = R.id.adapter_duration_details_duration_name_textView
    @JvmField val adapter_duration_details_startTime_textView = R.id.adapter_duration_details_startTime_textView
    @JvmField val adapter_predesigned_select_album_imageView = R.id.adapter_predesigned_select_album_imageView
    @JvmField val adapter_predesigned_select_images_message_textView = R.id.adapter_predesigned_select_images_message_textView
    @JvmField val adapter_social_profiles_textView = R.id.adapter_social_profiles_textView
    @JvmField val book_me_fragment_submit_button = R.id.book_me_fragment_submit_button
    /**
     * R.id assigns one number per id name across all layouts. A lookup with curl_view finds a view
     * only if the hierarchy it searches declares that id.
     */
    @JvmField val curl_view = R.id.curl_view
    @JvmField val eventBooking_activity_tabLayout = R.id.eventBooking_activity_tabLayout
    @JvmField val eventBooking_activity_viewPager = R.id.eventBooking_activity_viewPager
    @JvmField val event_time_date = R.id.event_time_date
    @JvmField val event_toolbar = R.id.event_toolbar
    /**
     * fab and fab1 to fab7 are eight distinct ids with no numeric relation the code can rely on.
     * Code that handles them in turn has to name each field.
     */
    @JvmField val fab = R.id.fab
    @JvmField val fab1 = R.id.fab1
    @JvmField val fab2 = R.id.fab2
    @JvmField val fab3 = R.id.fab3
    @JvmField val fab4 = R.id.fab4
    @JvmField val fab5 = R.id.fab5
    @JvmField val fab6 = R.id.fab6
    @JvmField val fab7 = R.id.fab7
    /**
     * fabLayout1 to fabLayout7 and fab_layout are separate ids as well. A fab field and a
     * fabLayout field of the same number share nothing here but the digit in their names.
     */
    @JvmField val fabLayout1 = R.id.fabLayout1
    @JvmField val fabLayout2 = R.id.fabLayout2
    @JvmField val fabLayout3 = R.id.fabLayout3
    @JvmField val fabLayout4 = R.id.fabLayout4
    @JvmField val fabLayout5 = R.id.fabLayout5
    @JvmField val fabLayout6 = R.id.fabLayout6
    @JvmField val fabLayout7 = R.id.fabLayout7
    @JvmField val fab_layout = R.id.fab_layout
    @JvmField val fragment_book_me_before_login_email_textInputLayout = R.id.fragment_book_me_before_login_email_textInputLayout
    @JvmField val fragment_book_me_country_spinner = R.id.fragment_book_me_country_spinner
    /**
     * The right-hand name has to match the resource letter for letter. This one, like
     * restore_listrecylerView, rv_view_my_predesigned_lbum and
     * restore_list_no_data_availble_layout, keeps the resource's own spelling.
     */
    @JvmField val fragment_forget_password_phoneNumber_textInputEditext = R.id.fragment_forget_password_phoneNumber_textInputEditext
    @JvmField val fragment_forget_password_submitButton = R.id.fragment_forget_password_submitButton
    @JvmField val fragment_image_in_zoom_view_close_icon = R.id.fragment_image_in_zoom_view_close_icon
    @JvmField val fragment_language_dialog_english_radioButton = R.id.fragment_language_dialog_english_radioButton
    @JvmField val fragment_language_dialog_radioGroup = R.id.fragment_language_dialog_radioGroup
    @JvmField val fragment_language_dialog_tamil_radioButton = R.id.fragment_language_dialog_tamil_radioButton
    @JvmField val fragment_logout_cancel_button = R.id.fragment_logout_cancel_button
    @JvmField val fragment_logout_logout_button = R.id.fragment_logout_logout_button
    @JvmField val fragment_rejected_album_constraintLayout = R.id.fragment_rejected_album_constraintLayout
    @JvmField val fragment_rejected_album_imageView = R.id.fragment_rejected_album_imageView
    @JvmField val fragment_rejected_album_textView = R.id.fragment_rejected_album_textView
    @JvmField val fragment_selected_album_no_images_textview = R.id.fragment_selected_album_no_images_textview
    @JvmField val fragment_selected_album_recyclerView = R.id.fragment_selected_album_recyclerView
    @JvmField val fragment_waited_album_constraintLayout = R.id.fragment_waited_album_constraintLayout
    @JvmField val fragment_waited_album_imageView = R.id.fragment_waited_album_imageView
    @JvmField val fragment_waited_album_textView = R.id.fragment_waited_album_textView
    @JvmField val imageview_slider_recyclerView = R.id.imageview_slider_recyclerView
    @JvmField val imageview_slider_recyclerview_resource_imageView1 = R.id.imageview_slider_recyclerview_resource_imageView1
    @JvmField val main_layout = R.id.main_layout
    /**
     * Short names such as progressBar, main_layout and warning_layout may be declared in several
     * layouts and still get one number. Within one hierarchy, findViewById returns the first view
     * carrying the id.
     */
    @JvmField val progressBar = R.id.progressBar
    @JvmField val progressBar_constraint = R.id.progressBar_constraint
    @JvmField val progress_textView = R.id.progress_textView
    @JvmField val restore_button = R.id.restore_button
    @JvmField val restore_list_constraintLayout = R.id.restore_list_constraintLayout
    @JvmField val restore_list_item_imageCheck_checkBox = R.id.restore_list_item_imageCheck_checkBox
    @JvmField val restore_list_no_data_availble_layout = R.id.restore_list_no_data_availble_layout
    /**
     * The field name and the resource name are the same here, so the resource's spelling is used
     * as it stands.
     */
    @JvmField val restore_listrecylerView = R.id.restore_listrecylerView
    @JvmField val rv_view_my_predesigned_lbum = R.id.rv_view_my_predesigned_lbum
    @JvmField val s_foreground_constraint = R.id.s_foreground_constraint
    @JvmField val s_reject_background_constraint = R.id.s_reject_background_constraint
    @JvmField val s_wait_background_constraint = R.id.s_wait_background_constraint
    @JvmField val viewPredesignedAlbum_fragment_error_message = R.id.viewPredesignedAlbum_fragment_error_message
    @JvmField val viewPredesignedAlbum_no_permission_gave = R.id.viewPredesignedAlbum_no_permission_gave
    /**
     * The missing separator belongs to the resource name as well. Changing it here alone would
     * point at an id that does not exist.
     */
    @JvmField val viewPredesignedAlbumno_images_available = R.id.viewPredesignedAlbumno_images_available
    @JvmField val view_albums_pager = R.id.view_albums_pager
    @JvmField val view_albums_tabs = R.id.view_albums_tabs
    @JvmField val warning_layout = R.id.warning_layout
    /**
     * Values are ints, so passing one to a lookup on the wrong screen fails only at runtime, by
     * returning no view, and not at compile time.
     */
    @JvmField val zoomableImageView = R.id.zoomableImageView
}
