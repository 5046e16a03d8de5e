/*
 * Searches music for one device in two steps. The keyboard's search action submits the query and
 * keeps the returned task id; querySearchResult then polls once a second for that task's result
 * until a non-empty list arrives or the retries run out. Results fill a MusicAdapter list. Tapping
 * a row either returns the song's details as this activity's result, when launched with the
 * "deviceDialog" sign, or sends the song id to the device through operateSong. searchTaskId and
 * sRetryCount are shared between the submit callback and the polling loop.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MusicAdapter;

import com.hjq.base.BaseRecyclerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeEditText;
import com.elravo.api.entity.IntTaskID;
import com.elravo.api.entity.MusicListBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
* 音乐搜索页
* */
public class PlayMusicSearchActivity extends AppActivity {

    private TitleBar titleBar;
    private String serialNo;
    private String dialogSign; // 弹窗标记
    private ShapeEditText searchEdit;
    private RecyclerView recyclerView;

    /**
     * Set by each successful submit and read by every poll, so a newer search replaces the task
     * that the loop asks about.
     */
    private long searchTaskId;

    public MusicAdapter adapter;
    private String noneSign = "none_sign";

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_music_search;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        serialNo = intent.getStringExtra("serialNo");
        dialogSign = intent.getStringExtra("dialog_sign");
        titleBar = findViewById(R.id.titlebar);
        searchEdit = findViewById(R.id.edit_search);
        recyclerView = findViewById(R.id.music_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MusicAdapter(getContext());
        adapter
                .setOnItemClickListener(
                        new BaseRecyclerAdapter.OnItemClickListener() {

                            @Override
                            public void onItemClick(
                                    RecyclerView recyclerView,
                                    View itemView,
                                    int position) {
                                MusicListBean.MiguMusicDtos item =
                                        adapter.getItem(position);
                                // a launch without "dialog_sign" (the music panel's list) plays the song
                                if ("deviceDialog".equals(dialogSign)) {
                                    returnSelectedMusic(item);
                                } else {
                                    operateSong(item.getMusicID());
                                }
                            }
                        });
        recyclerView.setAdapter(adapter);
        setupEditorAction();
    }

