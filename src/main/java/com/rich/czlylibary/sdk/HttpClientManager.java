/*
 * Builds request parameter maps for a set of remote music-service endpoints and passes each map to
 * RequestHelper, which sends the request and reports back through the caller's callback. Every
 * method is static and keeps no state. A typical method first checks some arguments with
 * ValidationUtils, then copies values into a HashMap of strings. It then calls
 * RequestHelper.postEncrypted with the endpoint and the class to parse the reply into,
 * postForString for replies that stay raw text, upload for play reports that take no callback, or
 * cancelRequest to drop requests by tag. The class has no fields, so calls need no set order, and
 * findSongByMusicSheetIdTakeOutNullMusic builds on findSongByMusicSheetId by wrapping its
 * callback.
 */
package com.rich.czlylibary.sdk;

import android.text.TextUtils;

import com.rich.czlylibary.utils.JsonUtils;
import com.rich.czlylibary.utils.SignUtils;
import com.rich.czlylibary.utils.ValidationUtils;
import com.rich.czlylibary.bean.AlbumMusicResult;
import com.rich.czlylibary.bean.BatchMusicinfoResult;
import com.rich.czlylibary.bean.CustomSheet;
import com.rich.czlylibary.bean.MiguAppFMResult;
import com.rich.czlylibary.bean.MiguSheetMusicInfo;
import com.rich.czlylibary.bean.MusicInfo;
import com.rich.czlylibary.bean.MusicSheetCollectOrCancelInfoResult;
import com.rich.czlylibary.bean.MusicinfoResult;
import com.rich.czlylibary.bean.QueryForSDKResult;
import com.rich.czlylibary.bean.QueryMusicSheetInfo;
import com.rich.czlylibary.bean.QuerySheetMusicInfo;
import com.rich.czlylibary.bean.RecommendAlikeMusicInfo;
import com.rich.czlylibary.bean.RecommendByGroupResult;
import com.rich.czlylibary.bean.Result;
import com.rich.czlylibary.bean.SDMGatewayRspInfo;
import com.rich.czlylibary.bean.SearchAlbumsNewResult;
import com.rich.czlylibary.bean.SearchRangeNewReq;
import com.rich.czlylibary.bean.SearchSingerNewResult;
import com.rich.czlylibary.bean.SearchSongsForVoiceBox;
import com.rich.czlylibary.bean.SheetList;
import com.rich.czlylibary.manager.RequestHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Http请求管理器
 *
 */
public final class HttpClientManager {

    /**
     * Private and empty, so the class only holds static request methods and cannot be instantiated
     * from outside.
     */
    private HttpClientManager() {

    }

    /**
     * 查询云音乐队列列表
     *
     * @param startNum        查询起始条数
     * @param endNum          查询终止条数
     * @param resultCallback
     */
    public static void findCustomSongListCollection(int startNum, int endNum, ResultCallback<SheetList> resultCallback) {
        // Both bounds go through checkPositive and the callback through checkNotEmpty before any
        // map is built, so argument checks always run ahead of request work.
        ValidationUtils.checkPositive(startNum, endNum);
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");
        // Bounds are sent as decimal text; for example 1 and 20 become the strings "1" and "20".
        HashMap<String, String> parms = new HashMap<>(2);
        parms.put("startNum", String.valueOf(startNum));
        parms.put("endNum", String.valueOf(endNum));
        String url = "http://203.0.113.10:9921/sportMusic/2.0/rest/collection/sheet/query";
        // postEncrypted is given SheetList.class as the type to build the reply into before
        // resultCallback is reached.
        RequestHelper.postEncrypted(url, SheetList.class, parms, resultCallback);
    }

