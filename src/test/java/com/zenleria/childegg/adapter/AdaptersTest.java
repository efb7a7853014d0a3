/*
 * Checks the favourites and pinned song-list adapters, the section indexer, the pinned-header list
 * and where the song database is stored. Adapter tests build SongItems with songs(), ask for rows
 * through getView with or without a view to reuse, and inspect which parts of each row are
 * visible. The pinned-header test lays out a real PinnedHeaderListView with the adapter as its
 * scroll listener and measures the header after scrolling. The storage test opens SdCardDBHelper
 * through a DatabaseContext and lists the tables in sqlite_master.
 */
package com.zenleria.childegg.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleria.childegg.R;
import com.zenleria.childegg.bean.SongItem;
import com.zenleria.childegg.db.DatabaseContext;
import com.zenleria.childegg.db.SdCardDBHelper;
import com.zenleria.childegg.view.MySectionIndexer;
import com.zenleria.childegg.view.PinnedHeaderListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 to 15: the favourites and pinned song-list adapters, and the storage. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * JUnit makes a new test object per test, so each test gets a fresh activity to use as context
     * and as the list's host.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Song i is named "song" + i and gets section i of the arguments, so names tell rows apart in
     * assertions.
     */
    private static List<SongItem> songs(int... sections) {
        List<SongItem> list = new ArrayList<>();
        for (int i = 0; i < sections.length; i++) {
            SongItem song = new SongItem();
            song.name = "song" + i;
            song.section = sections[i];
            list.add(song);
        }
        return list;
    }

    @Test
    public void favoritesShowHeadingsAtFixedRowsAndNamesElsewhere() {
        // Twenty songs, all in section 0: the headings land on rows 0, 6, 11 and 17 whatever the
        // data holds.
        FavoriteAdapter adapter = new FavoriteAdapter(host, songs(new int[20]));
        for (int row = 0; row < 20; row++) {
            View view = adapter.getView(row, null, null);
            boolean heading = row == 0 || row == 6 || row == 11 || row == 17;
            assertEquals(heading, view.findViewById(R.id.tv_title).getVisibility() == View.VISIBLE);
            assertEquals(!heading, view.findViewById(R.id.tv_text).getVisibility() == View.VISIBLE);
        }
        assertEquals("儿歌", ((TextView) adapter.getView(11, null, null).findViewById(R.id.tv_title)).getText());
        // Reusing the view of heading row 6 for row 1 must hide the heading and show the name
        // again, so visibility is reset on reuse.
        View recycled = adapter.getView(1, adapter.getView(6, null, null), null);
        assertEquals(View.GONE, recycled.findViewById(R.id.tv_title).getVisibility());
        assertEquals("song1", ((TextView) recycled.findViewById(R.id.tv_text)).getText());
    }

    @Test
    public void pinnedListShowsPlayAllGroupTitlesAndThePlayingRow() {
        // Section sizes 1, 3 and 2 give row 0 to the untitled section, rows 1 to 3 to the first
        // group and rows 4 and 5 to the second.
        MySectionIndexer indexer = new MySectionIndexer(new String[]{"", "唐诗", "笑话"}, new int[]{1, 3, 2});
        PinnerListAdapter adapter = new PinnerListAdapter(songs(0, 1, 1, 1, 2, 2), indexer, host);
        View playAll = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, playAll.findViewById(R.id.switch_layout).getVisibility());
        assertEquals(View.GONE, playAll.findViewById(R.id.itemtext_layout).getVisibility());
        for (int row = 1; row < 6; row++) {
            View view = adapter.getView(row, null, null);
            // Only the first row of each titled section, rows 1 and 4, shows its group title.
            boolean first = row == 1 || row == 4;
            assertEquals(first, view.findViewById(R.id.group_layout).getVisibility() == View.VISIBLE);
            assertEquals("song" + row, ((TextView) view.findViewById(R.id.name_tv)).getText());
        }
        assertEquals("笑话", ((TextView) adapter.getView(4, null, null).findViewById(R.id.group_tv)).getText());

        // The checked row shows its play icon, and the animation runs only while setIsAnim is
        // true.
        adapter.setCheckedPosition(2);
        adapter.setIsAnim(true);
        ImageView playing = adapter.getView(2, null, null).findViewById(R.id.play_iv);
        assertEquals(View.VISIBLE, playing.getVisibility());
        assertTrue(((AnimationDrawable) playing.getDrawable()).isRunning());
        adapter.setIsAnim(false);
        // The root of the earlier row is passed back as the view to reuse, so turning the
        // animation off must hide the icon on a recycled row too.
        assertEquals(View.INVISIBLE, adapter.getView(2, playing.getRootView(), null)
                .findViewById(R.id.play_iv).getVisibility());
    }

    @Test
    public void pinnedHeaderFollowsTheSections() {
        // Sizes 1, 3 and 20 cover 24 rows: row 0, rows 1 to 3, and rows 4 to 23, matching the
        // sections array filled below.
        MySectionIndexer indexer = new MySectionIndexer(new String[]{"", "唐诗", "笑话"}, new int[]{1, 3, 20});
        int[] sections = new int[24];
        for (int i = 1; i < 24; i++) {
            sections[i] = i < 4 ? 1 : 2;
        }
        PinnerListAdapter adapter = new PinnerListAdapter(songs(sections), indexer, host);
        // 0: no row, 2: the last row of a section, 1: any other row
        assertEquals(0, adapter.getPinnedHeaderState(-1));
        assertEquals(2, adapter.getPinnedHeaderState(0));
        assertEquals(1, adapter.getPinnedHeaderState(1));
        // Row 3 ends the second section, so it gets state 2; row 23 ends the whole list and gets
        // state 1.
        assertEquals(2, adapter.getPinnedHeaderState(3));
        assertEquals(1, adapter.getPinnedHeaderState(23));

        PinnedHeaderListView list = new PinnedHeaderListView(host);
        View header = LayoutInflater.from(host).inflate(R.layout.item_songlist, list, false);
        // The header reuses the song row layout with its play-all switch and name hidden, leaving
        // only the group part.
        header.findViewById(R.id.switch_layout).setVisibility(View.GONE);
        header.findViewById(R.id.name_tv).setVisibility(View.GONE);
        list.setPinnedHeaderView(header);
        list.setAdapter(adapter);
        // The adapter doubles as the scroll listener, which lets it move and fill the pinned
        // header as the list scrolls.
        list.setOnScrollListener(adapter);
        host.setContentView(list);
        // Runs the queued layout so the rows have heights before they are measured.
        shadowOf(getMainLooper()).idle();
        View group = header.findViewById(R.id.group_layout);
        // the play-all row has no group: the header keeps its place but shows nothing
        assertEquals(View.INVISIBLE, group.getVisibility());

        int rowHeight = list.getChildAt(0).getHeight();
        // Leaves the last 10 px of row 0 on screen; row 0 is the last of its section, so the
        // header top moves to 10 minus the header height.
        list.scrollListBy(rowHeight - 10);
        // state 2: the header moves up with the bottom of the first row
        assertEquals(10 - header.getHeight(), header.getTop());
        // After four more rows, row 4 of the second group is at the top; it is not a section's
        // last row, so the header sits at 0 and shows that group.
        list.scrollListBy(rowHeight * 4);
        assertEquals(0, header.getTop());
        assertEquals(View.VISIBLE, group.getVisibility());
        assertEquals("笑话", ((TextView) header.findViewById(R.id.group_tv)).getText());
    }

    @Test
    public void sectionIndexerBounds() {
        // Sizes 2, 0 and 3 put section 0 at rows 0 and 1, the empty section 1 at row 2 with no
        // rows, and section 2 at rows 2 to 4; sections outside 0 to 2 and row 5, past the five
        // rows, give -1.
        MySectionIndexer indexer = new MySectionIndexer(new String[]{"a", "b", "c"}, new int[]{2, 0, 3});
        assertEquals(-1, indexer.getPositionForSection(-1));
        assertEquals(2, indexer.getPositionForSection(2));
        assertEquals(-1, indexer.getPositionForSection(3));
        assertEquals(0, indexer.getSectionForPosition(1));
        // the empty section holds no row
        assertEquals(2, indexer.getSectionForPosition(2));
        assertEquals(2, indexer.getSectionForPosition(4));
        assertEquals(-1, indexer.getSectionForPosition(5));
    }

    @Test
    public void databaseContextKeepsTheFiveTablesInTheSuperEggFolder() {
        // DatabaseContext makes the helper create its file in the superEgg folder of external
        // storage.
        SdCardDBHelper helper = new SdCardDBHelper(new DatabaseContext(RuntimeEnvironment.getApplication()));
        List<String> tables = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "select name from sqlite_master where type = ? order by name", new String[]{"table"})) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        // containsAll leaves room for other tables SQLite or Android add, such as
        // android_metadata.
        assertTrue(tables.containsAll(List.of("baike", "favorites", "jokes", "songs", "storys")));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "superEgg/ebogo.db").getPath(),
                helper.getReadableDatabase().getPath());
    }
}
