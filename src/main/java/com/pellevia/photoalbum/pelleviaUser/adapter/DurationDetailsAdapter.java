/*
 * Shows each DurationDetails of one event as a RecyclerView row with a formatted date, an optional
 * time range, and a full address when every address part is present. The adapter holds the list,
 * the Context and the event id, and each view holder binds one item and reads the Context and id
 * back through the adapter's getters. Tapping the address or the map icon sends the address text
 * to a map app. Tapping the date and time area opens a calendar event editor. The editor's title
 * comes from a database lookup by event id, and its location is the address text shown in the row.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.DurationDetails;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;

import app.ViewIds;
import app.database.DbHelper;

import in.pellevia.app.skphotography.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The list is kept as passed, not copied, so the row count follows that list.
 */
public final class DurationDetailsAdapter extends RecyclerView.Adapter<DurationDetailsAdapter.DurationDetailsViewHolder> {
    private Context context;
    private ArrayList<DurationDetails> durationsDetails;
    /**
     * Holds the most recently inflated row view and is overwritten on every onCreateViewHolder
     * call.
     */
    public View view;
    /**
     * Used here only for logging and for the event name query in getEventName.
     */
    private Integer eventId;
    public DurationDetailsAdapter(Context context, ArrayList<DurationDetails> durationsDetails, Integer eventId) {
        this.context = context;
        this.durationsDetails = durationsDetails;
        this.eventId = eventId;
    }
    @Override
    public int getItemCount() {
        return durationsDetails.size();
    }
    @Override
    public void onBindViewHolder(DurationDetailsViewHolder holder, int position) {
        holder.bind(durationsDetails.get(position));
    }

