/*
 * Exercises PlayMusicSearchActivity against songs seeded on the stub server for one speaker
 * device. A word typed into the field and sent with the keyboard's search action fills the result
 * list, and a tap on a result finishes the screen with the song's name in its result Intent. The
 * second test seeds a speaker whose search yields nothing and waits for the timeout toast, after
 * which the list must still be empty.
 */
package com.elravo.phone.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elravo.api.entity.HouseBean;
import com.elravo.phone.R;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayMusicSearchActivityTest {
    /**
     * A JUnit rule field, so each test gets its own stub server to seed the house, device and
     * songs on.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** A word finds the speaker's songs through the server's background search, and the one tapped goes back to the speaker's screen. */
    @Test
    public void searchFindsTheSpeakersSongsAndReturnsTheOneTapped() throws Exception {
        HouseBean house = SignedInHouse.withHouse(server, "13800000009", "Home", "1");
        String speaker = server.addDevice(house.getHouseSerialNo(), null, "Speaker", "music");
        server.addSong(speaker, "Blue Sky", "Lin");
        server.addSong(speaker, "Rain", "Chen");
        // The speaker's serial reaches the screen in the serialNo extra; the dialog_sign extra is
        // set only in this test.
        Intent start = new Intent().putExtra("serialNo", speaker).putExtra("dialog_sign", "deviceDialog");
        Activity activity = Robolectric.buildActivity(PlayMusicSearchActivity.class, start).setup().get();

        EditText search = activity.findViewById(R.id.edit_search);
        search.setText("sky");
        // Sends the search as the keyboard's search key would; the results arrive later, hence the
        // wait on the adapter's count.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.music_recycler_view);
        SignedInHouse.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Of the two seeded songs only "Blue Sky" contains "sky", so exactly one row is expected,
        // not merely some.
        assertEquals(1, list.getAdapter().getItemCount());

        // The list has no child views until it is measured and laid out, and getChildAt(0) needs a
        // child to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Blue Sky", shadowOf(activity).getResultIntent().getStringExtra("musicName"));
    }

    /** A word that finds nothing is asked for again three times, a second apart, then the search gives up with "search timed out". */
    @Test
    public void aSearchThatFindsNothingTimesOutAfterThreeRetries() throws Exception {
        HouseBean house = SignedInHouse.withHouse(server, "13800000044", "Home", "1");
        String speaker = server.addDevice(house.getHouseSerialNo(), null, "Speaker", "xinyue_music");
        server.addSong(speaker, "Rain", "Chen");
        Intent start = new Intent().putExtra("serialNo", speaker);
        Activity activity = Robolectric.buildActivity(PlayMusicSearchActivity.class, start).setup().get();

        EditText search = activity.findViewById(R.id.edit_search);
        search.setText("sky");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait ends only when the timeout toast shows, so all retries must have run out first;
        // the list is then checked to be empty.
        SignedInHouse.waitFor(() -> "搜索超时".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.music_recycler_view)).getAdapter().getItemCount());
    }
}