    /**
     * 查询云音乐队列中的歌曲信息
     *
     * @param startNum        查询起始条数
     * @param endNum          查询终止条数
     * @param sheetId         队列ID
     * @param picSize         图片大小,
     * @param resultCallback
     */
    public static void findMusicCollectionPage(int startNum, int endNum, String sheetId, String picSize, ResultCallback<QuerySheetMusicInfo> resultCallback) {
        ValidationUtils.checkPositive(startNum, endNum);
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");

        // picSize is sent exactly as given, even when null. sheetId is added only when isEmpty
        // says it is not empty, so an empty id drops the key instead of sending a blank value.
        HashMap<String, String> parms = new HashMap<>();
        // The paging keys use the same decimal-text form as findCustomSongListCollection, but the
        // reply type here is QuerySheetMusicInfo.
        parms.put("startNum", String.valueOf(startNum));
        parms.put("endNum", String.valueOf(endNum));
        parms.put("picSize", picSize);
        if (!ValidationUtils.isEmpty(sheetId)) {
            parms.put("sheetId", sheetId);
        }
        String url = "http://203.0.113.10:9921/sportMusic/2.0/rest/collection/query";
        RequestHelper.postEncrypted(url, QuerySheetMusicInfo.class, parms, resultCallback);
    }

    /**
     * 删除云音乐队列
     *
     * @param sheetId         队列ID
     * @param resultCallback
     */
    public static void deleteCustomSongListCollection(String sheetId, ResultCallback<Result> resultCallback) {
        // Deletion requires a sheetId, unlike the item query where it is optional, so the id is
        // checked together with the callback before the one-entry map is built.
        ValidationUtils.checkNotEmpty(sheetId, "sheetId");
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");

        HashMap<String, String> parms = new HashMap<>(1);
        parms.put("sheetId", sheetId);

        String url = "http://203.0.113.10:9921/sportMusic/2.0/rest/collection/sheet/del";
        RequestHelper.postEncrypted(url, Result.class, parms, resultCallback);
    }

    /**
     * 更新云音乐队列
     *
     * @param sheetName       队列名称
     * @param sheetId         队列id
     * @param resultCallback
     */
    public static void updateCustomSongListCollection(String sheetId, String sheetName, ResultCallback<Result> resultCallback) {
        // Both the id and the new name are required; they are sent exactly as given, with no
        // trimming or length rule applied here.
        ValidationUtils.checkNotEmpty(sheetId, "sheetId");
        ValidationUtils.checkNotEmpty(sheetName, "sheetName");
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");

        HashMap<String, String> parms = new HashMap<>(2);
        parms.put("sheetId", sheetId);
        parms.put("sheetName", sheetName);

        String url = "http://203.0.113.10:9921/sportMusic/2.0/rest/collection/sheet/modify";
        RequestHelper.postEncrypted(url, Result.class, parms, resultCallback);
    }

    /**
     * 创建自定义歌单
     *
     * @param musicIds  歌曲id列表
     * @param sheetName 歌单名称
     */
    public static void createCustomMusicSheet(List<String> musicIds, String sheetName, ResultCallback<CustomSheet> resultCallback) {
        // Only the callback and the sheet name are checked; musicIds is optional.
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");
        ValidationUtils.checkNotEmpty(sheetName, "sheetName");
        HashMap<String, String> params = new HashMap<>(12);
        // The ids are sent as one JSON array string made by Gson, e.g. a list of 101 and 102
        // becomes ["101","102"]; a null or empty list leaves the key out entirely.
        if (musicIds != null && musicIds.size() > 0) {
            params.put("musicIds", JsonUtils.gson().toJson(musicIds));
        }
        params.put("sheetName", sheetName);
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/2.0/rest/collection/sheet/create", CustomSheet.class, params, resultCallback);
    }

    /**
     * 加入默认云音乐队列新接口
     *
     * @param musicIds       歌曲ID列表
     * @param sheetId
     * @param resultCallback
     */
    public static void addMusicCollection(List<String> musicIds, String sheetId, ResultCallback<Result> resultCallback) {
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");
        HashMap<String, String> params = new HashMap<>(2);
        // Unlike cancelMusicCollection, musicIds is not checked first and is serialized as given.
        // sheetId is added only when isEmpty reports it non-empty.
        params.put("musicIds", JsonUtils.gson().toJson(musicIds));
        if (!ValidationUtils.isEmpty(sheetId)) {
            params.put("sheetId", sheetId);
        }
        // Shares the Result reply type and endpoint family with cancelMusicCollection; the two
        // differ in path and in whether musicIds is checked.
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/2.0/rest/collection/add", Result.class, params, resultCallback);
    }

