/*
 * Reads audio rows from the MediaStore on external storage through the HttpManager context's
 * ContentResolver and turns each row into a local MusicInfo. queryMusic is the base query, with
 * artist, album and folder filters. getSingerList and getAlbumList call it through queryAllMusic
 * and group the tracks by name with counts, while getMusicFolder groups tracks by parent
 * directory. getAllLocalMusicData builds the track list, folder map, artists and albums in one
 * cursor pass. getFolderList instead queries the Files table and counts audio files on disk.
 */
package com.rich.czlylibary.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.rich.czlylibary.bean.AlbumNew;
import com.rich.czlylibary.bean.AllInfoFromLocalMusicData;
import com.rich.czlylibary.bean.FolderNew;
import com.rich.czlylibary.bean.MusicFolder;
import com.rich.czlylibary.bean.MusicInfo;
import com.rich.czlylibary.bean.SingerNew;
import com.rich.czlylibary.http.HttpManager;
import com.rich.czlylibary.sdk.LocalMusicClient;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalMusicQuery {

    /**
     * Appends the album id to the albumart content URI, so id 12 gives a URI ending in /12. Tracks
     * and albums use the result as their picture reference.
     */
    public static Uri getAlbumArtUri(long id) {
        // 专辑id和albumart可以获得专辑封面的路径
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), id);
    }


    /**
     * 查询本机所有音频
     */
    public static ArrayList<MusicInfo> queryAllMusic() {
        // START_FROM_LOCAL matches no case in the switch, so only the base title and duration
        // filter applies and id is unused.
        return queryMusic(null, LocalMusicClient.START_FROM_LOCAL);
    }

    /**
     * 根据歌手或专辑
     *
     * @param id
     * @param type 1：歌手 2：专辑 3：所有歌曲 4：文件夹
     */
    public static ArrayList<MusicInfo> queryMusic(String id, int type) {
        ContentResolver resolver = HttpManager.getInstance().getContext().getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Columns are later read by name, so the order of this projection does not matter.
        String[] projection = {"_id", "title", "_data", "album_id", "album", "artist", "artist_id", "duration", "_size"};

        StringBuilder stringBuffer = new StringBuilder();
        // Base filter for every type: a non-empty title and a duration over 60000 milliseconds, so
        // tracks of one minute or less never appear. The leading 1=1 lets each case simply append
        // more and-clauses.
        String selection = stringBuffer.append(" 1=1 and title != ''").append(" and duration > 60000").toString();
        switch (type) {
            case LocalMusicClient.START_FROM_ARTIST://歌手
                // id is appended to the SQL text as written; a null id appends the text null, and
                // artist_id = null matches no row.
                selection = stringBuffer.append(" and artist_id = ").append(id).toString();
                break;
            case LocalMusicClient.START_FROM_ALBUM://专辑
                selection = stringBuffer.append(" and album_id = ").append(id).toString();
                break;
        }
        // No selection arguments or sort order are passed, so rows come back in the provider's
        // default order.
        Cursor cursor = resolver.query(uri, projection, selection, null, null);
        //避免数据库异常
        ArrayList<MusicInfo> musicInfoList = new ArrayList<>();
        // A null cursor gives an empty list here, whereas getMusicFolder and getAllLocalMusicData
        // return null in that case.
        if (cursor == null)
            return musicInfoList;
        MusicInfo musicInfo;
        String albumName,file;
        int albumId;
        while (cursor.moveToNext()) {
            musicInfo = new MusicInfo();
            musicInfo.setLocal(true);
            musicInfo.setMusicId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
            musicInfo.setMusicName(cursor.getString(cursor.getColumnIndex("title")));
            musicInfo.setLocalPath(cursor.getString(cursor.getColumnIndex("_data")));
            albumId = cursor.getInt(cursor.getColumnIndex("album_id"));
            albumName = cursor.getString(cursor.getColumnIndex("album"));
            musicInfo.setAlbumNames(new String[]{albumName});
            musicInfo.setSingerName(cursor.getString(cursor.getColumnIndex("artist")));
            musicInfo.setSingerId(cursor.getString(cursor.getColumnIndex("artist_id")));
            musicInfo.setLength(cursor.getString(cursor.getColumnIndex("duration")));
            // The picture URL comes from the album id rather than from the file. Lyric, bitmap and
            // listen URLs are set to empty strings because the track is local.
            musicInfo.setPicUrl("" + getAlbumArtUri(albumId));
            musicInfo.setAlbumsId("" + albumId);
            musicInfo.setLrcUrl("");
            musicInfo.setBmp("");
            musicInfo.setListenUrl("");
            musicInfoList.add(musicInfo);

        }
        cursor.close();
        // Type 4 adds no SQL filter. Every matching track is loaded, and a track is kept when its
        // parent directory equals id ignoring case, e.g. a path dir/Music/a.mp3 has parent
        // dir/Music. Any type not handled above returns all tracks.
        if (4 == type) {
            ArrayList<MusicInfo> list = new ArrayList<>();
            for (MusicInfo info : musicInfoList) {
                file = info.getLocalPath().substring(0, info.getLocalPath().lastIndexOf(File.separator));
                if (file.equalsIgnoreCase(id))
                    list.add(info);
            }
            return list;
        }
        return musicInfoList;
    }

    /**
     * 从本地获取歌手数据
     * @return 歌手列表
     */
    public static List<SingerNew> getSingerList() {
        // Groups tracks by exact artist name, in order of first appearance, using a linear search,
        // so the cost grows with tracks times distinct artists. Tracks by A, B, A give A with 2
        // and B with 1. Each entry's id comes from the first track with that name.
        List<SingerNew> singerInfoList = new ArrayList<>();
        SingerNew singerInfo;
        List<MusicInfo> musicInfoList = queryAllMusic();
        int index, length = musicInfoList.size();
        String singerName;
        for (int i = 0; i < length; i++) {
            singerName = musicInfoList.get(i).getSingerName();
            index = -1;
            for (int j = 0; j < singerInfoList.size(); j++)
                if (singerInfoList.get(j).getName().equals(singerName)) {
                    index = j;
                    break;
                }
            // index stays -1 when no earlier entry had this name, which starts a new entry with a
            // count of 1.
            if (index != -1)
                singerInfoList.get(index).setFullSongTotal(singerInfoList.get(index).getFullSongTotal() + 1);
            else {
                singerInfo = new SingerNew();
                singerInfo.setName(singerName);
                singerInfo.setId(musicInfoList.get(i).getSingerId());
                singerInfo.setFullSongTotal(1);
                singerInfoList.add(singerInfo);
            }
        }
        return singerInfoList;
    }

    /**
     * 从本地获取文件夹数据
     * @return 文件夹列表
     */
    public static List<FolderNew> getFolderList() {
        List<FolderNew> folderList;
        // Queries the general Files table, not the audio table, so media_type = 2 restricts rows
        // to audio.
        Uri uri = MediaStore.Files.getContentUri("external");

        //思路 扫描所有文件，再根据_data路径截串 最后一个分割符前就是folder path
        //如果一个文件夹下，一个歌曲都没有，按逻辑，是不会查询出来的
        //.wma 之类也同样处理，文件夹下的歌曲数使用 File#list 过滤
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        // The selection closes a parenthesis and opens a group by on parent, relying on the
        // provider wrapping the selection in parentheses. One row comes back per parent directory
        // holding an mp3 or wma longer than a minute.
        String selection = "media_type = 2 and (_data like'%.mp3' or _data like'%.wma') and media_type = 2 and duration > 60000) group by ( parent";
        ContentResolver resolver = HttpManager.getInstance().getContext().getContentResolver();
        Cursor cursor = resolver.query(uri, projection, selection, null, null);
        try {
            folderList = new ArrayList<>();
            FolderNew folderInfo;
            // A null cursor makes this call throw, which the catch below turns into a null result.
            while (cursor.moveToNext()) {
                folderInfo = new FolderNew();
                // The folder path is _data up to its last separator.
                folderInfo.setFolderPath(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)).substring(0, cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)).lastIndexOf(File.separator)));
                // The folder name is the last path segment, so a path ending in /Music gives
                // Music.
                folderInfo.setFolderName(folderInfo.getFolderPath().substring(folderInfo.getFolderPath().lastIndexOf(File.separator) + 1));
                File file = new File(folderInfo.getFolderPath());
                // If the directory no longer exists, the count is left at whatever FolderNew
                // starts with.
                if (file.exists() && file.isDirectory()) {
                    // The count comes from the file system listing, not the query. It therefore
                    // includes files the query excluded, such as ones of a minute or less, and
                    // matches only lowercase .mp3 and .wma suffixes.
                    String[] fp = file.list(new FilenameFilter() {//包含的音频数
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.endsWith(".mp3") || name.endsWith(".wma");
                        }
                    });
                    if (fp != null)
                        folderInfo.setFolderCount(fp.length);
                }
                folderList.add(folderInfo);
            }
        } catch (Exception e) {
            // Any exception discards the partly built list and returns null. The finally block
            // still closes the cursor.
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return folderList;
    }

    /**
     * 从本地数据获取专辑数据
     * @return 专辑列表
     */
    public static List<AlbumNew> getAlbumList() {
        // Groups tracks by album name alone, in order of first appearance. Two albums with the
        // same name become one entry, whose id, picture and singer come from the first track seen.
        List<AlbumNew> albumInfoList = new ArrayList<>();
        AlbumNew albumInfo;
        List<MusicInfo> musicInfoList = queryAllMusic();
        int index, length = musicInfoList.size();
        String albumName;
        for (int i = 0; i < length; i++) {
            albumName = musicInfoList.get(i).getAlbumNames()[0];
            index = -1;
            for (int j = 0; j < albumInfoList.size(); j++)
                if (albumInfoList.get(j).getName().equals(albumName)) {
                    index = j;
                    break;
                }
            if (index != -1)
                albumInfoList.get(index).setFullSongTotal(albumInfoList.get(index).getFullSongTotal() + 1);
            else {
                albumInfo = new AlbumNew();
                albumInfo.setId(musicInfoList.get(i).getAlbumsId());
                albumInfo.setName(albumName);
                albumInfo.setFullSongTotal(1);
                // albumsId was written from an int in queryMusic, so parsing it back as a long
                // succeeds for these entries.
                albumInfo.setAlbumPic("" + getAlbumArtUri(Long.parseLong("" + musicInfoList.get(i).getAlbumsId())));
                albumInfo.setSingerName(musicInfoList.get(i).getSingerName());
                albumInfoList.add(albumInfo);
            }
        }

        return albumInfoList;
    }


    /**
     * 返回的是一个携带所有本地归类音乐的文件夹
     * @return 携带所有本地文件的文件夹
     */
    public static MusicFolder getMusicFolder() {
        // Same query and MusicInfo mapping as queryMusic with no type filter. Tracks are grouped
        // into a map keyed by parent directory path.
        ContentResolver resolver = HttpManager.getInstance().getContext().getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_id", "title", "_data", "album_id", "album", "artist", "artist_id", "duration", "_size"};

        StringBuilder stringBuffer = new StringBuilder();
        String selection = stringBuffer.append(" 1=1 and title != ''").append(" and duration > 60000").toString();
        Cursor cursor = resolver.query(uri, projection, selection, null, null);
        //避免数据库异常
        if (cursor == null)
            return null;
        try {
            MusicFolder musicFolder = new MusicFolder();
            Map<String, List<MusicInfo>> musicInfoMap = new HashMap<>();
            // The map is attached to the folder before the loop fills it.
            musicFolder.setMusicFolders(musicInfoMap);
            MusicInfo musicInfo;
            String albumName,file;
            int albumId;
            while (cursor.moveToNext()) {
                musicInfo = new MusicInfo();
                musicInfo.setLocal(true);
                musicInfo.setMusicId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                musicInfo.setMusicName(cursor.getString(cursor.getColumnIndex("title")));
                musicInfo.setLocalPath(cursor.getString(cursor.getColumnIndex("_data")));
                albumId = cursor.getInt(cursor.getColumnIndex("album_id"));
                albumName = cursor.getString(cursor.getColumnIndex("album"));
                musicInfo.setAlbumNames(new String[]{albumName});
                musicInfo.setSingerName(cursor.getString(cursor.getColumnIndex("artist")));
                musicInfo.setSingerId(cursor.getString(cursor.getColumnIndex("artist_id")));
                musicInfo.setLength(cursor.getString(cursor.getColumnIndex("duration")));
                musicInfo.setPicUrl("" + getAlbumArtUri(albumId));
                musicInfo.setAlbumsId("" + albumId);
                musicInfo.setLrcUrl("");
                musicInfo.setBmp("");
                musicInfo.setListenUrl("");
                // The key is the path up to the last separator, so tracks in the same directory
                // share one list.
                file = musicInfo.getLocalPath().substring(0, musicInfo.getLocalPath().lastIndexOf(File.separator));
                // Gets the directory's list or creates it. The first track in a directory creates
                // and registers the list, and later tracks append to it.
                List<MusicInfo> musicInfos = musicInfoMap.get(file);
                if (musicInfos != null)//本身就已存在该键值对
                    musicInfos.add(musicInfo);
                else {
                    musicInfos = new ArrayList<>();
                    musicInfos.add(musicInfo);
                    musicInfoMap.put(file, musicInfos);
                }
            }
            // Returning inside the try still runs the finally block, so the cursor is closed on
            // success as well as on failure.
            return musicFolder;
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 获取所有本地音乐导入数据
     */
    public static AllInfoFromLocalMusicData getAllLocalMusicData() {
        // Builds everything the other methods produce separately from a single cursor pass: the
        // flat track list, the directory map, artists and albums. The groupings follow the same
        // rules as getMusicFolder, getSingerList and getAlbumList.
        ContentResolver resolver = HttpManager.getInstance().getContext().getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {"_id", "title", "_data", "album_id", "album", "artist", "artist_id", "duration", "_size"};

        StringBuilder stringBuffer = new StringBuilder();
        // Same rows as the other queries. The 1=1 prefix is simply absent here.
        String selection = stringBuffer.append(" title != ''").append(" and duration > 60000").toString();
        Cursor cursor = resolver.query(uri, projection, selection, null, null);
        //避免数据库异常
        if (cursor == null)
            return null;
        try {
            AllInfoFromLocalMusicData musicData = new AllInfoFromLocalMusicData();
            MusicFolder musicFolder = new MusicFolder();
            Map<String, List<MusicInfo>> musicInfoMap = new HashMap<>();
            List<MusicInfo> musicInfoList = new ArrayList<>();
            ArrayList<AlbumNew> albumInfoList = new ArrayList<>();
            ArrayList<SingerNew> singerInfoList = new ArrayList<>();
            // All four containers are attached to the result before the loop, and the loop then
            // fills them.
            musicFolder.setMusicFolders(musicInfoMap);
            musicData.setAlbumList(albumInfoList);
            musicData.setArtists(singerInfoList);
            musicData.setMusicInfoList(musicInfoList);
            musicData.setMusicFolder(musicFolder);
            MusicInfo musicInfo;
            String albumName,file,singerName;
            SingerNew singerInfo;
            AlbumNew albumInfo;
            int albumId;
            int index;
            while (cursor.moveToNext()) {
                musicInfo = new MusicInfo();
                musicInfo.setLocal(true);
                musicInfo.setMusicId(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                musicInfo.setMusicName(cursor.getString(cursor.getColumnIndex("title")));
                musicInfo.setLocalPath(cursor.getString(cursor.getColumnIndex("_data")));
                albumId = cursor.getInt(cursor.getColumnIndex("album_id"));
                albumName = cursor.getString(cursor.getColumnIndex("album"));
                musicInfo.setAlbumNames(new String[]{albumName});
                musicInfo.setSingerName(cursor.getString(cursor.getColumnIndex("artist")));
                musicInfo.setSingerId(cursor.getString(cursor.getColumnIndex("artist_id")));
                musicInfo.setLength(cursor.getString(cursor.getColumnIndex("duration")));
                musicInfo.setPicUrl("" + getAlbumArtUri(albumId));
                musicInfo.setAlbumsId("" + albumId);
                musicInfo.setLrcUrl("");
                musicInfo.setBmp("");
                musicInfo.setListenUrl("");
                // Every track goes into the flat list before it is grouped, so the list keeps
                // cursor order.
                musicInfoList.add(musicInfo);

                file = musicInfo.getLocalPath().substring(0, musicInfo.getLocalPath().lastIndexOf(File.separator));
                List<MusicInfo> musicInfos = musicInfoMap.get(file);
                if (musicInfos != null)//本身就已存在该键值对
                    musicInfos.add(musicInfo);
                else {
                    musicInfos = new ArrayList<>();
                    musicInfos.add(musicInfo);
                    musicInfoMap.put(file, musicInfos);
                }

                // Artist grouping by exact name with a linear search, as in getSingerList. A new
                // name starts at 1 and a repeat increments its entry.
                singerName = musicInfo.getSingerName();
                index = -1;
                for (int j = 0; j < singerInfoList.size(); j++)
                    if (singerInfoList.get(j).getName().equals(singerName)) {
                        index = j;
                        break;
                    }
                if (index != -1)
                    singerInfoList.get(index).setFullSongTotal(singerInfoList.get(index).getFullSongTotal() + 1);
                else {
                    singerInfo = new SingerNew();
                    singerInfo.setName(singerName);
                    singerInfo.setId(musicInfo.getSingerId());
                    singerInfo.setFullSongTotal(1);
                    singerInfoList.add(singerInfo);
                }
                // Album grouping by name only, as in getAlbumList, so albums that share a name
                // merge into the first one seen.
                albumName = musicInfo.getAlbumNames()[0];
                index = -1;
                for (int j = 0; j < albumInfoList.size(); j++)
                    if (albumInfoList.get(j).getName().equals(albumName)) {
                        index = j;
                        break;
                    }
                if (index != -1)
                    albumInfoList.get(index).setFullSongTotal(albumInfoList.get(index).getFullSongTotal() + 1);
                else {
                    albumInfo = new AlbumNew();
                    albumInfo.setId(musicInfo.getAlbumsId());
                    albumInfo.setName(albumName);
                    albumInfo.setFullSongTotal(1);
                    albumInfo.setAlbumPic("" + getAlbumArtUri(Long.parseLong("" + musicInfo.getAlbumsId())));
                    albumInfo.setSingerName(musicInfo.getSingerName());
                    albumInfoList.add(albumInfo);
                }
            }
            return musicData;
        } catch (Exception e) {
            // Any exception during the pass returns null instead of partly filled lists. The
            // cursor is closed in finally either way.
            return null;
        } finally {
            cursor.close();
        }
    }
}