    @Override
    public DurationDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row root's layout params while
        // letting RecyclerView attach the row itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_duration_details, parent, false);
        AppLogger.Log2.log("Event id", String.valueOf(eventId));
        return new DurationDetailsViewHolder(view);
    }


    public final class DurationDetailsViewHolder extends RecyclerView.ViewHolder {
        public DurationDetailsViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Opens a new DbHelper on every call. If several rows come back, the loop leaves the last
         * row's event_name. With no rows, "Edit Event Name" is returned. The cursor is closed
         * before returning.
         */
        public final String getEventName() {
            DbHelper dbHelper = new DbHelper(getContext());
            AppLogger.Log2.log("Event id", String.valueOf(getEventId()));

            Cursor cursorgetallalbums = dbHelper.getEventName(getEventId());
            String eventName = "Edit Event Name";
            if (cursorgetallalbums.getCount() > 0) {
                cursorgetallalbums.moveToFirst();
                do {
                    eventName = cursorgetallalbums.getString(cursorgetallalbums.getColumnIndex("event_name"));
                } while (cursorgetallalbums.moveToNext());
            }
            cursorgetallalbums.close();
            return eventName;
        }


        /**
         * Visibility is set on each bind because holders are reused, and a row would otherwise
         * keep the state of the item it showed before.
         */
        public final void bind(final DurationDetails durationDetails) {
            itemView.findViewById(ViewIds.adapter_duration_details_durationDate_textView).setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewById(ViewIds.adapter_duration_details_duration_name_textView)).setText(durationDetails.getDurationName());
            ((TextView) itemView.findViewById(ViewIds.adapter_duration_details_durationDate_textView)).setText(formatDate(durationDetails.getDurationDate()));
            // "00:00:00" stands for no time. No start time hides the time line, and no end time
            // shows only the start. A start of "09:30:00" and an end of "11:00:00" give " 9:30 AM
            // to 11:00 AM", with the marker text from the default locale.
            if (!"00:00:00".equals(durationDetails.getStartTime())) {
                itemView.findViewById(ViewIds.adapter_duration_details_startTime_textView).setVisibility(View.VISIBLE);
                if (!"00:00:00".equals(durationDetails.getEndTime())) {
                    ((TextView) itemView.findViewById(ViewIds.adapter_duration_details_startTime_textView)).setText(" " + formatTime(durationDetails.getStartTime()) + " to " + formatTime(durationDetails.getEndTime()));
                } else {
                    ((TextView) itemView.findViewById(ViewIds.adapter_duration_details_startTime_textView)).setText(" " +  formatTime(durationDetails.getStartTime()));
                }
            } else {
                itemView.findViewById(ViewIds.adapter_duration_details_startTime_textView).setVisibility(View.GONE);
            }
            // The address block shows only when all seven parts are set: six non-empty strings and
            // a pincode other than 0. Any missing part hides the whole block, and this bind then
            // sets no click listeners.
            if (!"".equals(durationDetails.getStreet()) &&
                    !"".equals(durationDetails.getLocality()) &&
                    !"".equals(durationDetails.getCity()) &&
                    !"".equals(durationDetails.getDistrict()) &&
                    durationDetails.getPincode() != 0 &&
                    !"".equals(durationDetails.getState()) &&
                    !"".equals(durationDetails.getCountry())) {
                itemView.findViewById(ViewIds.adapter_duration_details_addresses_linearLayout).setVisibility(View.VISIBLE);
                // Parts A, B, C, D, pincode 123, E and F give " A, B, \n C, \n D-123, \n E, F.",
                // with line breaks after the locality, the city and the pincode.
                String completeAddress = " "+ durationDetails.getStreet() + ", " +
                        durationDetails.getLocality() + ", \n " +
                        durationDetails.getCity() + ", \n " +
                        durationDetails.getDistrict() + "-" +
                        durationDetails.getPincode() + ", \n " +
                        durationDetails.getState() + ", " +
                        durationDetails.getCountry()+ ".";

                completeAddress = completeAddress.replace(", \n ,", ",");
                completeAddress = completeAddress.replace(", .", ".");

                if ("".equals(durationDetails.getStreet())) {
                    // drop the separator left by a missing street
                    completeAddress = completeAddress.replaceFirst(" ,", "");
                }
                completeAddress = completeAddress.replace("-,", ",");

                ((TextView) itemView.findViewById(ViewIds.adapter_duration_details_addresses_textView)).setText(completeAddress);


                // The calendar action is wired only inside the address branch. Any failure in
                // addToCalendar, such as a time that does not parse or no activity for the intent,
                // is logged and dropped, so the tap does nothing visible.
                itemView.findViewById(ViewIds.event_time_date).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            addToCalendar(durationDetails);
                        }catch (Exception e){
                            AppLogger.Log2.log("setReminder(durationDetails)", e.toString());

                        }
                    }
                });

                itemView.findViewById(ViewIds.adapter_duration_details_addresses_textView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click_animation));

                        // The address is read back from the TextView at tap time, so the map
                        // search uses the exact text the row shows, line breaks included.
                        openMap(((TextView) itemView.findViewById(ViewIds.adapter_duration_details_addresses_textView)).getText().toString());
                    }
                });

                itemView.findViewById(ViewIds.adapter_duration_details_addresses_mapIcon_constraintLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_click_animation));
                        openMap(((TextView) itemView.findViewById(ViewIds.adapter_duration_details_addresses_textView)).getText().toString());
                    }
                });
            } else {
                itemView.findViewById(ViewIds.adapter_duration_details_addresses_linearLayout).setVisibility(View.GONE);
            }

        }
        /**
         * A geo URI at 0,0 with a q parameter asks the map app to search for the encoded address.
         * The intent is pinned to the Google Maps package, and when no activity resolves for it
         * the call does nothing.
         */
        public final void openMap(String address) {
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(mapIntent);
            }
        }


        /**
         * Reparses "yyyy-MM-dd" into "dd MMM yyyy", which is the day number, a short month name
         * from the default locale, and the year. Text that does not parse is returned unchanged.
         */
        public final String formatDate(String dateString) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = inputFormat.parse(dateString);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
                return outputFormat.format(date);
            } catch (ParseException pex) {
                return dateString;
            }
        }


        /**
         * Start and end use the same date and the default time zone. An end time earlier than the
         * start is not moved to the next day; an end of 00:00:00, which means no end time, ends the
         * entry at its start. A time that does not parse throws ParseException to the caller.
         */
        public final void addToCalendar(DurationDetails durationDetails) throws ParseException {
            // Date and time are joined by one space to fit "yyyy-MM-dd H:mm:ss", where H takes one
            // or two hour digits. A start of "00:00:00" is not treated specially here and gives
            // midnight.
            String stLocation =  durationDetails.getDurationDate() + " " + durationDetails.getStartTime();
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
            cal.setTime(format.parse(stLocation));

            String endLocation = durationDetails.getDurationDate() + " " + durationDetails.getEndTime();
            Calendar cal2 = Calendar.getInstance();
            format = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");

            cal2.setTime(format.parse(endLocation));
            if ("00:00:00".equals(durationDetails.getEndTime())) {
                cal2.setTime(cal.getTime());
            }

            // ACTION_EDIT on the Events content URI opens the calendar app's event editor filled
            // from these extras. Nothing is written to the calendar provider by this method.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(CalendarContract.Events.CONTENT_URI);
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
            intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal2.getTimeInMillis());
            // The title comes from a fresh database query by the adapter's event id, and the
            // location is the address text the row currently shows.
            intent.putExtra(CalendarContract.Events.TITLE, getEventName());
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, String.valueOf(((TextView) itemView.findViewById(ViewIds.adapter_duration_details_addresses_textView)).getText()));

            intent.putExtra("customAppPackage", getContext().getPackageName());
            intent.putExtra("customAppUri", "myEvent://1");
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's Context is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }

        /**
         * Turns a 24-hour time into 12-hour form with an AM/PM marker, so "14:05:00" becomes "2:05
         * PM". Text that does not parse is returned as given after its stack trace is printed.
         */
        public final String formatTime(String startTime) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("H:mm:ss");
                Date date = formatter.parse(startTime);
                SimpleDateFormat newFormat = new SimpleDateFormat("h:mm aa");
                return newFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return startTime;
            }
        }

    }

    /**
     * The inner view holders reach the Context and the event id only through these getters.
     */
    public final Context getContext() {
        return this.context;
    }

    public final Integer getEventId() {
        return this.eventId;
    }

}