    /**
     * 从云音乐队列中删除
     *
     * @param musicIds        歌曲id列表
     * @param sheetId
     * @param resultCallback
     */
    public static void cancelMusicCollection(List<String> musicIds, String sheetId, ResultCallback<Result> resultCallback) {
        // Removal requires a non-empty id list, which is sent as a Gson JSON array; sheetId is
        // added only when present, as in addMusicCollection.
        ValidationUtils.checkNotEmpty(musicIds, "musicIds");
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");
        HashMap<String, String> params = new HashMap<>(2);
        params.put("musicIds", JsonUtils.gson().toJson(musicIds));
        if (!ValidationUtils.isEmpty(sheetId)) {
            params.put("sheetId", sheetId);
        }
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/2.0/rest/collection/del", Result.class, params, resultCallback);
    }

    /**
     * 收藏推荐歌单(加入自定义歌单)
     *
     * @param musicSheetIds   歌单id列表
     * @param resultCallback
     */
    public static void addMusicSongListCollection(List<String> musicSheetIds,
                                                  ResultCallback<MusicSheetCollectOrCancelInfoResult>
                                                          resultCallback) {

        // Collect and cancel for recommended sheets have the same shape: a required id list
        // serialized by Gson under musicSheetIds, posted to a 1.0 path and parsed as
        // MusicSheetCollectOrCancelInfoResult.
        ValidationUtils.checkNotEmpty(musicSheetIds, "musicSheetIds");
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");

        HashMap<String, String> parms = new HashMap<>(1);
        parms.put("musicSheetIds", JsonUtils.gson().toJson(musicSheetIds));

        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/music/sheet/collection/add";
        RequestHelper.postEncrypted(url, MusicSheetCollectOrCancelInfoResult.class, parms, resultCallback);
    }

    /**
     * 取消收藏推荐歌单(从自定义歌单取消)
     *
     * @param musicSheetIds   歌单id列表
     * @param resultCallback
     */
    public static void cancelMusicSongListCollection(List<String> musicSheetIds,
                                                     ResultCallback<MusicSheetCollectOrCancelInfoResult>
                                                             resultCallback) {

        // Mirror of addMusicSongListCollection; only the final path segment, del instead of add,
        // differs.
        ValidationUtils.checkNotEmpty(musicSheetIds, "musicSheetIds");
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");

        HashMap<String, String> parms = new HashMap<>(1);
        parms.put("musicSheetIds", JsonUtils.gson().toJson(musicSheetIds));

        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/music/sheet/collection/del";
        RequestHelper.postEncrypted(url, MusicSheetCollectOrCancelInfoResult.class, parms, resultCallback);
    }

    /**
     * 查询收藏推荐歌单(查询自定义歌单收藏)
     *
     * @param startNum        查询起始条数
     * @param endNum          查询终止条数
     * @param resultCallback
     */
    public static void findMusicSongListCollectionPage(int startNum, int endNum, ResultCallback<QueryMusicSheetInfo>
            resultCallback) {
        // Paging over collected recommended sheets uses the same bounds check as the other page
        // queries, but a 1.0 endpoint and a QueryMusicSheetInfo reply.
        ValidationUtils.checkPositive(startNum, endNum);
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");

        HashMap<String, String> parms = new HashMap<>(2);
        parms.put("startNum", String.valueOf(startNum));
        parms.put("endNum", String.valueOf(endNum));

        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/music/sheet/collection/query";
        RequestHelper.postEncrypted(url, QueryMusicSheetInfo.class, parms, resultCallback);
    }

    /**
     * 查询推荐歌单
     *
     * @param typeId          查询分类Id
     * @param resultCallback
     */
    public static void findMusicSheet(int typeId, ResultCallback<QueryMusicSheetInfo> resultCallback) {
        // typeId is not range-checked; any int, including zero or a negative value, is sent as its
        // decimal text.
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");

        HashMap<String, String> parms = new HashMap<>(1);
        parms.put("typeId", String.valueOf(typeId));

        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/musicSheet/query";
        RequestHelper.postEncrypted(url, QueryMusicSheetInfo.class, parms, resultCallback);
    }

