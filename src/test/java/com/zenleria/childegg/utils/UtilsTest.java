/*
 * Checks that Utils.parseListDate reads name, initial and two command numbers from each entry and
 * sorts by upper-case initial, with non-letter initials turned into "#" and placed last.
 */
package com.zenleria.childegg.utils;

import com.zenleria.childegg.bean.SongItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules of the song lists: initials, "#" and the order. */
public class UtilsTest {

    @Test
    public void parseListDateReadsEntriesAndSortsByInitialWithHashLast() {
        // The lower-case z becomes Z, while the digit 7 and the non-Latin initial both become "#"
        // and follow all lettered songs.
        List<SongItem> songs = Utils.parseListDate(new String[]{
                "7点起床,7,4,6", "早睡早起,z,4,1", "爱吃蔬菜,A,4,4", "好,中,4,9", "刷牙歌,S,4,2"});
        List<String> order = new ArrayList<>();
        for (SongItem song : songs) {
            order.add(song.name + ":" + song.sortLetters);
        }
        assertEquals(List.of("爱吃蔬菜:A", "刷牙歌:S", "早睡早起:Z", "7点起床:#", "好:#"), order);
        SongItem first = songs.get(0);
        // section holds the initial as a character, so the first song's is 'A'.
        assertEquals('A', first.section);
        assertEquals(4, first.cmd1);
        assertEquals(4, first.cmd2);
    }
}
