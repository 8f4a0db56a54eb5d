/*
 * Shows a camera's recorded videos by calendar day: on each resume it logs into the camera through
 * the EasyCamApi singleton with the net id and key from the launching intent, and it logs out on
 * stop. SDK callbacks only post messages to a handler, and dispatchMessage acts on them on the
 * handler's thread. The first successful login asks for the current month's flags, a flags reply
 * asks for page 1 of the selected day's records, and a records reply fills the video list.
 * Calendar clicks send the same two requests, and tapping a record opens PlayRemoteActivity with
 * its file name and the credentials.
 */
package com.dalsaro.smarthome.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.dalsaro.smarthome.R;

import com.jeek.calendar.widget.calendar.month.MonthCalendarView;
import com.jeek.calendar.widget.calendar.month.MonthView;
import com.rallaria.easycamsdk.EasyCamApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseRecordAdapter;
import unnamed.CalendarClickListener;
import unnamed.CommonUtils;
import unnamed.Messages;
import unnamed.ResourceIds;
import unnamed.VideoAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class CameraVideoActivity extends AppCompatActivity {
    /**
     * -1 until the first logIn in onResume; every sendCommand and logOut uses the session stored
     * here.
     */
    public int loginSession;
    public String netId;
    public String loginKey;
    /**
     * Id for the next command: each request registers commandCallback under it, sends with it,
     * then increments it so the next request gets a fresh id.
     */
    public int requestId;
    public EasyCamApi.LoginResultCallback loginCallback;
    public EasyCamApi.CommandResultCallback commandCallback;
    /**
     * Text of the last successful command reply, which is also sent as the data message's obj.
     */
    public String commandData;
    /**
     * Message codes read by dispatchMessage; login success is sent as loginOkMsg, which is never
     * assigned and so stays 0, the code dispatchMessage treats as success.
     */
    public final int loginFailMsg = 1;
    public final int dataMsg = 2;
    public final int errorMsg = 3;
    /**
     * Created during construction, so the no-argument Handler binds to the looper of the thread
     * that builds the activity; SDK callbacks post here instead of touching views.
     */
    public final WeakActivityHandler handler = new WeakActivityHandler(this);
    public VideoAdapter videoAdapter;
    /**
     * Created on first use by findCachedViewById and keyed by view id.
     */
    public HashMap viewCache;

    public final void requestMonthFlags(int month, int year) {
        // Shows the spinner; dispatchMessage hides it on any data, failure or error message.
        LinearLayout layout_progress = (LinearLayout) findCachedViewById(ResourceIds.layoutProgress);
        layout_progress.setVisibility(View.VISIBLE);
        // The callback is registered under the same id the command is sent with, and before
        // sending, so the reply can be matched to it.
        EasyCamApi.getInstance().addCommandResultCallback(this.commandCallback, this.requestId);
        JSONObject dest = new JSONObject();

        try {
            dest.put("cmdId", 768)
                    .put("month", month)
                    .put("year", year);
            EasyCamApi.getInstance().sendCommand(this.loginSession, dest.toString(), dest.toString().length()+1, this.requestId);
            // Advances only after the send call returns; a JSONException leaves the id unchanged
            // and is rethrown unchecked.
            ++this.requestId;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike requestMonthFlags this leaves the spinner as it is; month is 1-based, since both
     * callers add 1 to the calendar's 0-based month.
     */
    public final void requestRecordPage(int page, int day, int month, int year) {
        EasyCamApi.getInstance().addCommandResultCallback(this.commandCallback, this.requestId);

        JSONObject dest = new JSONObject();

        try {
            dest.put("cmdId", 769)
                    .put("day", day)
                    .put("month", month)
                    .put("year", year)
                    .put("page", page);

            EasyCamApi.getInstance().sendCommand(this.loginSession, dest.toString(), dest.toString().length()+1, this.requestId);
            ++this.requestId;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Throws NullPointerException if the item is null.
        Intrinsics.checkNotNull(item);
        // The toolbar's up arrow, enabled in onCreate, closes this screen.
        if (item.getItemId() == android.R.id.home)
            this.finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes the callbacks from an earlier resume so that repeated resumes don't register
        // duplicates.
        if (this.loginCallback != null) {
            EasyCamApi.getInstance().removeLogInResultCallback(this.loginCallback);
        }
        this.loginCallback = new EasyCamApi.LoginResultCallback() {
            @Override
            public final void onLoginResult(int session, int msgType, int volumn, int videoQuality, int maxFpsSupport) {
                // Any non-zero result becomes the failure message; zero becomes loginOkMsg, which
                // is 0.
                handler.sendEmptyMessage(msgType != 0 ? loginFailMsg : loginOkMsg);
            }
        };
        EasyCamApi.getInstance().addLogInResultCallback(this.loginCallback, 0);
        if (this.commandCallback != null) {
            EasyCamApi.getInstance().removeCommandResultCallback(this.commandCallback);
        }
        this.commandCallback = new EasyCamApi.CommandResultCallback() {
            @Override
            public final void onCommandResult(int requestId, int msgType, String data, int dataLen) {
                // A reply's text travels in msg.obj, while an error carries its msgType in arg1.
                if (msgType == 0) {
                    CameraVideoActivity.this.commandData = data;
                    handler.obtainMessage(dataMsg, data).sendToTarget();
                } else {
                    Message msg = new Message();
                    msg.what = errorMsg;
                    msg.arg1 = msgType;
                    handler.sendMessage(msg);
                }

            }
        };
        // Logs in again on every resume, because onStop logs out; the returned session replaces
        // the previous one.
        this.loginSession = EasyCamApi.getInstance().logIn(this.netId, this.loginKey, CommonUtils.getDeviceUuid(), 0, 0, 0, 0x7, 30);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyCamApi.getInstance().logOut(this.loginSession);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks stay registered between onStop and onDestroy, so a late reply can still reach
        // the handler.
        EasyCamApi.getInstance().removeLogInResultCallback(this.loginCallback);
        EasyCamApi.getInstance().removeCommandResultCallback(this.commandCallback);
    }

    /**
     * Does nothing once the activity is finishing. Code 0 is login success, loginFailMsg and
     * errorMsg show a failure dialog, dataMsg parses a reply, and any other code is ignored.
     */
    public static final void dispatchMessage(CameraVideoActivity activity, Message msg) {
        if (!activity.isFinishing()) {
            if (msg.what == 0) {
                // Only the first login asks for flags; logins after later resumes leave the screen
                // unchanged.
                if (activity.firstLoad) {
                    final Calendar calendar = Calendar.getInstance();
                    // Calendar.MONTH is 0-based, so it is shifted to 1-based; for example index 2
                    // becomes 3.
                    int month = calendar.get(2) + 1;
                    activity.requestMonthFlags(month, calendar.get(1));
                    activity.firstLoad = false;
                }
            } else {
                if (msg.what != activity.loginFailMsg && msg.what != activity.errorMsg) {
                    if (msg.what == activity.dataMsg) {
                        try {
                            LinearLayout layout_progress = (LinearLayout) activity.findCachedViewById(ResourceIds.layoutProgress);
                            layout_progress.setVisibility(View.GONE);
                            JSONObject dataJson = new JSONObject((String) msg.obj);
                            int cmdId = dataJson.getInt("cmdId");
                            // A flags reply: a bitmap of -1 is ignored, and any other value marks
                            // days on the calendar and then loads page 1 of the selected day.
                            if (cmdId == 768) {
                                final int bitmap = dataJson.getInt("bitmap");
                                if (bitmap != -1) {
                                    MonthCalendarView calendarView = (MonthCalendarView) activity.findCachedViewById(ResourceIds.mcvCalendar);
                                    calendarView.setMonthFlagBitmap(bitmap);
                                    calendarView = (MonthCalendarView) activity.findCachedViewById(ResourceIds.mcvCalendar);
                                    MonthView monthView = calendarView.getCurrentMonthView();
                                    final int selectDay = monthView.getSelectDay();
                                    calendarView = (MonthCalendarView) activity.findCachedViewById(ResourceIds.mcvCalendar);
                                    monthView = calendarView.getCurrentMonthView();
                                    // Shifts the 0-based selected month to 1-based, as onDayClick
                                    // does.
                                    final int selectMonth = monthView.getSelectMonth() + 1;
                                    calendarView = (MonthCalendarView) activity.findCachedViewById(ResourceIds.mcvCalendar);
                                    monthView = calendarView.getCurrentMonthView();
                                    activity.requestRecordPage(1, selectDay, selectMonth, monthView.getSelectYear());
                                }
                            } else if (cmdId == 769) {
                                // A records reply replaces the adapter's items with the file names
                                // in the list, keeping their order.
                                JSONArray recordList = dataJson.getJSONArray("recordList");
                                final BaseRecordAdapter adapter = activity.videoAdapter;
                                int length = recordList.length();
                                ArrayList<String> records = new ArrayList<>(length);
                                for (int index = 0; index < length; index++) {
                                    records.add(recordList.getString(index));
                                }
                                adapter.setItems(records);

                            }
                        } catch (Exception e) {
                            // A parse failure, such as a missing key, is only logged; the spinner
                            // is already hidden by then.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A failed login and a failed command show the same non-cancelable dialog,
                    // whose OK button hands Messages.INSTANCE to DismissClickListener.
                    LinearLayout layout_progress = (LinearLayout) activity.findCachedViewById(ResourceIds.layoutProgress);
                    layout_progress.setVisibility(View.GONE);
                    Messages dismissAction = Messages.INSTANCE;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("L\u1ea5y th\u00f4ng tin thi\u1ebft b\u1ecb kh\u00f4ng th\u00e0nh c\u00f4ng.");
                    builder.setCancelable(false);
                    DismissClickListener listener = new DismissClickListener(dismissAction);
                    builder.setPositiveButton("OK", listener);
                    builder.create();
                    if (!activity.isFinishing()) {
                        builder.show();
                    }
                }
            }
        }

    }

    /**
     * Looks each id up once and then reuses the view; a null result is stored, but because get
     * then returns null the id is looked up again next time.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the view lookups below, which need the inflated layout.
        this.setContentView(R.layout.activity_camera_video);
        this.setSupportActionBar((Toolbar) this.findCachedViewById(ResourceIds.toolBar));
        final ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        RecyclerView rvListVideo = (RecyclerView)this.findCachedViewById(ResourceIds.rvListVideo);
        rvListVideo.setAdapter(videoAdapter);
        // netid and key are required (checkNotNull throws when either is missing) and are reused
        // for every login and passed on to PlayRemoteActivity; name and model are only checked for
        // presence.
        String extra = this.getIntent().getStringExtra("netid");
        Intrinsics.checkNotNull(extra);
        this.netId = extra;
        extra = this.getIntent().getStringExtra("key");
        Intrinsics.checkNotNull(extra);
        this.loginKey = extra;
        Intrinsics.checkNotNull(this.getIntent().getStringExtra("name"));
        Intrinsics.checkNotNull(this.getIntent().getStringExtra("model"));
        ((MonthCalendarView)this.findCachedViewById(ResourceIds.mcvCalendar)).setOnCalendarClickListener(new CalendarClickListener() {
            @Override
            @SuppressLint({"SetTextI18n"})
            public void onMonthChanged(int year, int month, int day) {
                TextView tvMonth = (TextView) CameraVideoActivity.this.findCachedViewById(ResourceIds.tvMonth);
                // The listener's month is 0-based; for example 4 is shown as year/5 and flags are
                // requested for month 5.
                int displayMonth = month + 1;
                tvMonth.setText(year + "/" + displayMonth);
                CameraVideoActivity.this.requestMonthFlags(displayMonth, year);
            }

            @Override
            public void onDayClick(int year, int month, int day) {
                CameraVideoActivity.this.requestRecordPage(1, day, month + 1, year);
            }
        });
        VideoAdapter adapter = this.videoAdapter;
        VideoAdapter.OnItemClickListener itemClickListener = new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CameraVideoActivity.this, PlayRemoteActivity.class);
                // The position indexes the adapter's current list, which the last records reply
                // set.
                String fileName = (String)CameraVideoActivity.this.videoAdapter.differ.getCurrentList().get(position);
                Intrinsics.checkNotNull(fileName);
                intent.putExtra("pbFileName", fileName);
                intent.putExtra("netid", CameraVideoActivity.this.netId);
                intent.putExtra("key", CameraVideoActivity.this.loginKey);
                CameraVideoActivity.this.startActivity(intent);
            }
        };
        adapter.mItemClickListener = itemClickListener;
    }

    public boolean firstLoad = true;

    public int loginOkMsg;

    @SuppressLint("HandlerLeak")
    public final class WeakActivityHandler extends Handler {
        /**
         * Messages that arrive after this reference is cleared are dropped.
         */
        public final WeakReference<CameraVideoActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            CameraVideoActivity activity = this.activityRef.get();
            if (activity != null) {
                CameraVideoActivity.dispatchMessage(activity, msg);
            }

        }

        public WeakActivityHandler(CameraVideoActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }
    }


    public CameraVideoActivity() {
        this.videoAdapter = new VideoAdapter();
        // -1 marks that no login has happened yet.
        this.loginSession = -1;
        this.commandData = "";
        this.netId = "";
        this.loginKey = "";
    }
}