    /**
     * 查询推荐歌单歌曲列表
     *
     * @param musicSheetId    推荐歌单ID
     * @param startNum        查询起始条数
     * @param endNum          查询终止条数
     * @param picSize         图片大小
     * @param resultCallback
     */
    public static void findSongByMusicSheetId(String musicSheetId, String startNum, String endNum, String picSize, ResultCallback<QuerySheetMusicInfo> resultCallback) {
        // Only the sheet id and callback are required here.
        ValidationUtils.checkNotEmpty(musicSheetId, "musicSheetId");
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");

        HashMap<String, String> parms = new HashMap<>();
        parms.put("musicSheetId", musicSheetId);
        // Unlike the int-based page queries, the bounds arrive as strings and are neither
        // validated nor converted; a null value is stored as a null map entry, which HashMap
        // permits.
        parms.put("startNum", startNum);
        parms.put("endNum", endNum);
        parms.put("picSize", picSize);

        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/musicSheet/music/query";
        RequestHelper.postEncrypted(url, QuerySheetMusicInfo.class, parms, resultCallback);
    }

    /**
     * 查询推荐歌单歌曲列表，并去掉歌名或歌手名为空的歌曲
     *
     * @param musicSheetId
     * @param resultCallback
     */
    public static void findSongByMusicSheetIdTakeOutNullMusic(String musicSheetId, String startNum, String endNu, String picSize,
                                                              final ResultCallback<QuerySheetMusicInfo> resultCallback) {

        // Delegates to findSongByMusicSheetId, so that method's checks and request apply
        // unchanged; the wrapping callback alters only the success path and forwards start,
        // failure and finish as they are.
        findSongByMusicSheetId(musicSheetId, startNum, endNu, picSize, new ResultCallback<QuerySheetMusicInfo>() {

            @Override
            public void onSuccess(QuerySheetMusicInfo musicInfo) {
                // getMusicInfos may return null; that case and an empty list both end with an
                // empty filtered list rather than null.
                ArrayList<MusicInfo> musicInfos = musicInfo.getMusicInfos();
                ArrayList<MusicInfo> filtered = new ArrayList<>();
                if (musicInfos != null && musicInfos.size() > 0) {
                    // For example, three songs where the second has an empty singer name yield a
                    // two-item list, and null entries are dropped as well.
                    for (MusicInfo item : musicInfos) {
                        // 只保留歌名和歌手名都不为空的歌曲
                        if (item != null && !TextUtils.isEmpty(item.getMusicName())
                                && !TextUtils.isEmpty(item.getSingerName())) {
                            filtered.add(item);
                        }
                    }
                }
                // The reply object is changed in place, so the caller receives the same
                // QuerySheetMusicInfo with its list replaced, and that list is never null after
                // this step.
                musicInfo.setMusicInfos(filtered);
                // The caller's onSuccess runs only after filtering, so it never sees the
                // unfiltered list.
                resultCallback.onSuccess(musicInfo);
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                // Failure details pass through untouched; filtering happens only on success.
                resultCallback.onFailed(errorCode, msg);
            }

            @Override
            public void onStart() {
                resultCallback.onStart();
            }

            @Override
            public void onFinish() {

                resultCallback.onFinish();
            }
        });
    }


    /**
     * 根据音乐ID查询歌曲信息
     *
     * @param musicId         歌曲Id
     * @param picSize         图片大小
     * @param resultCallback
     */
    public static void findMusicInfoByid(String musicId, String picSize, ResultCallback<MusicinfoResult> resultCallback) {
        // musicId and callback are required; picSize is optional.
        ValidationUtils.checkNotEmpty(musicId, "musicId");
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");

        HashMap<String, String> parms = new HashMap<>();
        parms.put("musicId", musicId);
        // An empty or null picSize, tested with TextUtils, leaves the key out, whereas
        // findMusicCollectionPage stores picSize even when it is null.
        if (!TextUtils.isEmpty(picSize)) {
            parms.put("picSize", picSize);
        }

        String url = "http://203.0.113.10:9921/sportMusic/2.0/rest/music/get";
        RequestHelper.postEncrypted(url, MusicinfoResult.class, parms, resultCallback);
    }

