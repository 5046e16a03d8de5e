/*
 * Puts the SDK's static HttpClientManager requests behind one shared instance and turns each SDK
 * callback into calls on a pair of ResponseHandler objects. Each request method passes a callback
 * and returns nothing, so results reach the caller only through those handlers. onSuccess forwards
 * the payload, or the part of it the method selects, to the success handler; onFailed forwards
 * only the message text to the error handler; onStart and onFinish do nothing. The sheet-category
 * methods all go through getSheetSongsPage, which turns a page number into start and end index
 * strings. initSdk configures MiguCzlySDK with the caller's device id plus the fixed uid, key and
 * phone values held in static fields.
 */
package app.music.migu.api;

import android.app.Application;

import com.rich.czlylibary.bean.AlbumMusicResult;
import com.rich.czlylibary.bean.BatchMusicinfoResult;
import com.rich.czlylibary.bean.MiguAppFMResult;
import com.rich.czlylibary.bean.MiguAppPlayListItem;
import com.rich.czlylibary.bean.MiguSheetMusicInfo;
import com.rich.czlylibary.bean.MusicinfoResult;
import com.rich.czlylibary.bean.QueryMusicSheetInfo;
import com.rich.czlylibary.bean.QuerySheetMusicInfo;
import com.rich.czlylibary.bean.SDMGatewayRspInfo;
import com.rich.czlylibary.bean.SearchAlbumNewData;
import com.rich.czlylibary.bean.SearchAlbumsNewResult;
import com.rich.czlylibary.bean.SearchRangeNewReq;
import com.rich.czlylibary.bean.SearchSingerNewData;
import com.rich.czlylibary.bean.SearchSingerNewResult;
import com.rich.czlylibary.bean.SearchSongsForVoiceBox;
import com.rich.czlylibary.bean.SearchVoiceBoxNewRsp;
import com.rich.czlylibary.bean.SongNewVoiceBox;
import com.rich.czlylibary.sdk.HttpClientManager;
import com.rich.czlylibary.sdk.MiguCzlySDK;
import com.rich.czlylibary.sdk.MiguResultCallback;
import com.rich.czlylibary.sdk.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Keeps no per-instance state, so every method depends only on its arguments, the static fields
 * below and the SDK.
 */
public class MiguMusicApi {
    private static String clientVersion = "201909261012";
    /**
     * These three values are read only by initSdk, so every device that calls it sends the same
     * uid, key and phone number.
     */
    private static final String defaultUid = "111111";
    private static final String defaultPhoneNum = "13000000000";
    private static final String appKey = "YOUR_APP_KEY";

    // 音乐合集分类ID
private static final String SHEET_CATEGORY_MAIN = "3543";
    /**
     * Because the default aliases the main category, getDefaultSheetSongs and getMainSheetSongs
     * request the same sheet id.
     */
    private static final String SHEET_CATEGORY_DEFAULT = SHEET_CATEGORY_MAIN;
    private static final String SHEET_CATEGORY_HOT ="3544";
    private static final String SHEET_CATEGORY_RECOMMEND="3545";
    private static final String SHEET_CATEGORY_NEW ="3546";
    private static final String SHEET_CATEGORY_RANK="3548";

    // 回调接口
    public interface ResponseHandler<T> {
        /**
         * Gets the result of one request; the error variant gets only the SDK's message or error
         * text, and the failure code is dropped.
         */
        public void handle(T data);
    }

    /**
     * The JVM initializes this holder once, on first use such as the first getInstance call, and
     * that initialization creates the shared instance.
     */
    public static class InstanceHolder {
        public static MiguMusicApi instance = new MiguMusicApi();

        private InstanceHolder() {
        }
    }

    /**
     * Callers share this one object; since no method touches instance fields, any instance would
     * behave the same.
     */
    public static MiguMusicApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 搜索SDK-视听库歌曲。
     * <p>关键词一定要经过URLEncoder.encode操作，其他参数不经）</p>
     *
     * @param searchKey   搜索关键词
     * @param currentPage 页数
     * @param pageSize    每页条目数
     * @param responseHandler 响应接口回调
     * @param errorHandler    错误回调
     */

