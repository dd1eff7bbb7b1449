/*
 * Drives the app under Robolectric through three sound-alarm jobs, each starting from a new
 * AppRunner and checking the screens against what the host reports back. The song test pairs
 * slaves through SlavesTest and opens a detail page. It uses chooseSong twice, then reopens the
 * siren screen to see that the siren's song and volume survived the doorbell's choice. The
 * third-party test walks two popup menus to ThirdSoundAlarmAty and reads the host's
 * recorded-signal flags through studied(), which asks through GlobalVariable.mSecurityHandle and
 * reads GlobalVariable.mSecurityData. The alarm test arms the host, adds a door lock and opens it,
 * then follows the alarm dialog until it is silenced and GlobalVariable.alarmInfos is empty.
 */
package com.sylarex.thinkernewview.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarex.thinkernewview.Activity.AddDoorLockAty;
import com.sylarex.thinkernewview.Activity.ChooseSongAty;
import com.sylarex.thinkernewview.Activity.DialogActivity;
import com.sylarex.thinkernewview.Activity.GLSlaveDetail;
import com.sylarex.thinkernewview.Activity.SoundSongChooseAty;
import com.sylarex.thinkernewview.Activity.KeySeuritySetting;
import com.sylarex.thinkernewview.Activity.SylarexSlaveAty;
import com.sylarex.thinkernewview.Activity.ThirdSoundAlarmAty;
import com.sylarex.thinkernewview.AppRunner;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A sound-light alarm's songs and volume are chosen; a third-party siren's signals are recorded and cleared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundAlarmTest {

    /** Opens the song screen from {@code layout} of the detail page and picks song {@code row}. */
    private static ChooseSongAty chooseSong(AppRunner app, GLSlaveDetail detail, int layout, int row) {
        // The detail page is made current again on each call because by the second call the
        // screens opened by the first have been finished, and the click must start from the detail
        // page.
        app.current = detail;
        detail.findViewById(layout).performClick();
        // Two screens open in turn: the layout's click leads to ChooseSongAty, and its song row
        // leads to SoundSongChooseAty, whose list holds the songs.
        ChooseSongAty song = app.follow(ChooseSongAty.class, 5000);
        app.run(300);
        song.findViewById(R.id.item_sound_song_layout).performClick();
        SoundSongChooseAty songs = app.follow(SoundSongChooseAty.class, 5000);
        ((ListView) songs.findViewById(R.id.listview)).performItemClick(null, row, row);
        // row is passed as both position and id of the click and is the same index the caller uses
        // in its song array, so row 2 of the siren list is later compared with sirens[2].
        app.run(300);
        // The song list is finished and the runner is taken back to ChooseSongAty and shown, so
        // the caller can read the chosen song's text on the returned screen.
        songs.finish();
        app.back(songs, song);
        app.show(song);
        return song;
    }

    @Test
    public void chooseSirenAndBellSongsAndVolume() {
        AppRunner app = new AppRunner();
        // pairAll fills the slave list; row 8 of the pull-to-refresh list is clicked, and the
        // GLSlaveDetail it opens has both the siren and the doorbell layouts.
        SylarexSlaveAty slaves = SlavesTest.openSlaves(app);
        SlavesTest.pairAll(app, slaves);
        ListView rows = ((PullToRefreshListView) slaves.findViewById(R.id.refreshable_view)).getRefreshableView();
        rows.performItemClick(null, 8, 8);
        GLSlaveDetail detail = app.follow(GLSlaveDetail.class, 5000);
        app.run(300);
        // The expected song names come from the app's own string arrays, one for the siren and one
        // for the doorbell, so no song name is written into the asserts.
        String[] sirens = detail.getResources().getStringArray(R.array.text_slave_sound_song);
        String[] bells = detail.getResources().getStringArray(R.array.text_slave_bell_song);

        ChooseSongAty siren = chooseSong(app, detail, R.id.item_siren_layout, 2);
        assertEquals(sirens[2], ((TextView) siren.findViewById(R.id.item_item_sound_song)).getText().toString());
        SeekBar volume = siren.findViewById(R.id.item_sound_volume);
        // setProgress from code is not a touch; the dispatched ACTION_UP gives the bar a finished
        // touch so the volume is applied, which the success toast and the unchanged progress of 6
        // then show.
        volume.setProgress(6);
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        app.run(300);
        assertEquals(siren.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        assertEquals(6, volume.getProgress());
        // The siren screen is finished before chooseSong runs again, since that call reopens the
        // song screens from the detail page.
        siren.finish();

        // the siren's song stays when the doorbell's is chosen, as the device reports on reopening
        ChooseSongAty bell = chooseSong(app, detail, R.id.item_bell_layout, 1);
        assertEquals(bells[1], ((TextView) bell.findViewById(R.id.item_item_sound_song)).getText().toString());
        bell.finish();
        // Reopening the siren screen reads the settings afresh: song index 2 and volume 6 must
        // still show after the doorbell was set to song 1.
        app.current = detail;
        detail.findViewById(R.id.item_siren_layout).performClick();
        ChooseSongAty again = app.follow(ChooseSongAty.class, 5000);
        app.run(300);
        app.show(again);
        assertEquals(sirens[2], ((TextView) again.findViewById(R.id.item_item_sound_song)).getText().toString());
        assertEquals(6, ((SeekBar) again.findViewById(R.id.item_sound_volume)).getProgress());
    }
    /** Binds the living-room host and shows the main screen's security tab. */
    private static MainActivity securityTab(AppRunner app) {
        // The checked security tab gets 1500 of run time before callers click its controls.
        MainActivity main = app.bindHost("Living room host");
        ((RadioButton) main.findViewById(R.id.tab_security)).setChecked(true);
        app.run(1500);
        return main;
    }

    /** Asks the host (through the app's handle) which third-party signals it holds: open, close. */
    private static String studied(AppRunner app) {
        // The query goes to the device id in mSecurityData.mDevInfo, and the 200 of run time comes
        // before alarmInfo's sound info is read; the answer is "open close" as two booleans, e.g.
        // "true false" when only the open signal is recorded.
        GlobalVariable.mSecurityHandle.soundAlarmInfoGet(GlobalVariable.mSecurityData.mDevInfo.getDevId());
        app.run(200);
        return GlobalVariable.mSecurityData.alarmInfo.getSoundInfo().getHasThirdSoundOpenStudy() + " "
                + GlobalVariable.mSecurityData.alarmInfo.getSoundInfo().getHasThirdSoundCloseStudy();
    }

    @Test
    public void recordAndClearThirdPartySoundSignals() {
        AppRunner app = new AppRunner();
        MainActivity main = securityTab(app);
        main.findViewById(R.id.seurity_setting).performClick();
        // The settings button opens a popup window, fetched as the application's latest one; its
        // entries are counted from the end, the second-to-last being the sound alarm.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(menu.getChildCount() - 2).performClick();                     // sound alarm
        KeySeuritySetting setting = app.follow(KeySeuritySetting.class, 5000);
        app.run(300);
        setting.findViewById(R.id.config_sound_alarm_btn).performClick();
        // the choice of a Sylarex or a third-party siren: the third-party one
        ViewGroup choice = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The second popup lists the siren kinds; its texts must include the third-party one
        // before child 1, that entry, is clicked.
        assertTrue(AppRunner.texts(choice).contains(setting.getString(R.string.text_third_sound_alarm)));
        choice.getChildAt(1).performClick();
        ThirdSoundAlarmAty third = app.follow(ThirdSoundAlarmAty.class, 5000);
        app.run(300);
        // A host that has learned nothing yet holds neither signal.
        assertEquals("false false", studied(app));

        // Each record button teaches the host one signal: the success toast is checked after open,
        // and both flags are read back together after close.
        third.findViewById(R.id.record_open).performClick();
        app.run(300);
        assertEquals(third.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        third.findViewById(R.id.record_close).performClick();
        app.run(300);
        app.show(third);
        assertEquals("true true", studied(app));
        // the setting page behind shows the configured third-party siren's panel
        assertEquals(View.VISIBLE, setting.findViewById(R.id.sound_alarm_ly).getVisibility());

        third.findViewById(R.id.viewbar).findViewById(R.id.rightRL).performClick();   // clear
        app.run(300);
        app.show(third);
        // After the clear both flags read false, so the host dropped both signals and not just
        // one.
        assertEquals("false false", studied(app));
    }

    @Test
    public void alarmDialogOpensOnAnAlarmAndCloses() {
        AppRunner app = new AppRunner();
        MainActivity main = securityTab(app);
        main.findViewById(R.id.isClose).performClick();                                   // arm
        app.run(800);
        // SlavesTest.add is given 11, AddDoorLockAty and that screen's scan button; the new lock
        // is then opened from row 1 of the slave list.
        SylarexSlaveAty slaves = SlavesTest.slaveList(app, main);
        SlavesTest.add(app, slaves, 11, AddDoorLockAty.class, R.id.scanf_btn);
        ((PullToRefreshListView) slaves.findViewById(R.id.refreshable_view)).getRefreshableView()
                .performItemClick(null, 1, 1);
        GLSlaveDetail lock = app.follow(GLSlaveDetail.class, 5000);

        // the lock opens while the host is armed: the host alarms and the dialog opens
        lock.findViewById(R.id.item_lock_button_a).performClick();
        DialogActivity alarm = app.follow(DialogActivity.class, 5000);
        // The alarm is shown through DialogActivity, and its dialog text must contain the
        // armed-alarm message.
        assertTrue(AppRunner.dialogTexts().contains(alarm.getString(R.string.text_isclose_sound_alarm)));
        // closing keeps the alarm: the dialog goes and the main screen offers it again
        ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog).performClick();
        app.run(300);
        // Closing finishes the dialog screen but leaves the alarm pending, which is why
        // main_alarm_btn is visible and can open it again.
        assertTrue(alarm.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_alarm_btn).getVisibility());

        main.findViewById(R.id.main_alarm_btn).performClick();
        DialogActivity again = app.follow(DialogActivity.class, 5000);
        app.show(again);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();   // silence
        app.run(300);
        // Silencing, unlike closing, ends with a success toast and an empty
        // GlobalVariable.alarmInfos, so no alarm is left to reopen.
        assertTrue(again.isFinishing());
        assertEquals(again.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, GlobalVariable.alarmInfos.size());
    }
}