    /**
     * 搜索歌手
     */
    public static void searchSingerByKey(String keyword, int pageIndex, int pageSize, int issemantic,
                                         int isCorrect,
                                         ResultCallback<SearchSingerNewResult> resultCallback) {

        // Keyword and callback must be non-empty and both page values go through checkPositive;
        // issemantic and isCorrect are sent without any check.
        ValidationUtils.checkNotEmpty(keyword, "keyword");
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");
        ValidationUtils.checkPositive(pageIndex);
        ValidationUtils.checkPositive(pageSize);

        HashMap<String, String> parms = new HashMap<>(7);
        parms.put("text", keyword); //语义识别之后的关键词
        parms.put("type", "3"); //3歌手
        parms.put("pageIndex", pageIndex + "");
        parms.put("pageSize", pageSize + "");
        //语义的0代表original、1代表semantic
        parms.put("issemantic", issemantic + "");
        parms.put("isCorrect", isCorrect + "");
        // Singer and album searches post to the same listbykey endpoint; only the type value and
        // the result class tell them apart.
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/1.0/search/music/new/listbykey", SearchSingerNewResult.class, parms, resultCallback);
    }

    /**
     * 搜索专辑
     */
    public static void searchAlbumByKey(String keyword, int pageIndex, int pageSize, int issemantic,
                                        int isCorrect, ResultCallback<SearchAlbumsNewResult> resultCallback) {

        // Same checks and same keys as searchSingerByKey, apart from the type value.
        ValidationUtils.checkNotEmpty(keyword, "keyword");
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");
        ValidationUtils.checkPositive(pageIndex);
        ValidationUtils.checkPositive(pageSize);

        HashMap<String, String> parms = new HashMap<>(7);
        parms.put("text", keyword);
        parms.put("type", "2"); //(2-专辑,3-歌手,1-歌曲)
        parms.put("pageIndex", pageIndex + "");
        parms.put("pageSize", pageSize + "");
        //语义的0代表original、1代表semantic
        parms.put("issemantic", issemantic + "");
        parms.put("isCorrect", isCorrect + "");
        // Parsed as SearchAlbumsNewResult because type 2 selects albums on this shared endpoint.
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/1.0/search/music/new/listbykey", SearchAlbumsNewResult.class, parms, resultCallback);
    }