    public void searchVoiceBoxSongs(String searchKey, final int currentPage, final int pageSize,final ResponseHandler<List<SongNewVoiceBox>> responseHandler, final ResponseHandler<String> errorHandler) {
        // The catch below only prints the stack trace, so if encoding threw, neither handler would
        // run; UTF-8 is a charset every Java platform must support.
        try {
            // Only the URL-encoded key and the paging values change between calls; every other
            // positional argument is a fixed literal, and the range request is a newly constructed
            // SearchRangeNewReq.
            HttpClientManager.searchSongsForVoiceBox(URLEncoder.encode(searchKey, "UTF-8"), currentPage,pageSize, 2, 1, 1, 1, 0, "000000", 1, "10", 0, new SearchRangeNewReq(), new ResultCallback<SearchSongsForVoiceBox>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(SearchSongsForVoiceBox obj) {
                    SearchVoiceBoxNewRsp searchVoiceBoxNewRsp = obj.getSearchVoiceBox();
                    // A null search block calls neither handler, as in searchAlbums.
                    if (searchVoiceBoxNewRsp == null) {
                        return;
                    }
                    // The result list is null when the response has no data block.
                    List<SongNewVoiceBox> songNewVoiceBoxList = searchVoiceBoxNewRsp.getData() != null ? searchVoiceBoxNewRsp.getData().getResult() : null;
                    // When the code is 0 and the result list is null, neither handler runs, so the
                    // caller hears nothing back for this request.
                    if (songNewVoiceBoxList != null || searchVoiceBoxNewRsp.getRc() != 0) {
                        // rc decides the branch even when a list is present: for example, rc 0
                        // with three songs calls the success handler, rc 5 with a null list calls
                        // the error handler with getError(), and rc 0 with a null list calls
                        // neither.
                        if (searchVoiceBoxNewRsp.getRc() == 0) {
                            responseHandler.handle(songNewVoiceBoxList);
                        }else{
                            errorHandler.handle(searchVoiceBoxNewRsp.getError());
                        }
                    }
                }

                @Override
                public void onFailed(final String code, final String message) {
                    // Transport-level failures land here, separately from the rc check above,
                    // which covers responses that arrived but carry an error.
                    errorHandler.handle(message);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (UnsupportedEncodingException e) {
            // Only logs the exception; the caller gets no callback on this path.
            e.printStackTrace();
        }
    }


    /**
     * 根据ID批量查询歌曲信息。
     *
     * @param ids 歌曲ID列表
     * @param responseHandler 响应接口回调
     */
    public void getBatchMusicInfo(List<String> ids, final ResponseHandler<BatchMusicinfoResult> responseHandler,
                                  final ResponseHandler<String> errorHandler) {
        // The result is passed on whole, with no rc check. The "S" literal matches getAlbumSongs,
        // while getAlbumSongsMigu, getMusicInfo and getSheetSongsPage pass "M".
        HttpClientManager.batchFindMusicInfoByid(ids, "S", new ResultCallback<BatchMusicinfoResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BatchMusicinfoResult obj) {
                // Unlike the search methods, a null or error-bearing result still goes to the
                // success handler.
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 根据歌单ID查询歌单信息。
     *
     * @param sheetId 歌单ID
     * @param responseHandler 响应接口回调
     */
    public void getMusicSheet(int sheetId, final ResponseHandler<QueryMusicSheetInfo> responseHandler,
                              final ResponseHandler<String> errorHandler) {
        // The sheet id is sent as an int here, while getSheetSongsPage takes its sheet id as a
        // String.
        HttpClientManager.findMusicSheet(sheetId, new ResultCallback<QueryMusicSheetInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(QueryMusicSheetInfo obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取专辑歌曲列表
     */
    public void getAlbumSongs(String albumId, final int currentPage, final int pageSize, final ResponseHandler<AlbumMusicResult> responseHandler, ResponseHandler<String> errorHandler) {
        // Identical to getAlbumSongsMigu except for the "S" literal passed where that method
        // passes "M".
        HttpClientManager.getAlbumMusicByAlbumId(albumId, currentPage, pageSize, "S", new ResultCallback<AlbumMusicResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AlbumMusicResult obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void getMiguAlbumInfo(ResponseHandler<String> responseHandler, final ResponseHandler<String> errorHandler) {
        // Uses MiguResultCallback<String>, so the caller gets the SDK's String result unparsed and
        // must decode it.
        HttpClientManager.getMiguAlbumInfo(new MiguResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void getMiguFmPlayList(final ResponseHandler<MiguAppFMResult> responseHandler, final ResponseHandler<String> errorHandler) {
        // Hands the whole MiguAppFMResult to the success handler without inspecting it.
        HttpClientManager.getMiguFmPlayList(new ResultCallback<MiguAppFMResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MiguAppFMResult miguAppFMResult) {
                responseHandler.handle(miguAppFMResult);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void getMiguNewAlbumInfo(ResponseHandler<String> responseHandler, final ResponseHandler<String> errorHandler) {
        // Same unparsed-String pattern as getMiguAlbumInfo, with a different SDK endpoint.
        HttpClientManager.getMiguNewAlbumInfo(new MiguResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 获取咪咕新歌信息
     */
    public void getMiguNewSongInfo(ResponseHandler<String> responseHandler, final ResponseHandler<String> errorHandler) {
        // The success handler receives the SDK's String without any checking.
        HttpClientManager.getMiguNewSongInfo(new MiguResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取咪咕电台列表
     */
    public void getMiguRadioInfo(ResponseHandler<String> responseHandler, final ResponseHandler<String> errorHandler) {
        // getMiguRadioInfoSecond calls this same SDK method with the same handling, so the two
        // methods behave identically.
        HttpClientManager.getMiguRadioInfo(new MiguResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取咪咕排行榜单列表
     */
    public void getMiguRankInfo(ResponseHandler<String> responseHandler, final ResponseHandler<String> errorHandler) {
        // The String result is forwarded as received; the caller does all parsing.
        HttpClientManager.getMiguRankInfo(new MiguResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void getMiguSheetMusicInfo(String id, String limit, final ResponseHandler<MiguAppPlayListItem> responseHandler, final ResponseHandler<String> errorHandler) {
        // limit is passed through as a String, unvalidated.
        HttpClientManager.getMiguSheetMusicInfo(id, limit, new ResultCallback<MiguSheetMusicInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MiguSheetMusicInfo miguSheetMusicInfo) {
                // Forwards only the playlist part of the response; a null from getPlaylist reaches
                // the handler as null.
                responseHandler.handle(miguSheetMusicInfo.getPlaylist());
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void initSdk(Application application, String deviceId) {
        // init(application) must come first in the chain, because the setters are called on the
        // object it returns. The device id comes from the caller, and the uid, key and phone
        // number come from the static fields.
        MiguCzlySDK.getInstance().init(application).setSmartDeviceId(deviceId)
                .setUid(defaultUid)
                .setKey(appKey)
                .setPhoneNum(defaultPhoneNum);
    }

    public void searchAlbums(String searchKey, final int pageNo, final int pageSize, final ResponseHandler<SearchAlbumNewData> responseHandler, final ResponseHandler<String> errorHandler) {
        // Unlike searchVoiceBoxSongs and getSdmRecommend, the key is sent without URL encoding.
        // The two trailing 1 arguments are fixed for every call.
        HttpClientManager.searchAlbumByKey(searchKey, pageNo, pageSize, 1, 1, new ResultCallback<SearchAlbumsNewResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(SearchAlbumsNewResult obj) {
                // A missing search block calls neither handler, so the caller gets no reply to
                // this request.
                if (obj.getSearchAlbum() != null) {
                    // With rc 0 the data object is forwarded even if it is null; any other rc
                    // sends the response's error text instead.
                    if (obj.getSearchAlbum().getRc() == 0) {
                        responseHandler.handle(obj.getSearchAlbum().getData());
                    }else{
                        errorHandler.handle(obj.getSearchAlbum().getError());
                    }
                }
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void getAlbumSongsMigu(String albumId, final int currentPage, final int pageSize, final ResponseHandler<AlbumMusicResult> responseHandler, ResponseHandler<String> errorHandler) {
        // Same as getAlbumSongs except for the "M" literal.
        HttpClientManager.getAlbumMusicByAlbumId(albumId, currentPage, pageSize, "M", new ResultCallback<AlbumMusicResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AlbumMusicResult obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void searchSingers(String searchKey, final int pageNo, final int pageSize, final ResponseHandler<SearchSingerNewData> responseHandler, final ResponseHandler<String> errorHandler) {
        // Mirrors searchAlbums: the key is not encoded, a null search block calls no handler, and
        // rc 0 forwards the data while any other rc forwards getError().
        HttpClientManager.searchSingerByKey(searchKey, pageNo, pageSize, 1, 1, new ResultCallback<SearchSingerNewResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(SearchSingerNewResult obj) {
                if (obj.getSearchSinger() != null) {
                    if (obj.getSearchSinger().getRc() == 0) {
                        responseHandler.handle(obj.getSearchSinger().getData());
                    }else {
                        errorHandler.handle(obj.getSearchSinger().getError());
                    }
                }
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void searchVoiceBoxPaged(String searchText, final int pageNo, final int pageSize, final ResponseHandler<List<SongNewVoiceBox>> responseHandler, final ResponseHandler<String> errorHandler) {
        // A plain pass-through, so it keeps every searchVoiceBoxSongs rule, including the case
        // where no handler runs.
        searchVoiceBoxSongs(searchText, pageNo, pageSize, responseHandler, errorHandler);
    }

    /* 获取咪咕默认歌单歌曲列表 */
    public void getDefaultSheetSongs(int pageNo, int pageSize, final ResponseHandler<QuerySheetMusicInfo> responseHandler, final ResponseHandler<String> errorHandler) {
        // Uses SHEET_CATEGORY_DEFAULT, which equals SHEET_CATEGORY_MAIN.
        getSheetSongsPage(SHEET_CATEGORY_DEFAULT, pageNo, pageSize, responseHandler, errorHandler);
    }

    /**
     * 调用后台的服务接口，专业推荐出来的歌曲
     *
     * @param text            voicebox解析出来的用户的意图
     * @param responseHandler 响应接口回调
     * @param errorHandler    错误回调
     */
    public void getSdmRecommend(String text, final ResponseHandler<SDMGatewayRspInfo> responseHandler, final ResponseHandler<String> errorHandler) {

        try {
            // The intent text is URL-encoded as UTF-8 before sending; the whole SDMGatewayRspInfo
            // is forwarded without any rc check.
            HttpClientManager.getSDMgatewayRecommend(URLEncoder.encode(text, "UTF-8"), new ResultCallback<SDMGatewayRspInfo>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(SDMGatewayRspInfo obj) {
                    responseHandler.handle(obj);
                }

                @Override
                public void onFailed(final String code, final String message) {
                    errorHandler.handle(message);
                }

                @Override
                public void onFinish() {

                }
            });

        } catch (UnsupportedEncodingException e) {
            // Prints the stack trace only, and neither handler is called.
            e.printStackTrace();
        }
    }

    public void getMusicInfo(String id, final ResponseHandler<MusicinfoResult> responseHandler,
                                  final ResponseHandler<String> errorHandler) {
        // Passes "M", the same literal as getSheetSongsPage, while getBatchMusicInfo passes "S".
        HttpClientManager.findMusicInfoByid(id, "M", new ResultCallback<MusicinfoResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MusicinfoResult obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void getMiguRadioInfoSecond(ResponseHandler<String> responseHandler, final ResponseHandler<String> errorHandler) {
        // Same SDK call and handling as getMiguRadioInfo.
        HttpClientManager.getMiguRadioInfo(new MiguResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void getSheetSongsPage(String id, int pageNo, int size, final ResponseHandler<QuerySheetMusicInfo>
            responseHandler, final ResponseHandler<String> errorHandler) {
        // 页码0按第1页处理
        int pageNo_ = pageNo == 0 ? 1 : pageNo;
        // Start and end indices are computed in int and sent as Strings. For example, pageNo 2
        // with size 20 gives "20" and "40", and pageNo 0 with size 10 becomes page 1 and gives "0"
        // and "10". Negative page numbers are not remapped: -1 with size 10 gives "-20" and "-10".
        // A very large product wraps around in int arithmetic.
        HttpClientManager.findSongByMusicSheetIdTakeOutNullMusic(id,
                String.valueOf((pageNo_ - 1) * size), String.valueOf(pageNo_ * size), "M",
		new ResultCallback<QuerySheetMusicInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(QuerySheetMusicInfo obj) {
                responseHandler.handle(obj);
            }

            @Override
            public void onFailed(final String code, final String message) {
                errorHandler.handle(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * This and the category methods below differ only in the sheet id constant they pass to
     * getSheetSongsPage, so they share its paging rules.
     */
    public void getRecommendSheetSongs(int pageNo, int size, final ResponseHandler<QuerySheetMusicInfo>
            responseHandler, final ResponseHandler<String> errorHandler) {
        getSheetSongsPage(SHEET_CATEGORY_RECOMMEND, pageNo, size, responseHandler, errorHandler);
    }

    public void getNewSheetSongs(int pageNo, int size, final ResponseHandler<QuerySheetMusicInfo>
            responseHandler, final ResponseHandler<String> errorHandler) {
        getSheetSongsPage(SHEET_CATEGORY_NEW, pageNo, size, responseHandler, errorHandler);
    }

    public void getRankSheetSongs(int pageNo, int size, final ResponseHandler<QuerySheetMusicInfo>
            responseHandler, final ResponseHandler<String> errorHandler) {
        getSheetSongsPage(SHEET_CATEGORY_RANK, pageNo, size, responseHandler, errorHandler);
    }

    /**
     * Gives the same request as getDefaultSheetSongs, because both constants hold the same id.
     */
    public void getMainSheetSongs(int pageNo, int size, final ResponseHandler<QuerySheetMusicInfo> responseHandler, final ResponseHandler<String> errorHandler) {
        getSheetSongsPage(SHEET_CATEGORY_MAIN, pageNo, size, responseHandler, errorHandler);
    }

    /**
     * Passes the hot-category id; paging follows getSheetSongsPage.
     */
    public void getHotSheetSongs(int pageNo, int size, final ResponseHandler<QuerySheetMusicInfo> responseHandler, final ResponseHandler<String> errorHandler) {
        getSheetSongsPage(SHEET_CATEGORY_HOT, pageNo, size, responseHandler, errorHandler);
    }

}