    private void setupEditorAction() {
        searchEdit
                .setOnEditorActionListener(
                        new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(
                                    TextView v,
                                    int actionId,
                                    KeyEvent event) {
                                // Only the search action triggers a request. Returning false
                                // leaves the action unconsumed, so the keyboard's default handling
                                // still runs.
                                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                    searchMusic();
                                }
                                return false;
                            }
                        });
    }

    private void searchMusic() {
        LLHttpManager
                .searchMusic(
                        this,
                        serialNo,
                        searchEdit.getText().toString(),
                        new HttpCallback<HttpData<IntTaskID>>(null) {
                            @Override
                            public void onEnd(Call call) {
                                // The wait dialog shown at start is hidden as soon as this submit
                                // request ends, whatever its outcome. The poll callbacks call
                                // hideWaitDialog again on their own stopping paths.
                                if (getContext() != null
                                        && getContext() instanceof AppActivity) {
                                    ((AppActivity)
                                            getContext()).hideWaitDialog();
                                }
                            }

                            @Override
                            public void onStart(Call call) {
                                if (getContext() != null
                                        && getContext() instanceof AppActivity) {
                                    ((AppActivity)
                                            getContext()).showWaitDialogDelayed("执行中...");
                                }
                            }

                            @Override
                            public void onSucceed(
                                    HttpData<IntTaskID> result) {
                                super.onSucceed(result);
                               // 提交成功保存操作类型TaskID
                                searchTaskId =
                                        result.getData()
                                                .getTaskId();
                                // Resetting the counter gives each new search its full set of
                                // retries. The first poll runs one second after the submit
                                // succeeds.
                                sRetryCount=0;
                                postDelayed(searchRunnable,
                                        1000);
                            }

                            // A failed submit only shows a toast and schedules no polling.
                            @Override
                            public void onFail(
                                    Exception e) {
                                // 操作失败
                                ToastUtils.show(R.string.exec_failure);
                            }
                        });
    }

    /**
     * Counts retries after the first poll of a search. Another poll is scheduled only while the
     * count is below 3.
     */
    private int sRetryCount = 0;
    /**
     * The same runnable is posted for every poll, so each scheduled poll runs querySearchResult
     * with whatever searchTaskId holds at that moment.
     */
    private final Runnable searchRunnable =
            new Runnable() {
                @Override
                public void run() {
                    querySearchResult();
                }
            };


    private  void operateSong(String musicID) {
        // Builds the nested request body {"status": {"songid": musicID}} for the device operation.
        Map<String, Object> status = new HashMap<>();
        Map<String, Object> properties = new HashMap<>();
        status.put("songid", musicID);
        properties.put("status", status);
        LLHttpManager
                .operationDevice((LifecycleOwner) getContext(),
                        serialNo,
                        properties,
                        new HttpCallback<HttpData<Void>>(null) {
                            @Override
                            public void onEnd(Call call) {
                                if (getContext() != null
                                        && getContext() instanceof AppActivity) {
                                    ((AppActivity)
                                            getContext()).hideWaitDialog();
                                }
                            }

                            @Override
                            public void onStart(Call call) {
                                if (getContext() != null
                                        && getContext() instanceof AppActivity) {
                                    ((AppActivity)
                                            getContext()).showWaitDialogDelayed("执行中...");
                                }
                            }

                            // Success needs no handling beyond the base callback. Failure shows
                            // the same toast as a failed search submit.
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);

                            }

                            @Override
                            public void onFail(Exception e) {
                                // 操作失败
                                ToastUtils.show(R.string.exec_failure);
                            }

                        });
    }

    public void querySearchResult() {
    LLHttpManager
            .searchMusicQuery(this,
                    serialNo,
                    searchTaskId,
                    new HttpCallback<HttpData<MusicListBean>>(
                            this) {
                        @Override
                        public void onSucceed(
                                HttpData<MusicListBean>
                                        result) {
                            super.onSucceed(result);
                            // A non-empty list replaces the adapter's data and ends polling. An
                            // empty list counts as not ready yet and goes down the retry path.
                            List<MusicListBean.MiguMusicDtos> lists=result.getData()
                                    .getMiguMusicDtos();
                            if (lists.size() > 0) {
                                adapter.setData(lists);
                                if (getContext() != null
                                        && getContext() instanceof AppActivity) {
                                    ((AppActivity)
                                            getContext()).hideWaitDialog();
                                }
                            } else {
                                // 搜索请求进行重试,最多三次
                                if (sRetryCount < 3) {
                                    // If every poll comes back empty, polls run with the counter
                                    // at 0, 1, 2 and 3. That makes four polls about a second apart
                                    // before the timeout toast.
                                    sRetryCount++;
                                    postDelayed(
                                            searchRunnable,
                                            1000);
                                } else {
                                    ToastUtils.show("搜索超时");
                                    if (getContext() != null
                                            && getContext() instanceof AppActivity) {
                                        ((AppActivity)
                                                getContext()).hideWaitDialog();
                                    }
                                }
                            }
                    }

                    @Override
                    public void onFail(Exception
                    e) {
                        // A failed poll is retried under the same counter as an empty one, so
                        // empty and failed polls together get at most three retries.
                        super.onFail(e);
                        if (sRetryCount < 3) {
                            sRetryCount++;
                            postDelayed(searchRunnable,
                                    1000);
                        } else {
                            ToastUtils.show("搜索超时");
                            if (getContext() != null
                                    && getContext() instanceof AppActivity) {
                                ((AppActivity)
                                        getContext()).hideWaitDialog();
                            }
                        }
                    }
                });
    }

    /**
     * Ends this page with the song's id, name, picture URL and singer name as the result. The
     * singer name travels under the "signerName" key.
     */
    public void returnSelectedMusic(MusicListBean.MiguMusicDtos item) {
        Intent intent = new Intent();
        intent.putExtra("musicid", item.getMusicID());
        intent.putExtra("musicName", item.getMusicName());
        intent.putExtra("picUrl", item.getPicURL());
        intent.putExtra("signerName", item.getSingerName());
        setResult(RESULT_OK, intent);
        finish();
    }

}