    /**
     * 语音乐盒专用歌曲搜索
     *
     * @param text           查询词
     * @param pageIndex      第几页
     * @param pageSize       单页条数
     * @param searchType     歌曲全部搜（默认）
     *                       searchRange，有单值时才传为1
     * @param sort           默认1.根据相关度,必传,0是根据时间倒序
     * @param issemantic     是否语义 1语义，0非语义
     * @param isCorrect      是否纠错 0非纠错 1纠错
     * @param isCopyright    是否只显示有版权歌曲（1是）
     * @param expire         非必传（1:无版权、2:免费[播放一遍]、3:vip、4:数字专辑[或极品唱片] ）
     *                       ,多种匹配请用｜分隔
     *                       如1|2|3|4、1|2|3、1|2
     * @param sortType       1.根据相关度 2.根据版本数量
     * @param contentFilter  过滤字段，若为0x00，则为全字段，目前字段为 :
     *                       0x01：演唱者
     *                       0x02：音乐名
     *                       0x04：专辑
     *                       0x08：风格
     *                       0x10：歌词
     *                       0x20：评论
     *                       0x40：主题模式
     *                       0x80：情绪模式
     *                       0x100：场景模式
     *                       0x200：流派模式
     *                       0x400：类型模式
     *                       0x800：乐器模式
     *                       0x1000：节奏模式
     *                       0x2000：场景模式
     *                       0x4000：评论情绪模式
     *                       0x8000：流派
     *                       <p>
     *                       如需要根据演唱者搜，则传如下多个值 0x01|0x08.
     *                       默认搜索关键字为   歌名+演唱者 0x02|0x01
     * @param matchType      1 模糊查询，2 精准查询,精准查询有过滤noway歌曲
     * @param searchRange    单值对象（AND 包含，NOT 不包含，OR 或）歌曲所属于专辑的 ID
     * @param resultCallback
     */
    public static void searchSongsForVoiceBox(String text, int pageIndex, int pageSize, int searchType,
                                              int sort, int issemantic, int isCorrect,
                                              int isCopyright, String expire, int sortType, String
                                                      contentFilter,
                                              int matchType, SearchRangeNewReq searchRange,
                                              ResultCallback<SearchSongsForVoiceBox> resultCallback) {
        // Nothing here is validated: text, expire and contentFilter go into the map as given,
        // possibly null, and each int is sent as its decimal text.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("text", text); //查询词
        parms.put("pageIndex", pageIndex + ""); //查询起始条数
        parms.put("pageSize", pageSize + ""); //查询条数
        parms.put("searchType", searchType + ""); //普通搜歌 1 歌名+歌手， 2仅歌名 。 默认是1
        parms.put("sort", sort + ""); //默认1.根据相关度,必传,0是根据时间倒序
        parms.put("issemantic", issemantic + ""); //是否语义 1语义，0非语义
        parms.put("isCorrect", isCorrect + ""); //是否纠错 0非纠错 1纠错
        parms.put("isCopyright", isCopyright + ""); //是否只显示有版权歌曲（1是）
        parms.put("expire", expire); //非必传（1:无版权、2:免费[播放一遍]、3:vip、4:数字专辑[或极品唱片] ） ,多种匹配请用｜分隔 如1|2|3|4、1|2|3、1|2
        parms.put("sortType", sortType + ""); //1.根据相关度 2.根据版本数量
        parms.put("contentFilter", contentFilter); //过滤字段，若为0x00，则为全字段
        parms.put("matchType", matchType + ""); //1 模糊查询，2 精准查询,精准查询有过滤noway歌曲
        // A null range is replaced with a new SearchRangeNewReq, so the searchRange key is always
        // present, holding a serialized default object instead of being missing.
        if (searchRange == null) {
            searchRange = new SearchRangeNewReq();
        }
        // The range object becomes one JSON string through JsonUtils and travels as a single value
        // next to the flat keys.
        parms.put("searchRange", JsonUtils.toJson(searchRange, null)); //单值对象（AND 包含，NOT 不包含，OR 或）
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/rest/search/voiceBoxSearchSong", SearchSongsForVoiceBox.class, parms, resultCallback);
    }

    /**
     * 通过专辑id获取该专辑的歌曲
     *
     * @param albumId         专辑id
     * @param pageNumber      当前页
     * @param numberPerPage   每页数量
     * @param picSize         获取的专辑图片尺寸
     * @param resultCallback
     */
    public static void getAlbumMusicByAlbumId(String albumId, int pageNumber, int numberPerPage, String picSize,
                                              ResultCallback<AlbumMusicResult> resultCallback) {
        // The album id and both page numbers are checked, while the callback is passed on
        // unchecked and picSize is stored even when null.
        ValidationUtils.checkNotEmpty(albumId, "albumId");
        ValidationUtils.checkPositive(pageNumber);
        ValidationUtils.checkPositive(numberPerPage);
        HashMap<String, String> parms = new HashMap<>(3);
        parms.put("albumId", albumId);
        parms.put("pageNumber", pageNumber + "");
        parms.put("numberPerPage", numberPerPage + "");
        parms.put("picSize", picSize);
        RequestHelper.postEncrypted(
                "http://203.0.113.10:9921/sportMusic/rest/search/music/listbyalbum.do", AlbumMusicResult.class, parms, resultCallback);
    }

