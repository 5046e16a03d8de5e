/*
 * Stores music records through one DAO held by a single instance built from the application
 * context, with whole-table clear, load-all and insert-or-replace saves.
 */
package app.data.store;

import android.content.Context;

import app.device.db.DatabaseManager;

import com.elravo.api.db.greendao.MusicDaoBeanDao;
import com.elravo.api.entity.MusicDaoBean;

import java.util.ArrayList;
import java.util.List;

public class MusicDBManager {

    private final String logTag = "LLMusicDBManager";

    private static volatile MusicDBManager instance;
    private static final Object lock = new Object();

    private Context context;
    private final MusicDaoBeanDao dao;

    private MusicDBManager(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getDaoSession(context).getMusicDaoBeanDao();
    }

    public static MusicDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Double-checked locking over a volatile field; later calls ignore their
                    // context argument.
                    instance = new MusicDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void clearAll() {
        dao.deleteAll();
    }

    public List<MusicDaoBean> getAllMusic() {
        // loadAll applies no ordering, so callers should not rely on the order of rows.
        return dao.loadAll();
    }

    public void saveMusicList(ArrayList<MusicDaoBean> musicDaoBeans) {
        // No business key is looked up and no transaction wraps the loop, so each bean's own key
        // decides replace or insert, and a failure partway leaves the earlier beans saved.
        for (MusicDaoBean musicDaoBean : musicDaoBeans) {
            saveMusic(musicDaoBean);
        }
    }

    public void saveMusic(MusicDaoBean musicDaoBean) {
        dao.insertOrReplace(musicDaoBean);
    }
}
