/*
 * Runs on-device music library queries from LocalMusicQuery on a background thread and delivers
 * the results to a callback on the main thread. Each public method declares its own AsyncTask
 * class, starts one instance with execute, and returns at once. In that task, doInBackground calls
 * a single LocalMusicQuery method and onPostExecute hands the value to the callback. Methods
 * taking a LocalCallback catch query exceptions, post the message to error on the main looper, and
 * still call finish with an empty list, while methods taking a LocalMusicCallback catch nothing
 * and call only onFinish. A null callback is tolerated: the query still runs, but nothing is
 * delivered.
 */
package com.rich.czlylibary.sdk;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.rich.czlylibary.bean.AlbumNew;
import com.rich.czlylibary.bean.AllInfoFromLocalMusicData;
import com.rich.czlylibary.bean.FolderNew;
import com.rich.czlylibary.bean.MusicFolder;
import com.rich.czlylibary.bean.MusicInfo;
import com.rich.czlylibary.bean.SingerNew;
import com.rich.czlylibary.manager.LocalMusicQuery;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicClient {

    /**
     * Distinct int codes 1 to 4, named after the startFrom argument that queryMusicListAllFrom
     * forwards unchanged to LocalMusicQuery.queryMusic together with id.
     */
    public static final int START_FROM_ARTIST = 1;
    public static final int START_FROM_ALBUM = 2;
    public static final int START_FROM_LOCAL = 3;
    public static final int START_FROM_FOLDER = 4;

    /**
     * 查询手机中所有的歌曲
     *
     */
    public static void queryMusicListAll(final LocalCallback<MusicInfo> localCallback) {

        // A local AsyncTask class captures the final callback, and a new instance is made per
        // call, since an AsyncTask can execute only once.
        class QueryMusicListAllTask extends AsyncTask<Void, Void, List<MusicInfo>> {
            @Override
            public List<MusicInfo> doInBackground(Void... params) {
                // Starts as an empty list so that, if the query throws, finish still receives an
                // empty list instead of null.
                List<MusicInfo> resultList = new ArrayList<>();
                try {
                    resultList = LocalMusicQuery.queryAllMusic();
                } catch (Exception e) {
                    final String messageError = e.getMessage();
                    // doInBackground runs on a worker thread, so the error is posted to a Handler
                    // on the main looper; it is queued before the task returns, so it normally
                    // reaches error before onPostExecute calls finish.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (localCallback != null) {
                                localCallback.error(messageError);
                            }
                        }
                    });
                }
                return resultList;
            }

            @Override
            public void onPostExecute(List<MusicInfo> list) {
                super.onPostExecute(list);
                if (localCallback != null){
                    // finish runs for success and failure alike, so receiving it does not by
                    // itself show that the query succeeded.
                    localCallback.finish(list);
                }
            }
        }

        // AsyncTask requires execute to be called on the main thread, so this method is meant to
        // be called from it; it returns before the query finishes.
        new QueryMusicListAllTask().execute();
    }

    public static void queryAllInfoFromLoaclMusic(final LocalMusicCallback<AllInfoFromLocalMusicData> localMusicCallback) {

        class QueryAllInfoTask extends AsyncTask<Void, Void, AllInfoFromLocalMusicData> {
            @Override
            public AllInfoFromLocalMusicData doInBackground(Void... params) {
                // No try block here: an exception from getAllLocalMusicData is not turned into any
                // callback, and onFinish receives whatever the query returns, including null.
                return LocalMusicQuery.getAllLocalMusicData();
            }

            @Override
            public void onPostExecute(AllInfoFromLocalMusicData list) {
                if (localMusicCallback != null) {
                    localMusicCallback.onFinish(list);
                }
            }
        }

        new QueryAllInfoTask().execute();
    }

    /**
     * 查询本地音乐中的专辑
     *
     */
    public static void queryAlbumList(final LocalCallback<AlbumNew> localCallback) {

        class QueryAlbumListTask extends AsyncTask<Void, Void, List<AlbumNew>> {
            @Override
            public List<AlbumNew> doInBackground(Void... params) {
                List<AlbumNew> resultList = new ArrayList<>();
                try {
                    // Same pattern as queryMusicListAll: on failure error is posted and finish
                    // still gets the empty list.
                    resultList = LocalMusicQuery.getAlbumList();
                } catch (Exception e) {
                    final String messageError = e.getMessage();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (localCallback != null) {
                                localCallback.error(messageError);
                            }
                        }
                    });
                }
                return resultList;
            }

            @Override
            public void onPostExecute(List<AlbumNew> list) {
                super.onPostExecute(list);
                if (localCallback != null) {
                    localCallback.finish(list);
                }
            }
        }

        new QueryAlbumListTask().execute();
    }

    public static void queryFolderList(final LocalCallback<FolderNew> localCallback) {


        // Folder list task with the same catch-and-post handling, typed to FolderNew.
        class QueryFolderListTask extends AsyncTask<Void, Void, List<FolderNew>> {
            @Override
            public List<FolderNew> doInBackground(Void... params) {
                List<FolderNew> resultList = new ArrayList<>();
                try {
                    resultList = LocalMusicQuery.getFolderList();
                } catch (Exception e) {
                    final String messageError = e.getMessage();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (localCallback != null) {
                                localCallback.error(messageError);
                            }
                        }
                    });
                }
                return resultList;
            }

            @Override
            public void onPostExecute(List<FolderNew> list) {
                super.onPostExecute(list);
                if (localCallback != null) {
                    localCallback.finish(list);
                }
            }
        }

        new QueryFolderListTask().execute();
    }

    public static void queryMusicFolder(final LocalMusicCallback<MusicFolder> localMusicCallback) {
        class QueryFolderMusicTask extends AsyncTask<Void, Void, MusicFolder> {
            @Override
            public MusicFolder doInBackground(Void... params) {
                // As in queryAllInfoFromLoaclMusic, exceptions are not caught, so onFinish is the
                // only callback this task makes.
                return LocalMusicQuery.getMusicFolder();
            }

            @Override
            public void onPostExecute(MusicFolder folder) {
                super.onPostExecute(folder);
                if (localMusicCallback != null) {
                    localMusicCallback.onFinish(folder);
                }
            }
        }

        new QueryFolderMusicTask().execute();
    }

    public static void queryMusicListAllFrom(final String id, final int startFrom,
                                             final LocalCallback<MusicInfo> localCallback) {

        class QueryMusicListFromTask extends AsyncTask<Void, Void, List<MusicInfo>> {
            @Override
            public List<MusicInfo> doInBackground(Void... params) {
                List<MusicInfo> musics = new ArrayList<>();
                try {
                    // id and startFrom are captured as finals and passed straight through, with no
                    // check on either.
                    musics = LocalMusicQuery.queryMusic(id, startFrom);
                } catch (Exception e) {
                    final String messageError = e.getMessage();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (localCallback != null) {
                                localCallback.error(messageError);
                            }
                        }
                    });
                }
                return musics;
            }

            @Override
            public void onPostExecute(List<MusicInfo> list) {
                super.onPostExecute(list);
                if (localCallback != null) {
                    localCallback.finish(list);
                }
            }
        }

        new QueryMusicListFromTask().execute();
    }

    public static void querySingerList(final LocalCallback<SingerNew> localCallback) {

        class QuerySingerListTask extends AsyncTask<Void, Void, List<SingerNew>> {
            @Override
            public List<SingerNew> doInBackground(Void... params) {
                List<SingerNew> resultList = new ArrayList<>();
                try {
                    // The empty default is replaced by whatever getSingerList returns, so a null
                    // from that call would reach finish as null.
                    resultList = LocalMusicQuery.getSingerList();
                } catch (Exception e) {
                    final String messageError = e.getMessage();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (localCallback != null) {
                                localCallback.error(messageError);
                            }
                        }
                    });
                }
                return resultList;
            }

            @Override
            public void onPostExecute(List<SingerNew> list) {
                super.onPostExecute(list);
                if (localCallback != null) {
                    localCallback.finish(list);
                }
            }
        }

        new QuerySingerListTask().execute();
    }
}