    /**
     * Reports one play interval as a behaviour record; it takes no callback and calls
     * RequestHelper.upload without one, so the caller gets no result.
     */
    public static void uploadMusicPlayInfo(String contentId, String runningTime, String stoptime, long startTimeMillis, long stopTimeMillis) {
        // Nothing is sent for an empty content id or for a zero or negative interval; for example,
        // start and stop both at 5000 return at once.
        if (TextUtils.isEmpty(contentId) || stopTimeMillis <= startTimeMillis) {
            return;
        }
        // One formatter is built on each call and used for both timestamps, so no formatter
        // instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss.mmmmmm");
        HashMap<String, String> parms = new HashMap<>(12);
        parms.put("contentId", contentId);
        // toneQuality and deviceType are fixed values, not taken from the arguments.
        parms.put("toneQuality", "0");
        parms.put("startTime", "" + format.format(new Date(startTimeMillis))); //开始播放时间
        // The duration is the millisecond difference written as text: start 1000 and stop 4500
        // give "3500", and the guard above keeps it positive.
        parms.put("runningTime", "" + (stopTimeMillis - startTimeMillis));//运行了多久
        parms.put("stopTime", "" + format.format(new Date(stopTimeMillis))); //结束播放时间
        parms.put("deviceType", "Android");
        RequestHelper.upload("http://203.0.113.10:9920/sportUpload/upload/audition/behavior", parms);
    }

    /**
     * 根据背景跑步通过类型查询music_play_list
     *
     * @param spallId
     */
    public static void getSDMgatewayRecommend(String spallId, ResultCallback<SDMGatewayRspInfo> resultCallback) {
        // spallId is not validated and may be stored as null; the reply is parsed as
        // SDMGatewayRspInfo.
        HashMap<String, String> parms = new HashMap<>(1);
        parms.put("spallId", spallId);
        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/sdm/gateway/recommend";
        RequestHelper.postEncrypted(url, SDMGatewayRspInfo.class, parms, resultCallback);
    }


    /**
     * 咪咕图文更新
     *
     * @param resultCallback
     */
    public static void getMiguAlbumInfo(MiguResultCallback<String> resultCallback) {
        // This method and the four after it post an empty map through postForString, so each reply
        // reaches its callback as raw text for the caller to parse.
        HashMap<String, String> parms = new HashMap<>(1);
        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/migu/app/playlist/get";
        RequestHelper.postForString(url, parms, resultCallback);
    }


    /**
     * 获取当下更新内容
     */
    public static void getMiguNewAlbumInfo(MiguResultCallback<String> resultCallback) {
        HashMap<String, String> parms = new HashMap<>(1);
        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/migu/app/newalbum/get";
        RequestHelper.postForString(url, parms, resultCallback);
    }

    /**
     * 获取最新歌曲
     */
    public static void getMiguNewSongInfo(MiguResultCallback<String> resultCallback) {
        HashMap<String, String> parms = new HashMap<>(1);
        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/migu/app/newsong/get";
        RequestHelper.postForString(url, parms, resultCallback);
    }

    /**
     * 获取咪咕电台
     */
    public static void getMiguRadioInfo(MiguResultCallback<String> resultCallback) {
        HashMap<String, String> parms = new HashMap<>(1);
        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/migu/app/radio/get";
        RequestHelper.postForString(url, parms, resultCallback);
    }

    /**
     * 获取咪咕排行列表
     *
     * @param resultCallback
     */
    public static void getMiguRankInfo(MiguResultCallback<String> resultCallback) {
        HashMap<String, String> parms = new HashMap<>(1);
        String url = "http://203.0.113.10:9921/sportMusic/1.0/rest/migu/app/rank/get";
        RequestHelper.postForString(url, parms, resultCallback);
    }

    /**
     * 精品课推歌与音乐FM关联
     */
    public static void recommendALikeMusic(String musicId, ResultCallback<RecommendAlikeMusicInfo> resultCallback) {
        // musicId is sent without a check, so a null id becomes a null map value.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("musicId", musicId); //必传参数
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/1.0/rest/recommend/alike/music", RecommendAlikeMusicInfo.class, parms, resultCallback);
    }


    /**
     * 根据年龄、性别等参数查询歌曲类型
     *
     * @param spallId
     * @param ageType
     * @param sex
     * @param timeRange
     * @param tep
     * @param weather
     */
    public static void recommendByGroup(String spallId, String ageType, String sex, String timeRange, String tep,
                                        String weather, ResultCallback<RecommendByGroupResult> resultCallback) {
        // All six grouping values are stored as given, with no checks or defaults applied in this
        // method.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("spallId", spallId);
        parms.put("ageType", ageType);
        parms.put("sex", sex);
        parms.put("timeRange", timeRange);
        parms.put("tep", tep);
        parms.put("weather", weather);
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/1.0/rest/sdm/gateway/recommendByGroup", RecommendByGroupResult.class, parms, resultCallback);
    }


