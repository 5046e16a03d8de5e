/*
 * Builds a one-room house on the stub server with a speaker and two songs, then drives the
 * speaker's panel as a user would. It loads the house, opens the room screen, finds the speaker
 * tile by walking the view tree and clicks it to show the panel fragment. Helpers call the server
 * directly through LLHttpManager and block on the reply, either to report the speaker's state or
 * to read back liked songs and the stored status. Each test acts on panel views and then polls
 * until the server's record or the panel reflects the action.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.DeviceDBManager;
import app.data.store.RoomDBManager;
import app.device.control.panel.MusicDeviceFragment;

import com.elravo.api.entity.MusiclikeListBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.widget.HomeDeviceBaseView;
import com.hjq.http.lifecycle.ApplicationLifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A speaker's control panel, opened from its tile on the room screen: liking the song it plays, playing a song found by a word. */
@RunWith(RobolectricTestRunner.class)
public class MusicPanelTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * One application-scoped lifecycle owner is shared by every direct server call, so the
     * helpers' requests do not depend on any activity a test builds or destroys.
     */
    private static final LifecycleOwner OWNER = new ApplicationLifecycle();
    private StandInHouse home;
    /**
     * Serial of the speaker created in setUp; rain and sky hold the ids the server returns for the
     * two songs, used both in reports and in assertions.
     */
    private String speaker;
    private String rain;
    private String sky;

    @Before
    public void setUp() throws Exception {
        home = new StandInHouse(server, "13800000041", Collections.singletonList("Living room"));
        // The house has exactly one room, so the first room the local database lists for it is the
        // one the speaker goes into.
        String room = RoomDBManager.getInstance(home.app).getRoomsByHouse(home.house.getHouseSerialNo()).get(0).getRoomSerialNo();
        // The returned serial identifies the speaker in every later report, read and lookup.
        speaker = home.server.addDevice(home.house.getHouseSerialNo(), room, "Speaker", "xinyue_music");
        rain = home.server.addSong(speaker, "Rain", "Chen");
        sky = home.server.addSong(speaker, "Blue Sky", "Lin");
    }

    /** The room screen with the speaker's panel open, as a tap on its tile opens it. */
    private MusicDeviceFragment openPanel() throws Exception {
        // Reloads the house from the server into the local stores, so the room screen sees the
        // speaker and any state reported before the panel opened.
        home.load();
        // The room serial is read back from the local device store after the load, so the room
        // screen is opened for the room the app itself holds.
        String room = DeviceDBManager.getInstance(home.app).getDeviceBySerial(speaker).getRoomSerialNo();
        RoomDeviceActivity activity = Robolectric.buildActivity(RoomDeviceActivity.class,
                new Intent().putExtra("roomSerialNo", room)).setup().get();
        List<HomeDeviceBaseView> tiles = new ArrayList<>();
        // Tiles appear only after asynchronous loading, so each poll lays the whole window out
        // again and re-collects the visible tiles. Clearing the list first keeps tiles from
        // earlier polls from piling up as duplicates.
        SignedInHouse.waitFor(() -> {
            View root = activity.getWindow().getDecorView();
            SignedInHouse.lay(root);
            tiles.clear();
            collect(root, tiles);
            return !tiles.isEmpty();
        });
        // Only one device exists, so the first visible tile is the speaker's.
        tiles.get(0).performClick();
        // The click is expected to add the panel under the tag device_view; the assertion fails
        // the test if that fragment is absent or of another type.
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("device_view");
        assertTrue(panel instanceof MusicDeviceFragment);
        return (MusicDeviceFragment) panel;
    }

    /**
     * Depth-first walk: a visible tile is taken without searching inside it, and any other
     * container is searched child by child. isShown also checks ancestors, so tiles inside hidden
     * containers are skipped.
     */
    private static void collect(View view, List<HomeDeviceBaseView> tiles) {
        if (view instanceof HomeDeviceBaseView && view.isShown()) {
            tiles.add((HomeDeviceBaseView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tiles);
            }
        }
    }

    /** The speaker's liked songs, as the server lists them. */
    private static List<String> liked(String speaker) {
        SignedInHouse.Reply<HttpData<MusiclikeListBean>> read = new SignedInHouse.Reply<HttpData<MusiclikeListBean>>() {};
        LLHttpManager.getfavouritemusicinfo(OWNER, speaker, read);
        List<String> names = new ArrayList<>();
        try {
            // await blocks until the server answers, and an interruption becomes an
            // AssertionError. The helper therefore declares no checked exception and can be called
            // inside a waitFor condition.
            for (MusiclikeListBean.MusiclikeList song : read.await().getData().getMusiclikeLists()) {
                names.add(song.getMusicName());
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return names;
    }

    /** The speaker reports its state: the song, whether it plays (1) or pauses (0), the play mode. */
    private void report(String songId, int playState, int playMode) throws InterruptedException {
        // The state is sent as one device operation whose status map holds songid, playstate and
        // playmode. Awaiting the reply means the next step sees the new state; for example,
        // report(rain, 1, 6) marks Rain as playing in mode 6.
        Map<String, Object> status = new HashMap<>();
        status.put("songid", songId);
        status.put("playstate", playState);
        status.put("playmode", playMode);
        Map<String, Object> state = new HashMap<>();
        state.put("status", status);
        SignedInHouse.Reply<HttpData<Void>> reported = new SignedInHouse.Reply<HttpData<Void>>() {};
        LLHttpManager.operationDevice(OWNER, speaker, state, reported);
        reported.await();
    }

    /**
     * Each call reloads the house and then reads the speaker's status from the local store, so a
     * polling condition sees the server's latest state, at the cost of one load per call.
     */
    private com.elravo.api.entity.DeviceState.StatusDTO speakerOnServer() {
        try {
            home.load();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return DeviceDBManager.getInstance(home.app).getDeviceBySerial(speaker).getStateData().getStatus();
    }

    @Test
    public void theHeartLikesAndUnlikesTheSongPlaying() throws Exception {
        // Reporting Rain as playing first gives the heart a current song to like.
        report(rain, 1, 6);
        View heart = openPanel().getView().findViewById(R.id.iv_music_like);

        heart.performClick();
        // The like is saved asynchronously, so the test polls the server's list and then asserts
        // it is exactly Rain, which also catches a duplicate entry. The second click must leave
        // the list empty again.
        SignedInHouse.waitFor(() -> liked(speaker).contains("Rain"));
        assertEquals(Collections.singletonList("Rain"), liked(speaker));
        heart.performClick();
        SignedInHouse.waitFor(() -> liked(speaker).isEmpty());
        assertEquals(Collections.emptyList(), liked(speaker));
    }

    @Test
    public void aSongFoundFromThePanelPlaysOnTheSpeaker() throws Exception {
        MusicDeviceFragment panel = openPanel();
        // The list icon is expected to start the search activity. The Intent the shadow records is
        // used to build that activity, so whatever extras the panel put in it are kept.
        panel.getView().findViewById(R.id.icon_music_list).performClick();
        Intent next = shadowOf(panel.getActivity()).getNextStartedActivity();
        assertNotNull(next);
        PlayMusicSearchActivity search = Robolectric.buildActivity(PlayMusicSearchActivity.class, next).setup().get();

        EditText word = search.findViewById(R.id.edit_search);
        word.setText("sky");
        // Fires the keyboard's search action, as pressing the search key on the keyboard would.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.music_recycler_view);
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Measuring unspecified and laying out at 1080 by 1920 makes the list create its row
        // views, so getChildAt(0) exists; the first result for sky is expected to be Blue Sky.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();

        // Success is the speaker's stored song id becoming Blue Sky's id.
        SignedInHouse.waitFor(() -> sky.equals(speakerOnServer().getSongid()));
    }

    /**
     * While it plays in order (mode 6), the play button pauses the speaker, the mode button moves it
     * to single-song repeat (2), and the next button skips on (next 0), clearing the heart of the
     * song that was playing.
     */
    @Test
    public void thePanelPausesStepsThePlayModeAndSkips() throws Exception {
        // All four clicks happen with no wait between them. The heart is liked before the skip, so
        // finding it unselected later shows the skip cleared it. One poll then requires every
        // effect together before the separate asserts name the first value that differs.
        report(rain, 1, 6);
        View panel = openPanel().getView();
        panel.findViewById(R.id.iv_stop_playing).performClick();
        panel.findViewById(R.id.icon_music_randomcycle).performClick();
        panel.findViewById(R.id.iv_music_like).performClick();
        panel.findViewById(R.id.iv_next_music).performClick();

        SignedInHouse.waitFor(() -> speakerOnServer().getPlaystate() == 0 && speakerOnServer().getPlaymode() == 2
                && Integer.valueOf(0).equals(speakerOnServer().getNext()) && !panel.findViewById(R.id.iv_music_like).isSelected());
        assertEquals(Integer.valueOf(0), speakerOnServer().getPlaystate());
        assertEquals(Integer.valueOf(2), speakerOnServer().getPlaymode());
        assertEquals(Integer.valueOf(0), speakerOnServer().getNext());
        // The play button's selected state is checked only on the panel, not on the server.
        assertTrue(panel.findViewById(R.id.iv_stop_playing).isSelected());
        assertFalse(panel.findViewById(R.id.iv_music_like).isSelected());
    }

    /** The volume slider is hidden until the volume icon shows it; a second press hides it again. */
    @Test
    public void theVolumeIconShowsAndHidesTheSlider() throws Exception {
        View panel = openPanel().getView();
        View slider = panel.findViewById(R.id.volume_length);
        // isShown is true only when the slider and all its ancestors are visible. The icon toggles
        // the slider within the click itself, so no waiting is needed between the checks.
        assertFalse(slider.isShown());
        panel.findViewById(R.id.icon_music_sound).performClick();
        assertTrue(slider.isShown());
        panel.findViewById(R.id.icon_music_sound).performClick();
        assertFalse(slider.isShown());
    }

    /** Next and previous go on through the speaker's library (Rain, Blue Sky) and back; the panel shows each song the speaker reports. */
    @Test
    public void nextAndPreviousPlayTheLibrarysSongsInOrder() throws Exception {
        // Starts a stub push hub that is given the server's member lookup. Pushes are recorded in
        // a CopyOnWriteArrayList so the server's callback and the polling test can both use the
        // list at once.
        com.elravo.stub.hub.HubServer hub = com.elravo.stub.hub.HubServer.start(home.server::member);
        List<String> pushes = new java.util.concurrent.CopyOnWriteArrayList<>();
        home.server.onStateChange((house, push) -> pushes.add(push));
        report(rain, 1, 6);
        SignedInHouse.waitFor(() -> pushes.size() == 2); // the report's state and the speaker's, once it has loaded Rain
        Robolectric.buildActivity(HomeActivity.class).setup(); // the home links the house's push
        // Waits until the house's push link is up, so later pushes have a link to travel over.
        SignedInHouse.waitFor(() -> hub.linked(home.house.getHouseSerialNo()));
        View panel = openPanel().getView();
        android.widget.TextView song = panel.findViewById(R.id.tv_musicName);

        // pushAfterReply is given the click, the hub, the house serial and the list of pushes. The
        // song name is then polled until the panel shows the next song in library order (Rain,
        // then Blue Sky), and the previous button must bring Rain back.
        SignedInHouse.pushAfterReply(panel.findViewById(R.id.iv_next_music)::performClick, hub, home.house.getHouseSerialNo(), pushes);
        SignedInHouse.waitFor(() -> "Blue Sky".equals(song.getText().toString()));
        SignedInHouse.pushAfterReply(panel.findViewById(R.id.iv_last_music)::performClick, hub, home.house.getHouseSerialNo(), pushes);
        SignedInHouse.waitFor(() -> "Rain".equals(song.getText().toString()));
        hub.stop();
    }
}