    /**
     * 查询批量歌曲信息信息
     *
     * @param musicIds        歌曲Id列表
     * @param picSize         图片大小
     * @param resultCallback
     */
    public static void batchFindMusicInfoByid(List<String> musicIds, String picSize,
                                              ResultCallback<BatchMusicinfoResult> resultCallback) {
        // Here the ids are sent as one comma-joined string, not as the Gson JSON array used by the
        // collection calls.
        ValidationUtils.checkNotEmpty(musicIds, "musicIds");
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");
        HashMap<String, String> params = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        // Each id is followed by a comma; for example, ids 7 and 9 build "7,9,".
        for (String musicId : musicIds) {
            builder.append(musicId).append(",");
        }
        // Dropping the last character removes the trailing comma, so "7,9," becomes "7,9"; this
        // needs at least one id, since an empty builder would give an end index of -1, and the
        // list goes through checkNotEmpty first.
        String stringIds = builder.substring(0, builder.length() - 1);
        if (!TextUtils.isEmpty(picSize)) {
            params.put("picSize", picSize);
        }
        // picSize, when present, and the joined ids are the only keys sent.
        params.put("musicIds", stringIds);
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/2.0/rest/music/get/batch"
                , BatchMusicinfoResult.class, params, resultCallback);
    }

    /**
     * 内部通过TAG值取消请求
     *
     * @param requestTag 需要取消的请求Tag
     */
    public static void cancelTag(String requestTag) {
        // A non-empty tag is passed to RequestHelper.cancelRequest; the check reports it under the
        // label tag.
        ValidationUtils.checkNotEmpty(requestTag, "tag");
        RequestHelper.cancelRequest(requestTag);
    }

    /**
     * 首页接口
     */
    public static void queryForSDK(String appId, ResultCallback<QueryForSDKResult> resultCallback) {
        // appId never goes into the request map; it is used only as part of the signed text.
        ValidationUtils.checkNotEmpty(resultCallback, "resultCallback");
        ValidationUtils.checkNotEmpty(appId, "key");
        HashMap<String, String> params = new HashMap<>(2);
        String uri = "/sportMusic/2.0/rest/sdm/queryForSDK";
        // Fourteen-digit local timestamp that is both signed and sent as time, so both uses must
        // take it from this one call.
        String dataTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The signed text is the endpoint path, then the timestamp, then appId, joined with no
        // separators; this path literal repeats the one in the URL below, so changing only one of
        // them changes what is signed.
        String key = uri + dataTime + appId;
        // SignUtils.sign produces the signature text, which is lower-cased before it is sent under
        // sign.
        String sign = SignUtils.sign(key).toLowerCase();
        params.put("sign", sign);
        params.put("time", dataTime);
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/2.0/rest/sdm/queryForSDK", QueryForSDKResult.class, params, resultCallback);
    }

    /**
     * 咪咕fm
     */
    public static void getMiguFmPlayList(ResultCallback<MiguAppFMResult> resultCallback) {
        // Takes no arguments and sends an empty map, but unlike the raw-text endpoints above, its
        // reply is parsed into a result class.
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/1.0/rest/migu/app/fm/get", MiguAppFMResult.class, new HashMap<String, String>(), resultCallback);
    }

    /**
     * 查询咪咕歌单
     */
    public static void getMiguSheetMusicInfo(String playListId, String playListType, ResultCallback
            <MiguSheetMusicInfo> resultCallback) {
        // Both playlist values are stored unchecked, and the callback is not validated either.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("playListId", playListId);
        params.put("playListType", playListType);
        RequestHelper.postEncrypted("http://203.0.113.10:9921/sportMusic/1.0/rest/migu/app/playlist/queryById", MiguSheetMusicInfo.class, params,
                resultCallback);
    }
}
